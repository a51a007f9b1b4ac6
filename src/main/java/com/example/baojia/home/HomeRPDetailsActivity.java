/*
 * Shows one quote, picked by the "bjid" extra. getData fetches its details into info1, and settext
 * copies them into the text views. A pull-to-refresh list pages through the quote's messages
 * through getdata. Each page reply is stored in getLmsgInfo and passed to mHandler, which either
 * rebuilds the adapter or appends to it, and keeps the next page number in PAGE_LOADMORE.
 * Logged-in users can collect the quote with colloffer or post a message with sendMsg; logged-out
 * users are sent to LoginActivity. Every request carries attribute "4" and the same bjid.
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
import com.example.baojia.entity.HomeGetRouteProjectInfo;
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

public class HomeRPDetailsActivity extends Activity implements View.OnClickListener{
	private HomeGetRouteProjectInfo info = null;
	/**
	 * Holds the last parsed message page. getdata's reply writes it and mHandler reads it, so the
	 * handler always works on the most recent page.
	 */
	private GetLmsgInfo getLmsgInfo = null;
	/**
	 * Holds the quote details. It stays null until findBj returns content, and the collect button
	 * checks it before colloffer reads it.
	 */
	private GetRouteProjectContentInfo info1 = null;
	private UserOfferInfo info2 = null;
	private TextView local3,time3,remark3,
					 traffic3,hotel3,visa,money3;
	
	private Button sendmsg3;
	private RelativeLayout hide3;
	private LinearLayout coll;
	private SharePreferenceUtil sp=null;
	private DeletableEditText content_edittext3;
	private JsonObjectPostRequest mrequest = null;
	private String bjid;
	private AnLmsgAdapter adapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
    /**
     * Number of the next page to load. Each refresh resets it to 2 and each appended page raises
     * it by one, so it also tells mHandler how many full pages come before the newest one.
     */
    private int PAGE_LOADMORE = 2;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homerpdetails);
		BJApplication.getInstance().addActivity(this);
		
		// The quote id comes in as a serializable extra and is sent unchanged in every request
		// below; if the extra is missing, it is null.
		bjid=(String) getIntent().getSerializableExtra("bjid");
		System.out.println("bjid="+bjid);
		init();
		
	}
	public void init() {
		sp=new SharePreferenceUtil(getApplicationContext());
		coll = (LinearLayout) findViewById(R.id.coll7);
		local3 = (TextView) findViewById(R.id.local7);
		time3 = (TextView) findViewById(R.id.time7);
		traffic3 = (TextView) findViewById(R.id.traffic7);
		hotel3 = (TextView) findViewById(R.id.hotel7);
		visa = (TextView) findViewById(R.id.visa7);
		money3 = (TextView) findViewById(R.id.money7);
		remark3 = (TextView) findViewById(R.id.remark7);
		
		sendmsg3 = (Button) findViewById(R.id.sendmsg7);
		content_edittext3 = (DeletableEditText) findViewById(R.id.content_edittext7);
		hide3 = (RelativeLayout) findViewById(R.id.hide7);
		
		sendmsg3.setOnClickListener(this);
		coll.setOnClickListener(this);
		hide3.setOnClickListener(this);
		
		// Details are requested before the list is built, because their reply only touches the
		// text views.
		getData();
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.detailslist7);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(this.getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);
		
		// Starts the list refreshing with a 500 ms delay argument; the pull-down callback below is
		// the one that requests page 1.
		mPullListView.doPullRefreshing(true, 500);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// Pull-down always reloads from page 1, which mHandler treats as a full rebuild of
				// the adapter.
				getdata(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// Scroll-load asks for PAGE_LOADMORE, which only moves on once mHandler has
				// appended that page.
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
				// Hands the tapped message object to UserMessageActivity.
				mBundle.putSerializable("DetailsInfo",
						adapter.getItem(position));
				intent.putExtras(mBundle);
				startActivity(intent);	
		
			}
			
		});
	}
	/**
	 * Applies a page reply. REFRESH replaces the adapter and LOADMORE appends the page. Afterwards
	 * it compares the item count with the full pages that came before the newest one.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH:
				adapter = new AnLmsgAdapter(getApplicationContext(),
						getLmsgInfo.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				PAGE_LOADMORE = 2;
				break;
			case LOADMORE:
				// An empty page only stops the loading indicator; returning here skips the page
				// counter and the end-of-list check below.
				if (getLmsgInfo.getContent() == null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(getLmsgInfo.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				PAGE_LOADMORE++;
				break;
			}
			// Pages hold 15 messages; a short last page means everything is loaded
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.hide7:
			// Tapping this area hides the keyboard opened for the message field.
			hideSoftInput(getApplication(), hide3);
			break;

		case R.id.coll7:
			
			// A user who is not logged in is sent to log in and this screen is finished.
			if (sp.getIsLogin() == false) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (info1 != null) {// 详情加载后才能收藏
				colloffer();
			}
			break;
			
		case R.id.sendmsg7:
			if (sp.getIsLogin() == false) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Input that is blank or only whitespace is rejected before any request is made.
				String msg =content_edittext3.getText().toString().trim();
				if(TextUtils.isEmpty(msg)){
					ToastUtil.showToast(getApplicationContext(), "留言不能为空！");
				}else{
					sendMsg(msg);
					hideSoftInput(getApplicationContext(), sendmsg3);
				}
			}
			break;
		}
	}
	/**
	 * Collects the quote for the logged-in user, using the loaded details as title, details and
	 * time, so info1 must already be set. Success is only shown for code 200; any other code gives
	 * no feedback.
	 */
	public void colloffer() {
		Map<String, String> params = new HashMap<String, String>();
		// Reads the user id that LoginActivity saves after its server login; 0 is the fallback
		// passed to getIntValue.
		params.put("user_id", sp.getIntValue("key_Id",0) + "");
		params.put("attribute", "4");
		params.put("bj_id", bjid);
		params.put("title", info1.getItinerary());
		params.put("details", info1.getTimer());
		params.put("add_time",info1.getAdd_time());
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/collection",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						// Only the code is read, so the message-page type is enough to parse this
						// reply.
						GetLmsgInfo collinfo = gson.fromJson(response.toString(),
								GetLmsgInfo.class);
						if (collinfo.getCode() == 200) {
							ToastUtil.showToast(getApplicationContext(), "收藏成功！");
						}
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
	/**
	 * Requests one page of messages. Page 1 is routed to REFRESH and any other page to LOADMORE,
	 * so the page number alone decides between rebuild and append.
	 */
	private void getdata(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bjid", bjid);
		params.put("attribute", "4");
		params.put("page", (page + ""));
		RequestQueue mqueue;
		mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/bj_message/list", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Gson gson = new Gson();
				getLmsgInfo = gson.fromJson(response.toString(), GetLmsgInfo.class);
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
				ToastUtil.showToast(getApplicationContext(), VolleyErrorHelper
						.getMessage(error, getApplicationContext()));
				// Both indicators are stopped, because the failed request may have been either a
				// pull-down or a scroll-load.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		}, params);
		mqueue.add(mrequest);
	}
	/**
	 * Posts the message for this quote. On code 200 it clears the field and starts a pull-down
	 * refresh, so the new message shows up from page 1.
	 */
	public void sendMsg(String msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getIntValue("key_Id",0)+"");
		params.put("bj_id", bjid);
		params.put("attribute", "4");
		params.put("msg",msg);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/sendMessage",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info2 = gson.fromJson(response.toString(),
								UserOfferInfo.class);
						System.out.println(response.toString());
						if (info2.getCode() == 200) {
							content_edittext3.setText("");
							ToastUtil.showToast(getApplicationContext(), "留言成功！");
							mPullListView.doPullRefreshing(true, 500);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(), VolleyErrorHelper
								.getMessage(error, getApplicationContext()));
					}
				}, params);
		mqueue.add(mrequest);

	}
	/**
	 * Loads the quote details. settext only runs when content is present, so an empty reply leaves
	 * the views unchanged and info1 null.
	 */
	public void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("attribute","4");
		params.put("bj_id", bjid);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/findBj",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info = gson.fromJson(response.toString(), HomeGetRouteProjectInfo.class);
						info1 = info.getContent();					
						if (info1 != null) {
							settext();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(), VolleyErrorHelper
								.getMessage(error, getApplicationContext()));
					}
				}, params);
		mqueue.add(mrequest);
	}
	
	public void settext() {
		local3.setText(info1.getItinerary());
		time3.setText(info1.getTimer());
		visa.setText(info1.getVisa());
		traffic3.setText(info1.getFlight());
		hotel3.setText(info1.getHotel());
		money3.setText(info1.getPrice());
		// An empty reminder shows a placeholder instead of a blank field.
		if (TextUtils.isEmpty(info1.getReminder())) {
			remark3.setText("无");
		} else {
			remark3.setText(info1.getReminder());
		}
	}
	/**
	 * Hides the soft keyboard using the window token of the given view, so any view on the screen
	 * will do.
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public void back(View v){
		finish();
	}

	
}
