/*
 * Shows one route-need entry identified by the "bjid" extra, its paged message list, and actions
 * to collect the entry or post a message. On start, one POST fetches the detail fields into info1
 * and a pull refresh loads page 1 of messages. Each message request stores its parsed reply in
 * getLmsgInfo and then posts REFRESH or LOADMORE to mHandler, which builds or extends the adapter
 * and updates paging state. Collecting needs a login and a loaded info1, and posting a message
 * needs a login and non-empty text. After a successful post the list refreshes again from page 1.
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
import com.example.baojia.entity.HomeGetRouteNeedInfo;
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

public class HomeRNDetailsActivity extends Activity implements View.OnClickListener{
	private SharePreferenceUtil sp=null;
	private String bjid;
	private TextView routemsg,time2,money2,remark2,traffic,hotel;
	private Button sendmsg2;
	private DeletableEditText content_edittext2;
	private RelativeLayout hide2;
	private LinearLayout coll;
	private HomeGetRouteNeedInfo info;
	private GetRouteNeedContentInfo info1;
	private UserOfferInfo info2;
	/**
	 * Holds only the most recent request, since each of the four request methods overwrites it.
	 */
	private JsonObjectPostRequest mrequest=null;
	/**
	 * Latest parsed message-list reply, written by getdata's response listener and read by
	 * mHandler when it handles the message.
	 */
	private GetLmsgInfo getLmsgInfo;
	private AnLmsgAdapter adapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Next page number to request on scroll loading. Page 1 always comes from a pull-down refresh,
	 * so REFRESH resets this to 2.
	 */
	private int PAGE_LOADMORE = 2;
	/**
	 * Codes for mHandler's message "what". Page 1 maps to REFRESH and every later page maps to
	 * LOADMORE.
	 */
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homerndetails);
		BJApplication.getInstance().addActivity(this);
		// The id is read before init because every request made in init and later sends it as the
		// entry id.
		this.bjid=(String) this.getIntent().getSerializableExtra("bjid");
		System.out.println("bjid="+bjid);
		init();
	}
	private void init() {
		sp = new SharePreferenceUtil(getApplicationContext());
		coll=(LinearLayout) findViewById(R.id.coll6);
		routemsg=(TextView) findViewById(R.id.routemsg6);
		time2=(TextView) findViewById(R.id.time6);
		money2=(TextView) findViewById(R.id.money6);
		remark2=(TextView) findViewById(R.id.remark6);
		sendmsg2=(Button) findViewById(R.id.sendmsg6);
		content_edittext2=(DeletableEditText) findViewById(R.id.content_edittext6);
		hide2=(RelativeLayout) findViewById(R.id.hide6);
		sendmsg2.setOnClickListener(this);
		hide2.setOnClickListener(this);
		coll.setOnClickListener(this);
		// Requests the detail fields. Until this reply arrives with content, info1 stays null, the
		// labels are empty and collecting does nothing.
		getData();
		mPullListView = (PullToRefreshListView) findViewById(R.id.detailslist6);
		// Turns off loading by pulling up, so later pages load only by scrolling to the end of the
		// list.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);
		// Starts a pull-down refresh, which, through the listener below, loads page 1.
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
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(getApplicationContext(),UserMessageActivity.class);
						Bundle mBundle=new Bundle();
						// Hands the tapped message item to UserMessageActivity as a Serializable
						// under "DetailsInfo".
						mBundle.putSerializable("DetailsInfo", adapter.getItem(position));
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.hide6:
			hideSoftInput(getApplication(), hide2);//这个是隐藏键盘
			break;
		case R.id.coll6:
			// If the user is not logged in, opens the login screen and finishes this one, so the
			// user comes back to a fresh details screen after logging in.
			if (!sp.getIsLogin()) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			}else if(info1!=null){// 详情加载后才能收藏
				colloffer();
			}
			
			break;
		case R.id.sendmsg6:
			if (!sp.getIsLogin()) {
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			}else{
				// The text is trimmed, so input made only of spaces counts as empty and is not
				// sent.
				String msg=content_edittext2.getText().toString().trim();
				if(TextUtils.isEmpty(msg)){
				  ToastUtil.showToast(getApplicationContext(), "留言不能为空！");
				}else{
				  sendMsg(msg);//发送留言
				  hideSoftInput(getApplicationContext(), sendmsg2);//这个是隐藏键盘
				}
			}			
			break;
		}
	}
	//收藏线路需求
	public void colloffer(){
		Map<String, String> params=new HashMap<String, String>();
		// The user id comes from preferences with default 0, so a missing "key_Id" is sent as "0".
		params.put("user_id", sp.getIntValue("key_Id", 0) + "");
		params.put("attribute", "3");
		params.put("bj_id",bjid);
		// Title, details and add_time are copied from the loaded detail info1, which is why
		// onClick calls this only when info1 is non-null.
		params.put("title",info1.getItinerary());
		params.put("details",info1.getTimer());
		params.put("add_time",info1.getAdd_time());
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/collection",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {	
						Gson gson = new Gson();
						// Only the code field of the reply is used. On 200 a toast confirms, and
						// any other code shows nothing.
						GetLmsgInfo collinfo = gson.fromJson(json.toString(),GetLmsgInfo.class);
						if(collinfo.getCode()==200){
							ToastUtil.showToast(getApplicationContext(), "收藏成功！");
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(),VolleyErrorHelper.getMessage(error, getApplicationContext()));
						// Also ends any pull refresh or scroll load still in progress, so the list
						// does not stay in its loading state.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				}, params);
		mqueue.add(mrequest);
	}	
	//留言列表
	  private void getdata(final int page) {
			Map<String, String> params=new HashMap<String, String>();
			params.put("bjid", bjid);
			params.put("attribute", "3");
			params.put("page", ""+page);
			RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
			mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/bj_message/list",
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							Gson gson = new Gson();
							getLmsgInfo = gson.fromJson(json.toString(),GetLmsgInfo.class);
							System.out.println(json.toString());
							// The page number decides whether the handler replaces the list with
							// new data or adds it to the end.
							if(page==1){       //获取第一页数据
								mHandler.sendEmptyMessage(REFRESH);
							}else{             //加载第一页以上数据
								mHandler.sendEmptyMessage(LOADMORE);
							}
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.showToast(getApplicationContext(),VolleyErrorHelper.getMessage(error, getApplicationContext()));
							mPullListView.onPullUpRefreshComplete();
							mPullListView.onPullDownRefreshComplete();
						}
					}, params);
			mqueue.add(mrequest);
	  }
	  Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH: // 第一页
					// A new adapter replaces the old list, so pull-down refresh drops any pages
					// loaded before it.
					adapter=new AnLmsgAdapter(getApplicationContext(), getLmsgInfo.getContent());
					mListView.setAdapter(adapter);
					mPullListView.onPullDownRefreshComplete();
					PAGE_LOADMORE = 2;
					break;
				case LOADMORE:// 加载更多
					// A reply with no content ends the scroll load and returns early, which skips
					// the count check below.
					if(getLmsgInfo.getContent() == null){
						mPullListView.onPullUpRefreshComplete();
						return;
					}
					adapter.addItems(getLmsgInfo.getContent(),PAGE_LOADMORE);
					adapter.notifyDataSetChanged();
					mPullListView.onPullUpRefreshComplete();
					// After page n is added this becomes n+1, ready for the next scroll load.
					PAGE_LOADMORE++;
					break;
				}
				// Counts items beyond the pages this check treats as full, at 15 items each. After
				// REFRESH, PAGE_LOADMORE is 2, so 8 items give 8, which lies between 0 and 15, and
				// the toast says all messages are loaded. After page 2 is added, PAGE_LOADMORE is
				// 3, so a total of 22 gives 22-15=7, which is also all loaded.
				if(adapter.getCount() - (PAGE_LOADMORE-2)*15 < 15 && adapter.getCount() - (PAGE_LOADMORE-2)*15 > 0){
					ToastUtil.showToast(getApplicationContext(), "留言已全部加载！");
				}else{
					// A value of 0 shows the no-messages toast. Any other value, such as exactly
					// 15 after the first page, marks the list as having more data.
					if(adapter.getCount() - (PAGE_LOADMORE-2)*15 == 0){
						ToastUtil.showToast(getApplicationContext(), "暂无留言！");
					}else{
						mPullListView.setHasMoreData(true);
					}
					
				}
			}
		};
	  //提交留言
	  public void sendMsg(final String msg){
			Map<String, String> params=new HashMap<String, String>();
			params.put("user_id",  sp.getIntValue("key_Id", 0) + "");
			params.put("bj_id", bjid);
			params.put("attribute","3");
			params.put("msg", msg);
			RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
			mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/sendMessage",
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {	
							Gson gson = new Gson();
							// The reply is parsed as UserOfferInfo, and only its code is checked.
							info2= gson.fromJson(json.toString(),UserOfferInfo.class);
							System.out.println(json.toString());
							if(info2.getCode()==200){
								content_edittext2.setText("");
								ToastUtil.showToast(getApplicationContext(), "留言成功！");
								// On success the input is cleared and a new pull refresh runs,
								// which reloads page 1 so the new message appears.
								mPullListView.doPullRefreshing(true, 500);
							}
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.showToast(getApplicationContext(),VolleyErrorHelper.getMessage(error, getApplicationContext()));

						}
					}, params);
			mqueue.add(mrequest);			
	  }
	  //获取数据
	  public void getData(){
			Map<String, String> params=new HashMap<String, String>();
			params.put("attribute", "3");
			params.put("bj_id",this.bjid);
			RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
			mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/findBj",
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {	
							Gson gson = new Gson();
							info= gson.fromJson(json.toString(),HomeGetRouteNeedInfo.class);
							// info1 is the detail content, and it gates both the labels and
							// collecting. A reply without content leaves the labels empty.
							info1=info.getContent();
							if(info1!=null){
								settext();
							}
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.showToast(getApplicationContext(),VolleyErrorHelper.getMessage(error, getApplicationContext()));
						}
					}, params);
			mqueue.add(mrequest);
	  }
	  public void settext(){
		  routemsg.setText(info1.getItinerary());
			money2.setText(info1.getNeed_price());
			time2.setText(info1.getTimer());
			// Shows "无" when the remark is null or empty, so the label is never left blank.
			if(info1.getRemark()!=null&&!"".equals(info1.getRemark())){
				remark2.setText(info1.getRemark());
			}else{
				remark2.setText("无");
			}
			
	  }
	  /**
	   * Hides the keyboard using the given view's window token. Callers pass the hide area or the
	   * send button.
	   */
	  public static void hideSoftInput(Context context, View view) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	/**
	 * Closes this screen when the view is clicked.
	 */
	public void back(View v){
		finish();
	}

}
