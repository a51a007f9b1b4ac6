/*
 * Lists route projects page by page in a pull-to-refresh list and opens a details screen for the
 * tapped item. Pull-down fetches page 1 and scrolling to the end fetches PAGE_LOADMORE. Each
 * Volley response is parsed with Gson into the info field, and mHandler is then told to rebuild or
 * append the adapter. mHandler also maintains the page counter.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.baojia.LoadMoreListView.PullToRefreshBase;
import com.example.baojia.LoadMoreListView.PullToRefreshListView;
import com.example.baojia.R;
import com.example.baojia.adapter.GetRouteProjectAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.GetRouteProjectInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RouteProjectActivity extends Activity {
	private GetRouteProjectInfo info;
	private GetRouteProjectAdapter adapter;
	private JsonObjectPostRequest mrequest = null;

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
	/**
	 * Next page for scroll loading; reset to 2 by each refresh and advanced after each appended
	 * page.
	 */
	private int PAGE_LOADMORE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeproject);
		BJApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.airprojectlist);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();

		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);
		// Triggers the initial load as a refresh, so page 1 arrives through the same listener
		// path.
		mPullListView.doPullRefreshing(true, 500);
		// 设置刷新
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getdata(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the current counter value; the counter only changes later, in mHandler.
				getdata(PAGE_LOADMORE);
			}
		});

		// 设置调转
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getApplicationContext(),
						RouteProjectDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("DetailsInfo",
						adapter.getItem(position));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}


	private void getdata(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the page number is sent; the list is not filtered by user.
		params.put("page", page + "");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/itinerary_have/list", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				Gson gson = new Gson();
				// Stored in a field because mHandler, not this callback, builds the list from it.
				info = gson.fromJson(arg0.toString(),GetRouteProjectInfo.class);
				System.out.println(arg0.toString());
				// Page 1 means the adapter is replaced; any other page means its items are
				// appended.
				if (page == 1) {
					mHandler.sendEmptyMessage(REFRESH);
				} else {
					mHandler.sendEmptyMessage(LOADMORE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getApplicationContext(),
						VolleyErrorHelper.getMessage(error,
								getApplicationContext()));
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		}, params);
		mqueue.add(mrequest);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Finishes the pull state that matches the response and then checks whether another page may
	 * exist.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				adapter = new GetRouteProjectAdapter(getApplicationContext(), info.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				// A refresh restarts paging, so the next scroll load asks for page 2.
				PAGE_LOADMORE = 2;
				break;
			case LOADMORE:
				// A page without content ends loading and leaves the counter and the more-data
				// state unchanged.
				if (info.getContent() == null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(info.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				PAGE_LOADMORE++;
				break;
			}
			// With 15 items per page, only a full last page enables more data. Unlike the details
			// screen, zero items also fall here: after a refresh with 0 items, 0 - 0 = 0 is under
			// 15, so the all-loaded toast appears. With 30 items after one append, PAGE_LOADMORE
			// is 3 and 30 - 15 = 15, so scroll loading stays on.
			if (adapter.getCount() - (PAGE_LOADMORE - 2) * 15 < 15) {
				ToastUtil.showToast(getApplicationContext(), "数据已全部加载！");
			} else {
				mPullListView.setHasMoreData(true);
			}
		}
	};

}
