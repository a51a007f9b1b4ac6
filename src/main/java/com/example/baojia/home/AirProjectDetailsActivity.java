/*
 * Shows one air project entry received from the list screen as the "DetailsInfo" extra, with a
 * paged list of the messages left on it, and lets a logged-in user post a message or add the entry
 * to collections. settext fills the header views from that extra. The message list uses the same
 * refresh and load-more scheme as the list screen: getdata posts a page number, its callback
 * stores the parsed reply in getLmsgInfo and posts REFRESH or LOADMORE to mHandler, and the
 * handler rebuilds or extends the adapter. sendMsg and colloffer each post a single request. A
 * successful send clears the input and starts a pull refresh, so the new message shows on a
 * reloaded page 1.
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

public class AirProjectDetailsActivity extends Activity implements View.OnClickListener{

	private TextView local1,time1,num1,leave1,money1,remark1;
	private LinearLayout coll;
	private Button sendmsg1;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private DeletableEditText content_edittext1;
	private GetAirProjectContentInfo info;
	private AnLmsgAdapter adapter;
	private JsonObjectPostRequest mrequest = null;
	private RelativeLayout hide1;
	private UserOfferInfo info1;
	private SharePreferenceUtil sp = null;
	//加载数据表示刷新数据
	private static final int REFRESH = 0x00;
	//加载数据表示加载更多数据
	private static final int LOADMORE = 0x09;
	/**
	 * Next message page for load-more. The handler resets it to 2 on every page-1 refresh and
	 * increments it after each append.
	 */
	private int PAGE_LOADMORE = 2;
	private GetLmsgInfo getLmsgInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apdetails);
		BJApplication.getInstance().addActivity(this);
		// info must be set before init, because settext reads it during init and all three
		// requests read its bj id.
		info = (GetAirProjectContentInfo) getIntent().getSerializableExtra("DetailsInfo");
		init();
	}
	
	private void init(){
		// sp is created before any listener is attached, because onClick reads the login flag and
		// the user id from it.
		sp = new SharePreferenceUtil(getApplicationContext());
		coll = (LinearLayout) findViewById(R.id.coll);
		local1 = (TextView) findViewById(R.id.local1);
		time1 = (TextView) findViewById(R.id.time1);
		num1 = (TextView) findViewById(R.id.num1);
		leave1 = (TextView) findViewById(R.id.leave1);
		money1 = (TextView) findViewById(R.id.money1);
		remark1 = (TextView) findViewById(R.id.remark1);
		sendmsg1 = (Button) findViewById(R.id.sendmsg1);
		content_edittext1 = (DeletableEditText) findViewById(R.id.content_edittext1);
		hide1 = (RelativeLayout) findViewById(R.id.hide1);
		sendmsg1.setOnClickListener(this);
		hide1.setOnClickListener(this);
		coll.setOnClickListener(this);
		//设置各text内容
		settext();
		 
		mPullListView = (PullToRefreshListView) findViewById(R.id.detailslist);  
		   mPullListView.setPullLoadEnabled(false);
		   mPullListView.setScrollLoadEnabled(true);
		   mListView = mPullListView.getRefreshableView();
		   mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		   mListView.setDividerHeight(1);
		   //直接下拉刷新
	       mPullListView.doPullRefreshing(true, 500);
		   mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			  //下拉刷新
			  @Override
			  public void onPullDownToRefresh(
			  PullToRefreshBase<ListView> refreshView){
				   getdata(1);
			   }
			   //上拉加载更多
			   @Override
			   public void onPullUpToRefresh(
			   PullToRefreshBase<ListView> refreshView){
				   System.out.println("PAGE_LOADMORE="+PAGE_LOADMORE);
				   getdata(PAGE_LOADMORE);
			   }
			  });
			  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getApplicationContext(),UserMessageActivity.class);
					Bundle mBundle = new Bundle();
			        // The tapped message is forwarded under the same "DetailsInfo" key to the user
			        // message screen.
			        mBundle.putSerializable("DetailsInfo",adapter.getItem(position));//压入数据
			        intent.putExtras(mBundle);
					startActivity(intent);
				}
			});
			
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.sendmsg1://发送消息 需要登录
			
			// A logged-out user goes to the login screen, and this activity finishes, so it is not
			// on the back stack when login ends.
			if(!sp.getIsLogin()){
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				finish();
			}
			else{
				// The text is trimmed, so input made only of spaces counts as empty and is
				// rejected.
				String msg = content_edittext1.getText().toString().trim();
				if(TextUtils.isEmpty(msg)){
					ToastUtil.showToast(getApplicationContext(), "留言不能为空！");
				}
				else {
					sendMsg(msg);//发送留言
					// The keyboard is hidden as soon as the request is queued, without waiting for
					// the reply.
					hideSoftInput(getApplicationContext(),sendmsg1);//键盘消失
				}
				
			}
			break;
			
		case R.id.hide1://点击空白处  键盘消失
			
			hideSoftInput(getApplication(), hide1);
			break;

		case R.id.coll: //若在想收藏 需要登录
			
			// This uses the same login gate as sending: without login, collecting never sends a
			// request.
			if(!sp.getIsLogin()){
				ToastUtil.showToast(getApplicationContext(), "请先登录！");
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				finish();
			}
			else {
				colloffer();
			}
			break;
		default:
			break;
		}
	}
	
	public void colloffer(){
		
		Map<String,String> params = new HashMap<String,String>();
		// The user id defaults to 0 when no value is stored under key_Id.
		params.put("user_id", sp.getIntValue("key_Id", 0)+"");
		// getdata and sendMsg send the same attribute value, so if it changes, keep all three
		// requests in step.
		params.put("attribute", "2");
		params.put("bj_id", info.getBj_id()+"");
		// The collection title is the start and end joined by an arrow, and details carries the
		// offer time.
		params.put("title", info.getStart()+"→"+info.getEnd());
		params.put("details", info.getOffer_time());
		params.put("add_time", info.getAdd_time());
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		
		 mrequest = new JsonObjectPostRequest(
				 "http://203.0.113.10:8080/api/collection",
				   new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				Gson gson = new Gson();
				// The reply is parsed only to read its code. Only code 200 gives feedback; any
				// other code shows nothing.
				GetLmsgInfo collinfo = gson.fromJson(arg0.toString(), GetLmsgInfo.class);
				if(collinfo.getCode()==200){
					ToastUtil.showToast(getApplicationContext(), "收藏成功！");
				}
			}
		},
		   new Response.ErrorListener() {
	  @Override
	  public void onErrorResponse(VolleyError error) {
		  ToastUtil.showToast(getApplicationContext(),
		  VolleyErrorHelper.getMessage(error,
		  getApplicationContext())
		  );
		  mPullListView.onPullUpRefreshComplete();
		  mPullListView.onPullDownRefreshComplete();
	  }
  },params);
  mqueue.add(mrequest);
		
	}
	
    //获取留言数据
	private void getdata(final int page){
		System.out.println("page="+page);
		Map<String,String> params = new HashMap<String,String>();
		// This endpoint takes the id under the key bjid, while sendMsg and colloffer send bj_id.
		params.put("bjid", info.getBj_id()+"" );
		params.put("attribute", "2");
		params.put("page", page+"");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		 mrequest = new JsonObjectPostRequest(
				 "http://203.0.113.10:8080/api/bj_message/list",
				   new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						Gson gson = new Gson();
						// getLmsgInfo is replaced by every reply, and the handler reads whichever
						// reply arrived last.
						getLmsgInfo = gson.fromJson(arg0.toString(), GetLmsgInfo.class);
						System.out.println(arg0.toString());
						if(page==1){
							mHandler.sendEmptyMessage(REFRESH);
						}
						else{
							mHandler.sendEmptyMessage(LOADMORE);
						}
					}
				},
				   new Response.ErrorListener() {
			  @Override
			  public void onErrorResponse(VolleyError error) {
				  ToastUtil.showToast(getApplicationContext(),
				  VolleyErrorHelper.getMessage(error,
				  getApplicationContext())
				  );
				  mPullListView.onPullUpRefreshComplete();
				  mPullListView.onPullDownRefreshComplete();
			  }
		  },params);
		  mqueue.add(mrequest);
	}
	
	/**
	 * The handler is built on the main thread, so both cases below may update the list and adapter
	 * directly.
	 */
	Handler mHandler = new Handler(){
		 
		 public void handleMessage(Message msg) {
		 
		 switch (msg.what) {
		 case REFRESH:
			    adapter=new AnLmsgAdapter(getApplicationContext(),getLmsgInfo.getContent());
				 mListView.setAdapter(adapter);
				 mPullListView.onPullDownRefreshComplete();
				 PAGE_LOADMORE = 2;
		 break;
		 
		 case LOADMORE:
		 
		 // A null page returns at once, which also skips the end-of-data check below.
		 if (getLmsgInfo.getContent() == null) {
		 mPullListView.onPullUpRefreshComplete();
		 return;
		 }
		 else{
		 
			 adapter.addItems(getLmsgInfo.getContent(),PAGE_LOADMORE);
			 adapter.notifyDataSetChanged();
			 mPullListView.onPullUpRefreshComplete();
			 PAGE_LOADMORE++;
			 
		 }
		 
		 break;
		 
		 }
		 // The remainder is the number of items the last refresh loaded. After a refresh
		 // PAGE_LOADMORE is 2: 0 messages shows the no-messages toast, 1 to 14 messages shows the
		 // all-loaded toast, and exactly 15 messages flags more data. After one append
		 // PAGE_LOADMORE is 3: 20 messages gives 20 - 15 = 5, which shows the all-loaded toast.
		 if(adapter.getCount() - (PAGE_LOADMORE - 2) * 15 < 15 && adapter.getCount() - (PAGE_LOADMORE - 2) * 15>0)
			{
				ToastUtil.showToast(getApplicationContext(), "留言已全部加载！");
			}
		 else if(adapter.getCount()- (PAGE_LOADMORE - 2) * 15 == 0){
			 ToastUtil.showToast(getApplicationContext(), "暂无留言！");
		 }
		 else{
			 mPullListView.setHasMoreData(true);
		 }
		 
		 
		 }};
	
	
	public void sendMsg(String msg){
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("user_id", sp.getIntValue("key_Id", 0)+"" );
		params.put("bj_id", info.getBj_id()+"" );
		params.put("attribute", "2");
		params.put("msg", msg);
		System.out.println(""+sp.getIntValue("key_Id", 0)+info.getBj_id()+ 1+msg);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		
		 mrequest = new JsonObjectPostRequest(
				 "http://203.0.113.10:8080/api/sendMessage",
				   new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				Gson gson = new Gson();
				info1 = gson.fromJson(arg0.toString(), UserOfferInfo.class);
				System.out.println(arg0.toString());
				// The input is cleared only on code 200, so on any other code the typed text stays
				// for a retry.
				if(info1.getCode()==200){
					content_edittext1.setText("");
					ToastUtil.showToast(getApplicationContext(), "留言成功！");
					//刷新页面
					mPullListView.doPullRefreshing(true, 500);
				}
			}
		},
		   new Response.ErrorListener() {
	  @Override
	  public void onErrorResponse(VolleyError error) {
		  ToastUtil.showToast(getApplicationContext(),
		  VolleyErrorHelper.getMessage(error,
		  getApplicationContext())
		  );
	  }
  },params);
  mqueue.add(mrequest);
	}
	
	public void settext(){
        // The route shows the start and end joined by "至".
        local1.setText(info.getStart()+"至"+info.getEnd());
        time1.setText(info.getOffer_time());
        num1.setText(info.getHave_num());
        // Grades 1, 2 and 3 each pick a cabin label. Any other value leaves leave1 with its layout
        // text.
        if(info.getGrades()==1){
         leave1.setText("经济舱");
        }
        if(info.getGrades()==2){
         leave1.setText("商务舱");
        }
        if(info.getGrades()==3){
         leave1.setText("头等舱");
        }
        money1.setText(info.getPrice());
        // TextUtils.isEmpty treats null and "" alike, so a missing remark shows "无".
        if(!TextUtils.isEmpty(info.getRemark())){
        remark1.setText(info.getRemark());
        }
        else {
        	remark1.setText("无");
        }
	  }
	
	/**
     * 键盘消失
     */
	public static void hideSoftInput(Context context, View view)
	 {
	  // Only the view's window token is used. Any view attached to this window works, which is why
	  // onClick passes either the send button or the blank area.
	  InputMethodManager imm = (InputMethodManager) context
	    .getSystemService(Context.INPUT_METHOD_SERVICE);
	  imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	 }
	//返回
	public void back(View v){
		finish();
	}
}
