/*
 * Shows paged results for a search phrase taken from the intent, in a pull-to-refresh list that
 * loads more on scroll. A pull-down calls getdata(1) and a scroll-load calls
 * getdata(PAGE_LOADMORE). Each response is parsed into the shared info field, then a REFRESH or
 * LOADMORE message tells mHandler to rebuild or extend the adapter. mHandler also advances the
 * page counter and uses the item count to offer more pages or show an end-of-data toast. Tapping a
 * result opens one of four detail screens chosen by its attribute.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.baojia.LoadMoreListView.PullToRefreshBase;
import com.example.baojia.LoadMoreListView.PullToRefreshBase.OnRefreshListener;
import com.example.baojia.LoadMoreListView.PullToRefreshListView;
import com.example.baojia.R;
import com.example.baojia.adapter.SearchAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.SearchContentInfo;
import com.example.baojia.entity.SearchInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultListActivity extends Activity {

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private SearchInfo info;
	/**
	 * Sent as searchPhrase on every request; init replaces it with the "search" intent extra.
	 */
	private String search = "";
	private SearchAdapter adapter;
	/**
	 * Next page a scroll-load asks for. It starts at 2 because a refresh loads page 1, goes back
	 * to 2 on each refresh, and rises by one after each page that has content.
	 */
	private int PAGE_LOADMORE = 2;
	/**
	 * Message codes sent by getdata's listener: page 1 maps to REFRESH and every other page to
	 * LOADMORE.
	 */
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
	private JsonObjectPostRequest mrequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlist);
		init();
	}

	private void init() {

		search = getIntent().getStringExtra("search");
		mPullListView = (PullToRefreshListView) findViewById(R.id.searchlist);
		// More items load when the list is scrolled to its end, not by a pull-up gesture.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);
		// Starts the first refresh after a 500 delay; the listener set below turns a pull-down
		// into getdata(1).
		mPullListView.doPullRefreshing(true, 500);
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				getdata(1);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				getdata(PAGE_LOADMORE);

			}

		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchContentInfo info = (SearchContentInfo) adapter
						.getItem(position);
				// Attributes 1 to 4 each choose a detail screen, which receives bj_id as a string
				// under "bjid"; any other attribute does nothing.
				if(info.getAttribute()==1){
					Intent intent = new Intent(getApplicationContext(),HomeANDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==2){
					Intent intent = new Intent(getApplicationContext(),HomeAPDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==3){
					Intent intent = new Intent(getApplicationContext(),HomeRNDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==4){
					Intent intent = new Intent(getApplicationContext(),HomeRPDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Runs on the thread that created the activity and reads the info field that the response
	 * listener filled just before sending the message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case LOADMORE:

				// A page with no content list only stops the indicator, leaves the counter as it
				// is and skips the end check below.
				if (info.getContent() == null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(info.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				// Raising the counter here makes the check below subtract every earlier page. For
				// example, 30 items at counter 3 leave 30 - 15 = 15, so more stays enabled, while
				// 19 items leave 4 and show the all-loaded toast.
				PAGE_LOADMORE += 1;

				break;
			case REFRESH:

				// A refresh replaces the adapter, so pages loaded earlier are dropped.
				adapter = new SearchAdapter(getApplicationContext(),
						info.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				// With the counter at 2 the check below looks at the whole list: 15 results enable
				// more pages, 7 show the all-loaded toast and 0 show the no-results toast.
				PAGE_LOADMORE = 2;
				break;
			}

			// pages hold 15 items; a short last page means everything is loaded
			if ((adapter.getCount() - (PAGE_LOADMORE - 2) * 15 < 15)
					&& (adapter.getCount() - (PAGE_LOADMORE - 2) * 15 > 0))
				ToastUtil.showToast(getApplicationContext(), "数据已全部加载！");
			else if ((adapter.getCount() - (PAGE_LOADMORE - 2) * 15) == 0)
				ToastUtil.showToast(getApplicationContext(), "没有搜索结果！");
			else
				mPullListView.setHasMoreData(true);
		};
	};

	/**
	 * Posts the page number and the search phrase. Page 1 means refresh and any other page means
	 * append. The request goes through the app's one request queue.
	 */
	private void getdata(final int page) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("page", page + "");
		params.put("searchPhrase", search);

		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();

		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.1:8080/api/homepage/search",

				new Response.Listener<org.json.JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						// Stored in the shared field before posting because mHandler reads it from
						// there.
						info = gson.fromJson(response
								.toString(), SearchInfo.class);
						System.out.println(response.toString());
						if (page == 1) {
							mHandler.sendEmptyMessage(REFRESH);
						} else {
							mHandler.sendEmptyMessage(LOADMORE);
						}

					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(
								getApplicationContext(),
								VolleyErrorHelper
										.getMessage(error, getApplicationContext()));
						// Ends both indicators because this listener cannot tell whether a
						// pull-down or a scroll-load sent the request.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						
					}
				}, params);

		mqueue.add(mrequest);

	}

	public void back(View v) {
		finish();
	}

}
