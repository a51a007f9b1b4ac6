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
import com.example.baojia.adapter.SystemMsgAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.SystemMsgInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 系统消息列表界面
 */
public class MessageActivity extends Activity {
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;

	private SystemMsgInfo info;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private SystemMsgAdapter adapter;
	private int PAGE_LOADMORE = 2;
	private JsonObjectPostRequest mrequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		BJApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.sysmsglist);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);
		mPullListView.doPullRefreshing(true, 500);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						SystemMsgDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("DetailsInfo", adapter.getItem(position));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				adapter = new SystemMsgAdapter(getApplicationContext(),
						info.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				PAGE_LOADMORE = 2;
				break;
			case LOADMORE:
				if (info.getContent() == null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(info.getContent(), PAGE_LOADMORE);
				mPullListView.onPullUpRefreshComplete();
				PAGE_LOADMORE++;
				break;
			}
			if (adapter.getCount() - (PAGE_LOADMORE - 2) * 15 < 15) {
				ToastUtil.showToast(getApplicationContext(), "数据已全部加载！");
			} else {
				mPullListView.setHasMoreData(true);
			}
		}
	};

	/**
	 * 加载系统消息
	 */
	private void getdata(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/sys_message/list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						info = new Gson().fromJson(response.toString(),
								SystemMsgInfo.class);
						mHandler.sendEmptyMessage(page == 1 ? REFRESH : LOADMORE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(), VolleyErrorHelper
								.getMessage(error, getApplicationContext()));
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
