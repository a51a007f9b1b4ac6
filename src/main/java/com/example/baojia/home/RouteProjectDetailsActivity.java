/*
 * Shows one route project passed in through the "DetailsInfo" extra and a paged list of messages
 * about it. A logged-in user can also collect the project or post a message. getdata posts a page
 * number, stores the parsed reply in the shared field getLmsgInfo, and signals mHandler. mHandler
 * rebuilds the adapter for page 1 or appends later pages, and PAGE_LOADMORE tracks the next page.
 * info must be set before init runs, because settext and every request builder read it.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.baojia.LoadMoreListView.PullToRefreshBase;
import com.example.baojia.LoadMoreListView.PullToRefreshListView;
import com.example.baojia.R;
import com.example.baojia.adapter.AnLmsgAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.GetLmsgInfo;
import com.example.baojia.entity.GetRouteProjectContentInfo;
import com.example.baojia.entity.UserOfferInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.SharePreferenceUtil;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.example.baojia.widget.DeletableEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RouteProjectDetailsActivity extends Activity implements
		View.OnClickListener {

	private RelativeLayout hide3;
	private GetLmsgInfo getLmsgInfo;
	private AnLmsgAdapter adapter;
	private SharePreferenceUtil sp = null;
	private JsonObjectPostRequest mrequest = null;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	/**
	 * Next page to ask for on a scroll load. It starts at 2 because pull-down always loads page 1.
	 * REFRESH resets it to 2, and each successful append raises it by one.
	 */
	private int PAGE_LOADMORE = 2;
	/**
	 * Message codes that getdata sends to mHandler: page 1 replaces the list, and any other page
	 * appends to it.
	 */
	private final static int REFRESH = 0;
	private final static int LOADMORE = 9;
	private Button sendmsg3;
	private LinearLayout coll;
	private TextView local3, time3, traffic3, hotel3, visa, money3, remark3;
	private DeletableEditText content_edittext3;// 主页面的留言信息
	private UserOfferInfo info1;// 发送消息后返回的结果类
	private GetRouteProjectContentInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rpdetails);
		BJApplication.getInstance().addActivity(this);

		// Read before init, because settext and the request methods dereference info, so a missing
		// extra fails as soon as init runs.
		info = (GetRouteProjectContentInfo) getIntent().getSerializableExtra(
				"DetailsInfo");
		init();
	}

	private void init() {
		sp = new SharePreferenceUtil(getApplicationContext());
		coll = (LinearLayout) findViewById(R.id.coll);
		local3 = (TextView) findViewById(R.id.local3);
		time3 = (TextView) findViewById(R.id.time3);
		traffic3 = (TextView) findViewById(R.id.traffic3);
		hotel3 = (TextView) findViewById(R.id.hotel3);
		visa = (TextView) findViewById(R.id.visa);
		money3 = (TextView) findViewById(R.id.money3);
		remark3 = (TextView) findViewById(R.id.remark3);
		sendmsg3 = (Button) findViewById(R.id.sendmsg3);
		content_edittext3 = (DeletableEditText) findViewById(R.id.content_edittext3);
		hide3 = (RelativeLayout) findViewById(R.id.hide3);

		sendmsg3.setOnClickListener(this);
		coll.setOnClickListener(this);
		hide3.setOnClickListener(this);
		settext();
		mPullListView = (PullToRefreshListView) findViewById(R.id.detailslist);
		// Pull-up is off and scroll loading is on, so onPullUpToRefresh fires when the list is
		// scrolled to its end.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);

		// Starts the first load, which goes through onPullDownToRefresh as page 1.
		mPullListView.doPullRefreshing(true, 500);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// 下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getdata(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getdata(PAGE_LOADMORE);
			}
		});

		// adapter is only created by the first REFRESH message, and the list has no rows to click
		// before then.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getApplicationContext(),
						UserMessageActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("DetailsInfo",
						adapter.getItem(position));
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coll:
			// Without a login the user is sent to the login screen and this activity is finished,
			// so they come back through the screens before it.
			if (!sp.getIsLogin()) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				colloffer();
			}
			break;
		case R.id.sendmsg3:
			if (!sp.getIsLogin()) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// The text is trimmed first, so input made only of spaces counts as empty and is
				// not sent.
				String msg = content_edittext3.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					ToastUtil.showToast(getApplicationContext(), "留言不能为空！");
				} else {
					sendMsg(msg);
					hideSoftInput(getApplicationContext(), sendmsg3);
				}
			}
			break;
		case R.id.hide3:
			hideSoftInput(getApplication(), hide3);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread, so adapter and list changes happen there. It reads getLmsgInfo as
	 * set by the most recent getdata reply.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case REFRESH:
				adapter = new AnLmsgAdapter(getApplicationContext(),
						getLmsgInfo.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				PAGE_LOADMORE = 2;
				break;

			case LOADMORE:
				// A load-more reply with no content only ends the pull-up state and returns. This
				// skips both the page increment and the count check below.
				if (getLmsgInfo.getContent() == null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(getLmsgInfo.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				PAGE_LOADMORE = PAGE_LOADMORE + 1;
				break;
			}

			// 15 messages per page
			if (adapter.getCount() - (PAGE_LOADMORE - 2) * 15 < 15
					&& adapter.getCount() - (PAGE_LOADMORE - 2) * 15 > 0) {
				ToastUtil.showToast(getApplicationContext(), "留言已全部加载！");
			} else if (adapter.getCount() - (PAGE_LOADMORE - 2) * 15 == 0) {
				ToastUtil.showToast(getApplicationContext(), "暂无留言！");
			} else {
				mPullListView.setHasMoreData(true);
			}

		}

	};

	/**
	 * Posts the stored user id (0 if none is stored) with the project fields to the collection
	 * endpoint. Only code 200 shows a toast, and other codes stay silent. The error path also ends
	 * both pull states in case a list load is in progress.
	 */
	public void colloffer() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("attribute", "4");
		params.put("bj_id", info.getBj_id() + "");
		params.put("title", info.getItinerary());
		params.put("details", info.getTimer());
		params.put("add_time", info.getAdd_time());
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/collection",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						GetLmsgInfo collinfo = gson.fromJson(response.toString(),
								GetLmsgInfo.class);

						if (collinfo.getCode() == 200) {
							ToastUtil.showToast(getApplicationContext(), "收藏成功！");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				}, params);

		mqueue.add(mrequest);

	}

	/**
	 * Page 1 maps to REFRESH and any other page to LOADMORE. The reply overwrites getLmsgInfo
	 * before the handler message is queued, and the handler reads it when the message is
	 * processed.
	 */
	private void getdata(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bjid", info.getBj_id() + "");
		params.put("attribute", "4");
		params.put("page", page + "");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/bj_message/list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						getLmsgInfo = gson.fromJson(response.toString(),
								GetLmsgInfo.class);
						System.out.println(response.toString());

						if (page == 1) {
							mHandler.sendEmptyMessage(REFRESH);
						} else {
							mHandler.sendEmptyMessage(LOADMORE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				}, params);

		mqueue.add(mrequest);

	}

	/**
	 * On code 200 the input is cleared and a pull-down refresh is started. That reloads page 1,
	 * shows the new message and resets PAGE_LOADMORE.
	 */
	public void sendMsg(String msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("bj_id", info.getBj_id() + "");
		params.put("attribute", "4");
		params.put("msg", msg);
		System.out.println(sp.getIntValue("key_Id", 0) + "" + info.getBj_id() + 1
				+ msg);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/sendMessage",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info1 = gson.fromJson(response.toString(),
								UserOfferInfo.class);
						System.out.println(response.toString());

						if (info1.getCode() == 200) {
							content_edittext3.setText("");
							ToastUtil.showToast(getApplicationContext(), "留言成功！");
							mPullListView.doPullRefreshing(true, 500);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
					}
				}, params);

		mqueue.add(mrequest);

	}

	public void settext() {
		local3.setText(info.getItinerary());
		time3.setText(info.getTimer());
		visa.setText(info.getVisa());
		traffic3.setText(info.getFlight());
		hotel3.setText(info.getHotel());
		money3.setText(info.getPrice());

		// A reminder that is null or empty shows a placeholder text instead.
		if (!(info.getReminder() == null || "".equals(info.getReminder()))) {
			remark3.setText(info.getReminder());
		} else {
			remark3.setText("无");
		}

	}

	/**
	 * Hides the keyboard through the window token of the given view. Any context can supply the
	 * input method service, which is why the application context passed by onClick works.
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void back(View v) {
		finish();
	}

}
