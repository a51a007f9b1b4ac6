/*
 * Shows one air-travel quote project, identified by the "bjid" extra, together with its paged
 * message board. On creation it requests the project details, which fill the header text views,
 * and starts a pull-down refresh that loads page 1 of the messages. List responses are stored in
 * getLmsgInfo and passed to mHandler, which either rebuilds the adapter or appends a page, and
 * tracks the next page number in PAGE_LOADMORE. A logged-in user can post a message, which
 * triggers a new refresh, or add the project to their collection once its details have arrived.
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
import com.example.baojia.entity.GetAirProjectContentInfo;
import com.example.baojia.entity.GetLmsgInfo;
import com.example.baojia.entity.HomeGetAirProjectInfo;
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
 * 航空项目详细信息
 * 
 */
public class HomeAPDetailsActivity extends Activity implements View.OnClickListener {

	private LinearLayout coll;// 收藏按钮
	private TextView local1;
	private TextView time1;
	private TextView leave1;
	private TextView num1;// 剩余人数
	private TextView money1;
	private TextView remark1;
	private Button sendmsg1;// 发消息按钮
	private DeletableEditText content_edittext1;// 发送留言内容
	
	private RelativeLayout hide1;// 隐藏键盘
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	/**
	 * Shared by all four request methods. Each method overwrites it with its newest request, so
	 * only the most recent request is held here.
	 */
	private JsonObjectPostRequest mrequest = null;
	private AnLmsgAdapter adapter;
	/**
	 * Holds the last parsed message-list response. getdata's callback writes it and then posts to
	 * mHandler, which reads it.
	 */
	private GetLmsgInfo getLmsgInfo;

	// 项目描述详情类
	private GetAirProjectContentInfo info1;
	// 项目详情类
	private HomeGetAirProjectInfo info;
	// 是否登录
	private SharePreferenceUtil sp = null;
	// 发送留言类
	private UserOfferInfo info2;

	private String bjid;

	/**
	 * These are message codes for mHandler. PAGE_LOADMORE is the next page a pull-up will request.
	 * It starts at 2 because page 1 always comes from a pull-down refresh, REFRESH resets it to 2,
	 * and each non-null LOADMORE raises it by one.
	 */
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
	private int PAGE_LOADMORE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeapdetails);
		BJApplication.getInstance().addActivity(this);

		// The cast throws ClassCastException if the extra is not a String. A missing extra leaves
		// bjid null, and that null then goes into every request below.
		bjid = (String) getIntent().getSerializableExtra("bjid");
		System.out.println("bjid=" + bjid);
		init();

	}

	private void init() {

		sp = new SharePreferenceUtil(getApplicationContext());
		coll = (LinearLayout) findViewById(R.id.coll5);

		local1 = (TextView) findViewById(R.id.local5);
		time1 = (TextView) findViewById(R.id.time5);
		num1 = (TextView) findViewById(R.id.num5);
		leave1 = (TextView) findViewById(R.id.leave5);
		money1 = (TextView) findViewById(R.id.money5);
		remark1 = (TextView) findViewById(R.id.remark5);

		sendmsg1 = (Button) findViewById(R.id.sendmsg5);
		content_edittext1 = (DeletableEditText) findViewById(R.id.content_edittext5);
		
		hide1 = (RelativeLayout) findViewById(R.id.hide5);
		sendmsg1.setOnClickListener(this);
		hide1.setOnClickListener(this);
		

		coll.setOnClickListener(this);

		// The details request only touches the header text views, so it does not need to wait for
		// the list setup that follows.
		getData();
		mPullListView = (PullToRefreshListView) findViewById(R.id.detailslist5);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1); // 设置分割线为一个像素

		mPullListView.doPullRefreshing(true, 500);
		// Pull-down always reloads page 1, which makes the handler replace the adapter. Pull-up
		// asks for whatever PAGE_LOADMORE holds when it is called.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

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
				// The adapter is only created by a REFRESH message, so this relies on at least one
				// refresh having completed before an item can be tapped.
				mBundle.putSerializable("DetailsInfo", adapter.getItem(position));
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hide5:
			hideSoftInput(getApplication(), hide1);
			break;

		case R.id.coll5:
			// Without a login, the user is sent to LoginActivity and this screen is finished, so
			// it is not returned to through back navigation.
			if (!sp.getIsLogin()) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (info1 != null) {// 详情加载后才能收藏
				colloffer();
			}
			break;

		case R.id.sendmsg5:
			if (!sp.getIsLogin()) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Because the text is trimmed, input made only of whitespace counts as empty and
				// is rejected.
				String msg = content_edittext1.getText().toString().trim();

				if (TextUtils.isEmpty(msg)) {
					ToastUtil.showToast(getApplicationContext(), "留言不能为空！");
				} else {
					sendMsg(msg);
					// The keyboard is hidden right after the request is queued, without waiting
					// for the server's reply.
					hideSoftInput(getApplicationContext(), sendmsg1);
				}
			}

			break;

		}

	}

	/**
	 * 发送留言
	 * 
	 * @param msg
	 *            发送的内容
	 */
	public void sendMsg(String msg) {
		// 设置post请求参数
		Map<String, String> params = new HashMap<String, String>();
		// user_id comes from the stored "key_Id" and falls back to 0 when none is stored.
		// attribute "2" is sent with every request this screen makes.
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("bj_id", bjid);
		params.put("attribute", "2");
		params.put("msg", msg);
		// After the empty string, the 1 is appended as text. For id 7, bjid "12" and msg "hi" this
		// prints "7121hi".
		System.out.println(sp.getIntValue("key_Id", 0) + "" + bjid + 1
				+ msg);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/sendMessage",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info2 = gson.fromJson(response.toString(),
								UserOfferInfo.class);
						System.out.println(response.toString());
						// Only code 200 clears the input and refreshes the list so the new message
						// appears. Any other code gives the user no feedback.
						if (info2.getCode() == 200) {
							content_edittext1.setText("");
							ToastUtil.showToast(getApplicationContext(),
									"留言成功！");
							mPullListView.doPullRefreshing(true, 500);

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
					}
				}, params);

		mqueue.add(mrequest);

	}

	/**
	 * Requests one page of messages for this project. Page 1 is reported to mHandler as REFRESH
	 * and any other page as LOADMORE.
	 */
	private void getdata(final int page) {
		// 设置post请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("bjid",bjid);
		params.put("attribute", "2");
		params.put("page", page+"");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/bj_message/list",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						getLmsgInfo = gson.fromJson(response.toString(),
								GetLmsgInfo.class);
						System.out.println(response.toString());
						if (page == 1) {
						mHandler.sendEmptyMessage(REFRESH);}
						else{
							mHandler.sendEmptyMessage(LOADMORE);	
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
						// Both completion calls are made because a failed request may have come
						// from either a pull-down or a pull-up.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				}, params);

		mqueue.add(mrequest);
	}

	/**
	 * Updates the list from getLmsgInfo. REFRESH replaces the adapter, while LOADMORE appends the
	 * page and advances PAGE_LOADMORE. Both then run the end-of-data check below.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				adapter = new AnLmsgAdapter(getApplicationContext(),
						getLmsgInfo.getContent());

				mListView.setAdapter(adapter);

				// 数据加载完成，调用onPullDownRefreshComplete()方法来表示刷新完成
				mPullListView.onPullDownRefreshComplete();
				PAGE_LOADMORE = 2;
				break;
			case LOADMORE:
				// A null page means there is nothing more to load. The early return also skips the
				// end-of-data check below.
				if ((getLmsgInfo.getContent() == null)) {
					mPullListView.onPullUpRefreshComplete();
					return;
				} else {
					adapter.addItems(getLmsgInfo.getContent(), PAGE_LOADMORE);

					adapter.notifyDataSetChanged();
					// 数据加载完成，调用onPullUpRefreshComplete方法标识加载完成
					mPullListView.onPullUpRefreshComplete();

					PAGE_LOADMORE++;
				}
				break;
			}
			// Assumes 15 messages per page, so count - (PAGE_LOADMORE-2)*15 is the size of the
			// last page loaded. A refresh returning 15 gives 15, so more data is flagged. A
			// refresh returning 8 gives 8, which shows "all loaded". Loading page 2 with 6 items
			// gives 21-15=6, which also shows "all loaded". A result of 0 shows "no messages".
			if (((adapter.getCount() - (PAGE_LOADMORE - 2) * 15) < 15)
					&& ((adapter.getCount() - (PAGE_LOADMORE - 2) * 15) >0)) {
				ToastUtil.showToast(getApplicationContext(), "留言已全部加载！");
			}else if((adapter.getCount() - (PAGE_LOADMORE - 2) * 15)==0){
				ToastUtil.showToast(getApplicationContext(), "暂无留言！");
			}
			else {
				mPullListView.setHasMoreData(true);
			}

		}
	};

	/**
	 * 收藏
	 */
	public void colloffer() {

		// 设置post请求参数
		Map<String, String> params = new HashMap<String, String>();
		// Sends the collection request. It reads info1 without a null check, so callers must wait
		// until the details have loaded, as onClick does.
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("attribute", "2");

		params.put("bj_id", bjid);
		// The title is built as start→end, for example "A→B" when start is "A" and end is "B".
		params.put("title", info1.getStart() + "→" + info1.getEnd());
		params.put("details", info1.getOffer_time());
		params.put("add_time", info1.getAdd_time());

		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/collection",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						// The response is parsed as GetLmsgInfo only to read its code. Only 200
						// produces a success toast.
						GetLmsgInfo collinfo = gson.fromJson(response.toString(),
								GetLmsgInfo.class);

						if (collinfo.getCode() == 200) {
							ToastUtil
									.showToast(getApplicationContext(), "收藏成功！");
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

	/**
	 * 获取项目信息
	 */
	public void getData() {
		// 设置post请求参数
		Map<String, String> params = new HashMap<String, String>();

		params.put("attribute", "2");
		// Concatenation turns a null bjid into the text "null" here, while the other requests put
		// bjid in unchanged.
		params.put("bj_id", bjid + "");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/findBj",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info = gson.fromJson(response.toString(),
								HomeGetAirProjectInfo.class);
						// If the response has no content, info1 stays null. The header then stays
						// empty and collecting stays blocked.
						info1 = info.getContent();
						if (info1 != null) {
							settext();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
					}
				}, params);

		mqueue.add(mrequest);
	}

	/**
	 * 将信息显示到界面
	 */
	public void settext() {
		local1.setText(info1.getStart() + "至" + info1.getEnd());
		time1.setText(info1.getOffer_time());
		num1.setText(info1.getHave_num());
		// Grades 1, 2 and 3 map to economy, business and first class. Any other value leaves
		// leave1 unchanged.
		if (info1.getGrades() == 1) {
			leave1.setText("经济舱");
		}
		if (info1.getGrades() == 2) {
			leave1.setText("商务舱");
		}
		if (info1.getGrades() == 3) {
			leave1.setText("头等舱");
		}
		money1.setText(info1.getPrice());
		// A null or empty remark is shown as "无".
		if (!TextUtils.isEmpty(info1.getRemark())) {
			remark1.setText(info1.getRemark());
		} else {
			remark1.setText("无");
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param context
	 * @param view
	 */

	public static void hideSoftInput(Context context, View view) {
		// Works with any Context, because the window token comes from the view that is passed in
		// rather than from the context.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	/**
	 * Closes the screen. The View parameter gives it the signature of a click handler.
	 */
	public void back(View v) {
		finish();
	}

}
