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
import com.example.baojia.adapter.HomeOfferAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.HomeOfferContentInfo;
import com.example.baojia.entity.HomeOfferInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页：四个列表入口、搜索、发布、消息、我的，以及最新报价列表
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;

	private HomeOfferInfo info;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private HomeOfferAdapter adapter;
	private int PAGE_LOADMORE = 2;
	private JsonObjectPostRequest mrequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BJApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		int[] entries = { R.id.air_nt, R.id.air_pt, R.id.route_nt, R.id.route_pt,
				R.id.search, R.id.tv1, R.id.tv2, R.id.tv3 };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		mPullListView = (PullToRefreshListView) findViewById(R.id.loadmore_lv);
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
				HomeOfferContentInfo info = (HomeOfferContentInfo) adapter
						.getItem(position);
				Class<?>[] details = { HomeANDetailsActivity.class,
						HomeAPDetailsActivity.class, HomeRNDetailsActivity.class,
						HomeRPDetailsActivity.class };
				if (info.getAttribute() >= 1 && info.getAttribute() <= 4) {
					Intent intent = new Intent(getApplicationContext(),
							details[info.getAttribute() - 1]);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("bjid", info.getBj_id() + "");
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.air_nt:
			intent.setClass(this, AirNeedActivity.class);
			break;
		case R.id.air_pt:
			intent.setClass(this, AirProjectActivity.class);
			break;
		case R.id.route_nt:
			intent.setClass(this, RouteNeedActivity.class);
			break;
		case R.id.route_pt:
			intent.setClass(this, RouteProjectActivity.class);
			break;
		case R.id.search:
			intent.setClass(this, SearchActivity.class);
			break;
		case R.id.tv1:
			intent.setClass(this, Offer_Activity.class);
			break;
		case R.id.tv2:
			intent.setClass(this, MessageActivity.class);
			break;
		default:
			intent.setClass(this, MyActivity.class);
			break;
		}
		startActivity(intent);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				adapter = new HomeOfferAdapter(getApplicationContext(),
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
	 * 最新报价：空搜索词的首页搜索
	 */
	private void getdata(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("searchPhrase", "");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.1:8080/api/homepage/search",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						info = new Gson().fromJson(response.toString(),
								HomeOfferInfo.class);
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
}
