/*
 * Shows one charter need passed in through the intent and lists its messages page by page. A
 * logged-in user can also bookmark the need or post a message. The need's fields fill the header
 * once in settext. The message list pages the same way as the need list: the listener stores the
 * reply in getLmsgInfo and mHandler applies it. Bookmarking and sending check a login flag in
 * SharePreferenceUtil; without a login the user is sent to LoginActivity and this screen closes. A
 * successful send clears the input and restarts a refresh from the first page.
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
import com.example.baojia.entity.GetAirNeedContentInfo;
import com.example.baojia.entity.GetLmsgInfo;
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

/**
 * 包机需求条目详情界面
 * 
 * 
 */
public class AirNeedDetailsActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Holds the login flag and the stored user id (key_Id, default 0) that the bookmark and
	 * message requests send.
	 */
	private SharePreferenceUtil sp = null;
	/**
	 * The need shown on this screen. It must be set from the intent before init, since settext and
	 * every request read its bj_id or other fields.
	 */
	private GetAirNeedContentInfo info;
	private TextView local, time, num, leave, money, remark;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private GetLmsgInfo getLmsgInfo;
	private DeletableEditText content_edittext;
	private Button sendmsg;
	private AnLmsgAdapter adapter;
	private LinearLayout coll;
	private JsonObjectPostRequest mrequest = null;
	/**
	 * Next message page for scroll-loading. It is reset to 2 on refresh and incremented after each
	 * non-empty load-more.
	 */
	private int PAGE_LOADMORE = 2;
	private RelativeLayout hide;
	private UserOfferInfo info1;

	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_andetails);
		BJApplication.getInstance().addActivity(this);
		// Read under the same key that AirNeedActivity uses when a row is tapped.
		info = (GetAirNeedContentInfo) getIntent().getSerializableExtra("DetailsInfo");
		init();

	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// A refresh builds a new adapter from the first page of messages, which discards
				// pages loaded earlier.
				adapter = new AnLmsgAdapter(getApplicationContext(),
						getLmsgInfo.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				PAGE_LOADMORE = 2;
				break;
			case LOADMORE:

				// An empty load-more reply stops the spinner and returns before the counter or the
				// toast check runs.
				if (getLmsgInfo.getContent() == null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(getLmsgInfo.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				PAGE_LOADMORE++;
				break;
			default:
				break;

			}
			// The check takes the loaded count minus the full pages loaded before the last
			// request, at 15 per page. A value between 1 and 14 means the last page was short, so
			// all messages are loaded. A value of 0, for example after a refresh with no messages
			// (counter 2, count 0), shows the no-messages toast. Anything else, such as 15 after a
			// full first page, keeps loading more enabled.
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

	private void init() {
		sp = new SharePreferenceUtil(getApplicationContext());

		coll = (LinearLayout) findViewById(R.id.coll);
		local = (TextView) findViewById(R.id.local);
		time = (TextView) findViewById(R.id.time);
		num = (TextView) findViewById(R.id.num);
		leave = (TextView) findViewById(R.id.leave);
		money = (TextView) findViewById(R.id.money);
		remark = (TextView) findViewById(R.id.remark);
		sendmsg = (Button) findViewById(R.id.sendmsg);
		content_edittext = (DeletableEditText) this
				.findViewById(R.id.content_edittext);
		content_edittext.clearFocus();
		hide = (RelativeLayout) findViewById(R.id.hide);
		sendmsg.setOnClickListener(this);
		hide.setOnClickListener(this);
		coll.setOnClickListener(this);
		// The header is filled from the intent data before the list is set up, so it shows even if
		// the message request fails.
		settext();
		mPullListView = (PullToRefreshListView) this
				.findViewById(R.id.detailslist);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		// 设置分隔线高度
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
						UserMessageActivity.class);
				Bundle mBundle = new Bundle();
				// The tapped message item is passed on to UserMessageActivity under the same key
				// name.
				mBundle.putSerializable("DetailsInfo", adapter.getItem(position));
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the hide area dismisses the keyboard.
		case R.id.hide:
			hideSoftInput(getApplication(), hide);
			break;
		case R.id.coll:
			// Without a login the bookmark is never sent, and this screen finishes, so leaving the
			// login screen does not return here.
			if (!sp.getIsLogin()) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			}
			colloffer();
			break;
		case R.id.sendmsg:
			if (!sp.getIsLogin()) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent1 = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent1);
				finish();
				break;
			}
			// The text is trimmed before the check, so a message of only spaces counts as empty
			// and is rejected.
			String msg = content_edittext.getText().toString().trim();
			if (TextUtils.isEmpty(msg)) {
				ToastUtil.showToast(getApplicationContext(), "留言不能为空！");
				break;
			}
			sendMsg(msg);
			// The keyboard is hidden right after the request is queued, before any reply arrives.
			hideSoftInput(getApplicationContext(), sendmsg);
			break;
		default:
			break;
		}

	}

	/**
	 * 收藏包机需求
	 *
	 */
	public void colloffer() {
		// Bookmarks the need with attribute 1 and a title built from the route: start A and end B
		// give A→B. The need time goes in details and the add time is passed through.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("attribute", "1");
		params.put("bj_id", info.getBj_id() + "");
		params.put("title", info.getStart() + "→" + info.getEnd());
		params.put("details", info.getNeed_time());
		params.put("add_time", info.getAdd_time());
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/collection",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Gson gson = new Gson();
						GetLmsgInfo collinfo = gson.fromJson(arg0.toString(),
								GetLmsgInfo.class);

						// Only code 200 produces a toast, so any other code passes without notice.
						// The reply is parsed as GetLmsgInfo only to read its code.
						if (collinfo.getCode() == 200) {
							ToastUtil.showToast(getApplicationContext(), "收藏成功！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showToast(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, getApplicationContext()));
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				}, params);
		mqueue.add(mrequest);
	}

	/**
	 * 包机需求详情获取留言列表
	 *
	 */
	private void getdata(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		// Messages are selected by the need's bj_id and attribute 1, the same attribute that the
		// bookmark and send requests use.
		params.put("bjid", info.getBj_id() + "");
		params.put("attribute", "1");
		params.put("page", page + "");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/bj_message/list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Gson gson = new Gson();
						getLmsgInfo = gson.fromJson(arg0.toString(),
								GetLmsgInfo.class);
						System.out.println(arg0.toString());
						// As in the need list, only page 1 is treated as a refresh.
						if (page == 1) {
							mHandler.sendEmptyMessage(REFRESH);
						} else {
							mHandler.sendEmptyMessage(LOADMORE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showToast(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, getApplicationContext()));
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				}, params);
		mqueue.add(mrequest);
	}

	/**
	 * 发送留言
	 */
	public void sendMsg(String msg) {
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from preferences and is 0 when none is stored.
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("bj_id", info.getBj_id() + "");
		params.put("attribute", "1");
		params.put("msg", msg);
		System.out.println("" + sp.getIntValue("key_Id", 0) + info.getBj_id()
				+ 1 + msg);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/sendMessage",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Gson gson = new Gson();
						info1 = gson
								.fromJson(arg0.toString(), UserOfferInfo.class);
						System.out.println(arg0.toString());
						// On code 200 the input is cleared and a pull-down refresh restarts, so
						// the list reloads from page 1 with the new message. Other codes change
						// nothing.
						if (info1.getCode() == 200) {
							content_edittext.setText("");
							ToastUtil.showToast(getApplicationContext(), "留言成功！");
							mPullListView.doPullRefreshing(true, 500);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showToast(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, getApplicationContext()));
					}
				}, params);
		mqueue.add(mrequest);
	}

	/**
	 * 包机需求详情设置基本信息内容
	 *
	 */
	public void settext() {
		local.setText(info.getStart() + "至" + info.getEnd());
		time.setText(info.getNeed_time());
		num.setText(info.getNeed_num());
		// Grades 1, 2 and 3 map to economy, business and first class. Any other value leaves the
		// view's existing text in place.
		if (info.getGrades() == 1) {
			leave.setText("经济舱");
		}
		if (info.getGrades() == 2) {
			leave.setText("商务舱");
		}
		if (info.getGrades() == 3) {
			leave.setText("头等舱");
		}
		money.setText(info.getNeed_price());
		// A null or empty remark shows a placeholder rather than a blank field.
		if (info.getRemark() != null && !info.getRemark().equals("")) {
			remark.setText(info.getRemark());
		} else {
			remark.setText("无");
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		// Works through the window token of the passed view, so any view attached to this screen's
		// window can be used.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}

	/**
	 * 返回按钮
	 */
	public void back(View v) {
		finish();
	}
}
