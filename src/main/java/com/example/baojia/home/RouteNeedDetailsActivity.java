/*
 * Shows one route need passed in through the intent, lets a logged-in user collect it or leave a
 * message on it, and lists its messages in a pull-to-refresh list. Each server call is a Volley
 * POST whose result is parsed with Gson. List responses are stored in a field and handed to
 * mHandler by message code, which either rebuilds the adapter (page 1) or appends to it. Both that
 * code and later requests read PAGE_LOADMORE, which the handler resets to 2 on refresh and
 * advances after each appended page.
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
import com.example.baojia.entity.GetRouteNeedContentInfo;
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

public class RouteNeedDetailsActivity extends Activity implements
		View.OnClickListener {
	private SharePreferenceUtil sp = null;
	private GetRouteNeedContentInfo info;
	/**
	 * Written by the list response callback and read afterwards by mHandler, so it always holds
	 * the most recently received page.
	 */
	private GetLmsgInfo getLmsgInfo;
	private UserOfferInfo info1;
	private JsonObjectPostRequest mrequest = null;

	private TextView routemsg;
	private TextView time2;
	private TextView money2;
	private TextView remark2;
	private Button sendmsg2;
	private DeletableEditText content_edittext2;
	private RelativeLayout hide2;
	private LinearLayout coll;

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private AnLmsgAdapter adapter;
	/**
	 * Message codes sent to mHandler: REFRESH after page 1, LOADMORE after any later page.
	 */
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
	/**
	 * Next page to request on pull-up; page 1 is always fetched by pull-down, so counting starts
	 * at 2.
	 */
	private int PAGE_LOADMORE = 2;

	private TextView hotel, traffic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rndetails);
		BJApplication.getInstance().addActivity(this);
		// Must be present: settext and every request dereference info without a null check.
		info = (GetRouteNeedContentInfo) getIntent().getSerializableExtra(
				"DetailsInfo");
		init();
	}

	private void init() {
		sp = new SharePreferenceUtil(getApplicationContext());
		coll = (LinearLayout) findViewById(R.id.coll);
		routemsg = (TextView) findViewById(R.id.routemsg);
		time2 = (TextView) findViewById(R.id.time2);
		money2 = (TextView) findViewById(R.id.money2);
		remark2 = (TextView) findViewById(R.id.remark2);
		sendmsg2 = (Button) findViewById(R.id.sendmsg2);
		content_edittext2 = (DeletableEditText) findViewById(R.id.content_edittext2);
		hide2 = (RelativeLayout) findViewById(R.id.hide2);
		sendmsg2.setOnClickListener(this);
		hide2.setOnClickListener(this);
		coll.setOnClickListener(this);
		settext();
		mPullListView = (PullToRefreshListView) findViewById(R.id.detailslist);
		// Pull-up gesture loading is off; more pages load when the list is scrolled to its end
		// instead.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();

		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);
		// Starts a refresh right away so the first page of messages is fetched without user
		// action.
		mPullListView.doPullRefreshing(true, 500);
		// 设置刷新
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

		// 设置调转
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						UserMessageActivity.class);
				Bundle mBundle = new Bundle();
				// The adapter item goes to UserMessageActivity under the same "DetailsInfo" key
				// this screen reads.
				mBundle.putSerializable("DetailsInfo",
						adapter.getItem(position));
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coll:
			// Collecting requires a login; otherwise the login screen opens and this screen
			// finishes, so it must be reopened afterwards.
			if (sp.getIsLogin() == false) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			} else {
				colloffer();
			}
			break;
		case R.id.hide2:
			// The hide2 area only dismisses the keyboard.
			hideSoftInput(getApplication(), hide2);
			break;
		case R.id.sendmsg2:
			if (sp.getIsLogin() == false) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			} else {
				String msg = content_edittext2.getText().toString().trim();
				// Input is trimmed first, so a message of only spaces counts as empty and is not
				// sent.
				if (TextUtils.isEmpty(msg)) {
					ToastUtil.showToast(getApplicationContext(), "留言不能为空！");
				} else {
					sendMsg(msg);
					hideSoftInput(getApplicationContext(), sendmsg2);
				}
				break;
			}
		}
	}

	/**
	 * 收藏
	 * */
	public void colloffer() {
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from preferences and falls back to 0 when none is stored.
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("attribute", "3");
		params.put("bj_id", info.getBj_id() + "");
		params.put("title", info.getItinerary());
		params.put("details", info.getTimer());
		params.put("add_time", info.getAdd_time());
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/collection", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				Gson gson = new Gson();
				GetLmsgInfo collinfo = gson.fromJson(arg0.toString(), GetLmsgInfo.class);
				// Only code 200 gives feedback; any other code is ignored without a message.
				if (collinfo.getCode() == 200) {
					ToastUtil.showToast(getApplicationContext(), "收藏成功！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getApplicationContext(),
						VolleyErrorHelper.getMessage(error,
								getApplicationContext()));
				// Ends both pull states so a refresh indicator cannot stay spinning after a
				// failure.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		}, params);
		mqueue.add(mrequest);
	}

	/**
	 * 获取留言
	 * */
	private void getdata(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bjid", info.getBj_id() + "");
		params.put("attribute", "3");
		// Page 1 replaces the list, while higher pages are appended (see mHandler).
		params.put("page", page + "");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/bj_message/list", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				Gson gson = new Gson();
				getLmsgInfo = gson.fromJson(arg0.toString(), GetLmsgInfo.class);
				System.out.println(arg0.toString());
				// The requested page, not the response, decides whether the handler rebuilds or
				// appends.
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

	/**
	 * 留言
	 * */
	public void sendMsg(String msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("bj_id", info.getBj_id() + "");
		params.put("attribute", "3");
		params.put("msg", msg);
		System.out.println(String.valueOf(sp.getIntValue(
				"key_Id", 0))
				+ info.getBj_id() + 1 + msg);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.10:8080/api/sendMessage", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				Gson gson = new Gson();
				info1 = gson.fromJson(arg0.toString(), UserOfferInfo.class);
				System.out.println(arg0.toString());
				// Message input is cleared only after the server reports code 200, so the text
				// survives a failed send.
				if (info1.getCode() == 200) {
					content_edittext2.setText("");
					ToastUtil.showToast(getApplicationContext(), "留言成功！");
					// The list reloads once the server has stored the message.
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

	public void settext() {
		routemsg.setText(info.getItinerary());
		money2.setText(info.getNeed_price());
		time2.setText(info.getTimer());
		// A null or empty remark is shown as "无" instead of a blank field.
		if (info.getRemark() != null && !"".equals(info.getRemark())) {
			remark2.setText(info.getRemark());
		} else {
			remark2.setText("无");
		}

	}

	/**
	 * Hides the keyboard for the window holding the given view; any view attached to that window
	 * works.
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Runs after each list response; it finishes the matching pull state and then decides from the
	 * item count whether more pages may exist.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				adapter = new AnLmsgAdapter(getApplicationContext(), getLmsgInfo.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				// After a refresh the next pull-up asks for page 2 again.
				PAGE_LOADMORE = 2;
				break;
			case LOADMORE:
				// A page with no content ends loading and returns early, so PAGE_LOADMORE is not
				// advanced and the count check below is skipped.
				if (getLmsgInfo.getContent() == null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(getLmsgInfo.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				// Advanced only after a non-null page was appended, so a retry asks for the same
				// page.
				PAGE_LOADMORE++;
				break;
			}
			// The check assumes 15 items per page and subtracts the items of pages before the last
			// one. After a refresh with 8 items it gives 8 - 0 = 8, which is under 15, so the
			// all-loaded toast shows. With 0 items the empty toast shows. With 15 items more data
			// is enabled. After one append PAGE_LOADMORE is 3, so 22 items give 22 - 15 = 7, again
			// all loaded.
			if (adapter.getCount() - (PAGE_LOADMORE - 2) * 15 < 15
					&& adapter.getCount() - (PAGE_LOADMORE - 2) * 15 > 0) {
				ToastUtil.showToast(getApplicationContext(), "留言已全部加载！");
			} else if (adapter.getCount() - (PAGE_LOADMORE - 2) * 15 == 0) {
				ToastUtil.showToast(getApplicationContext(), "暂无留言！");
			} else {
				// Only a full last page keeps scroll loading active.
				mPullListView.setHasMoreData(true);
			}
		}
	};

}
