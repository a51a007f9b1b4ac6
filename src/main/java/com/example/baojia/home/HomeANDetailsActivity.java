/*
 * Shows one quote's details (route, time, count, cabin class, price, remark) and a paged list of
 * messages under it, both loaded from the server by the bjid extra. onCreate reads bjid, then init
 * binds the views, requests the details through getData and starts a pull-down refresh that loads
 * message page 1. Scrolling to the bottom calls getdata with PAGE_LOADMORE. List responses are
 * parsed into getLmsgInfo and handed to mHandler, which rebuilds or extends the adapter. The
 * buttons post a new message or a collection request, and both need a logged-in user.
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
import com.example.baojia.entity.HomeGetAirNeedInfo;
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

public class HomeANDetailsActivity extends Activity implements View.OnClickListener {
	private TextView local,time,num,leave,money,remark;
	private DeletableEditText content_edittext;
	private RelativeLayout hide;
	private LinearLayout coll;
	private Button sendmsg;
	private HomeGetAirNeedInfo info;
	private GetAirNeedContentInfo info1;
	private UserOfferInfo info2;
	private GetLmsgInfo getLmsgInfo;
	private AnLmsgAdapter adapter;
	private String bjid;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private JsonObjectPostRequest mrequest = null;
	private SharePreferenceUtil sp = null;
	/**
	 * Next page to request on load-more. It starts at 2 because page 1 comes from the refresh, it
	 * is reset to 2 after every refresh, and it goes up by one after each page that is appended.
	 */
	private int PAGE_LOADMORE = 2;
	/**
	 * Message codes getdata sends to mHandler: REFRESH for page 1, LOADMORE for later pages.
	 */
	private static final int REFRESH = 0;private static final int LOADMORE = 9;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Page 1 replaces the whole adapter, so a refresh (including the one after sending a
			// message) drops any pages loaded before.
			case REFRESH:
				// 设置Adapter
				adapter = new AnLmsgAdapter(getApplicationContext(),
						getLmsgInfo.getContent());
				mListView.setAdapter(adapter);
					
				mPullListView.onPullDownRefreshComplete();
				PAGE_LOADMORE = 2;
				break;
			case LOADMORE:
				// Null content means the server had no further page. Returning here also skips the
				// count check below.
				if (getLmsgInfo.getContent() == null) {					
					mPullListView.onPullUpRefreshComplete();			
					return;
				}
				adapter.addItems(getLmsgInfo.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				// No break here, so control falls into default, which only breaks.
				PAGE_LOADMORE++;		
			default:
				break;
			}
			// Counts the items beyond full 15-item pages, using PAGE_LOADMORE after its update.
			// Example: after a refresh PAGE_LOADMORE is 2, so 8 items gives 8 and "all loaded", 0
			// gives "no messages", and 15 enables more loading. After one load-more PAGE_LOADMORE
			// is 3, so 21 items gives 21-15=6 and "all loaded".
			if(adapter.getCount()-(PAGE_LOADMORE-2)*15 < 15 && adapter.getCount()-(PAGE_LOADMORE-2)*15 > 0 ){
					
						ToastUtil.showToast(getApplicationContext(), "留言已全部加载！");
				}else {
					if(adapter.getCount()-(PAGE_LOADMORE-2)*15 == 0){	
						ToastUtil.showToast(getApplicationContext(), "暂无留言！");
				}else{
					mPullListView.setHasMoreData(true);																												
				}  
			}																
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeandetails);
		BJApplication.getInstance().addActivity(this); 
		// The quote id is sent with every request this activity makes, so it must be present
		// before init runs.
		bjid=(String) getIntent().getSerializableExtra("bjid");
		System.out.println("bjid="+bjid);
		init();
		
	}
	public void init(){
		sp = new SharePreferenceUtil(getApplicationContext());
		coll=(LinearLayout) findViewById(R.id.coll4);
		local=(TextView) findViewById(R.id.local4);
		time=(TextView) findViewById(R.id.time4);
		num=(TextView) findViewById(R.id.num4);
		leave=(TextView) findViewById(R.id.leave4);
		money=(TextView) findViewById(R.id.money4);
		remark=(TextView) findViewById(R.id.remark4);
		sendmsg=(Button) findViewById(R.id.sendmsg4);
		content_edittext=(DeletableEditText) findViewById(R.id.content_edittext4);
		content_edittext.clearFocus();
		hide=(RelativeLayout) findViewById(R.id.hide4);
		sendmsg.setOnClickListener(this);
		hide.setOnClickListener(this);
		coll.setOnClickListener(this);
		
		// The details request is queued before the list views are bound. Its callbacks touch only
		// the detail TextViews.
		getData();
		mPullListView=(PullToRefreshListView) findViewById(R.id.detailslist4);
		// The pull-up gesture is turned off. Scrolling to the end still fires onPullUpToRefresh,
		// which drives paging.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView=mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);
		// Starts the first load through the pull-down path, so page 1 goes through getdata(1) and
		// the REFRESH branch.
		mPullListView.doPullRefreshing(true, 500);	
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getdata(1);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getdata(PAGE_LOADMORE);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 向留言详情跳转
				Intent intent = new Intent(getApplicationContext(), UserMessageActivity.class);
				Bundle mBundle = new Bundle(); 	
				// Hands the clicked message to UserMessageActivity as a Serializable under
				// "DetailsInfo".
				mBundle.putSerializable("DetailsInfo",adapter.getItem(position));		
				intent.putExtras(mBundle);
				startActivity(intent);
			
				
			}
		});
		
	}
	
	/**
	 * Posts bjid, attribute "1" and the page number. The parsed reply goes into the shared
	 * getLmsgInfo field before the handler reads it. On error both refresh indicators are closed
	 * so the list does not stay in a loading state.
	 */
	private void getdata(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bjid", bjid);
		params.put("attribute", "1");
		params.put("page", "" + page);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();

		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/bj_message/list",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						getLmsgInfo = gson.fromJson(response.toString(), GetLmsgInfo.class);
						System.out.println(response.toString());
						// Page 1 always means a full reload. Any other page number is appended.
						if (page == 1)
							mHandler.sendEmptyMessage(REFRESH);
						else
							mHandler.sendEmptyMessage(LOADMORE);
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
	 * Posts the logged-in user's id from preferences (0 when the key is missing), the quote id and
	 * the text. A code of 200 clears the input and reloads the list so the new message shows. Any
	 * other code is ignored without a message.
	 */
	public void sendMsg(final String msg){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id",""+sp.getIntValue("key_Id", 0));
		params.put("bj_id", bjid);
		params.put("attribute", "1");
		params.put("msg", msg);
		System.out.println(""+sp.getIntValue("key_Id", 0)+
				bjid+"--bjid        "+1+msg);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();

		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/sendMessage",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info2 = gson.fromJson(response.toString(), UserOfferInfo.class);
						System.out.println(response.toString());
						if(info2.getCode()==200){
							content_edittext.setText("");
							ToastUtil.showToast(getApplicationContext(), "留言成功！");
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
	 * Fetches the quote details. info1 stays null when the reply has no content, and settext is
	 * then never called.
	 */
	public void getData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("attribute", "1");
		params.put("bj_id", bjid+"");//报价id
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		
		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/findBj",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info = gson.fromJson(response.toString(), HomeGetAirNeedInfo.class);		
						info1=info.getContent();
						if(info1!=null){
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
	 * Needs info1 to be loaded, because the title is built as start→end and details and add_time
	 * come from it. The reply is parsed as GetLmsgInfo only to read its code.
	 */
	public void colloffer(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id",sp.getIntValue("key_Id", 0)+"");
		params.put("attribute", 1+"");
		params.put("bj_id", bjid);
		params.put("title",info1.getStart() + "→" + info1.getEnd());
		params.put("details",info1.getNeed_time());
		params.put("add_time", info1.getAdd_time());
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		
		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/collection",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						GetLmsgInfo collinfo = gson.fromJson(response.toString(), GetLmsgInfo.class);
						if(collinfo.getCode()==200){
							ToastUtil.showToast(getApplicationContext(), "收藏成功！");
						}
					
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
						// Closes both list indicators even though this request did not start a
						// refresh.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();	
						
					}
				}, params);
		
		mqueue.add(mrequest);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hide4:// 点击隐藏键盘
			hideSoftInput(getApplication(), hide);
			break;
		case R.id.coll4:
			// Without a login the user is sent to LoginActivity and this screen is finished, so it
			// has to be reopened afterwards.
			if (!sp.getIsLogin()){
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				this.finish();
			}else if(info1!=null){// 详情加载后才能收藏
				colloffer();
			}
			break;
		case R.id.sendmsg4:
			if (!sp.getIsLogin()){
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				this.finish();
			}else{
				// The text is trimmed first, so input made only of whitespace counts as empty.
				String msg = content_edittext.getText().toString().trim();
				if (TextUtils.isEmpty(msg)) {
					ToastUtil.showToast(getApplicationContext(), "留言不能为空！");
				} else {
					sendMsg(msg);
					// The keyboard is hidden as soon as the request is queued, without waiting for
					// the reply.
					hideSoftInput(getApplicationContext(), sendmsg);
				}
			}
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Grades 1, 2 and 3 map to economy, business and first class. Any other value leaves the cabin
	 * TextView as the layout set it. A null or empty remark shows "无".
	 */
	public void settext(){
		local.setText(info1.getStart()+"至"+info1.getEnd());
		time.setText(info1.getNeed_time());
		num.setText(info1.getNeed_num());
		if(info1.getGrades()==1){
			leave.setText("经济舱");
		}
		if(info1.getGrades()==2){
			leave.setText("商务舱");
		}
		if(info1.getGrades()==3){
			leave.setText("头等舱");
		}
		money.setText(info1.getNeed_price());
		if(info1.getRemark()!=null&&!"".equals(info1.getRemark())){
			remark.setText(info1.getRemark());
		}else{
			remark.setText("无");
		}
		
	}
	/**
	 * Uses the given view's window token with no flags, so the view must be attached to a window
	 * for this to take effect.
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	/**
	 * Closes this activity. It takes a View so it can serve as a click handler.
	 */
	public void back(View v){
		this.finish();
	}

}
