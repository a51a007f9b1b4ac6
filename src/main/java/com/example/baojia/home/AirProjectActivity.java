/*
 * Shows a paged list of air project entries fetched by POST. Pull-down refresh loads page 1, and
 * scrolling to the end loads the next page. getdata sends the request through the shared
 * application request queue. Its success callback parses the JSON with Gson into the info field
 * and posts REFRESH or LOADMORE to mHandler, which rebuilds or extends the adapter on the main
 * thread and advances PAGE_LOADMORE. Tapping a row passes that row's item as a Serializable extra
 * to the details screen.
 */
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
import com.example.baojia.adapter.GetAirProjectAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.GetAirProjectInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AirProjectActivity extends Activity{

	private GetAirProjectInfo info;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	private GetAirProjectAdapter adapter;
	//加载数据表示刷新数据
	private static final int REFRESH = 0x00;
	//加载数据表示加载更多数据
	private static final int LOADMORE = 0x09;
	/**
	 * Next page number to request on load-more. It is reset to 2 after every page-1 refresh and
	 * incremented after each successful append, so load-more never fetches page 1.
	 */
	private int PAGE_LOADMORE = 2;
	private JsonObjectPostRequest mrequest = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airproject);
		BJApplication.getInstance().addActivity(this);
		init();
		
	}
	
	private void init(){
		
		   mPullListView = (PullToRefreshListView) findViewById(R.id.airprojectlist);  
		   // Pull-up loading is switched off and scroll loading is switched on, so the next page
		   // loads when the list is scrolled to its end.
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
				  
				   getdata(PAGE_LOADMORE);
			   }
			  });
			   mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),AirProjectDetailsActivity.class);
						Bundle mBundle = new Bundle();
				        mBundle.putSerializable("DetailsInfo",adapter.getItem(position));//压入数据
				        intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
	}
	
	private void getdata(final int page){
		Map<String,String> params = new HashMap<String,String>();
		// The params map holds only strings, so the page number is sent in decimal text form.
		params.put("page", page+"");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		 mrequest = new JsonObjectPostRequest(
				 "http://203.0.113.10:8080/api/plane_have/list",
				   new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						Gson gson = new Gson();
						// info is overwritten by every response, and the handler reads it later,
						// so it always holds the most recent reply.
						info = gson.fromJson(arg0.toString(), GetAirProjectInfo.class);
						System.out.println(arg0.toString());
						// The page number, not the gesture, decides the mode, so any request for
						// page 1 replaces the list.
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
				  // Both completion calls are made because a failed request may have come from
				  // either gesture, and this stops whichever indicator is showing.
				  mPullListView.onPullUpRefreshComplete();
				  mPullListView.onPullDownRefreshComplete();
			  }
		  },params);
		  mqueue.add(mrequest);
	}
	
	/**
	 * This field is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch the list views.
	 */
	Handler mHandler = new Handler(){
		 
		 public void handleMessage(Message msg) {
		 
		 switch (msg.what) {
		 case REFRESH:
			    adapter=new GetAirProjectAdapter(getApplicationContext(),info.getContent());
				 mListView.setAdapter(adapter);
				 mPullListView.onPullDownRefreshComplete();
				 PAGE_LOADMORE = 2;
		 break;
		 
		 case LOADMORE:
		 
		 if (info.getContent() == null) {
		 mPullListView.onPullUpRefreshComplete();
		 return;
		 }
		 
		 adapter.addItems(info.getContent(),PAGE_LOADMORE);
		 adapter.notifyDataSetChanged();
		 mPullListView.onPullUpRefreshComplete();
		 PAGE_LOADMORE++;
		 
		 break;
		 
		 }
		 // (PAGE_LOADMORE - 2) * 15 counts the items that came from load-more pages, and the
		 // remainder is what the last refresh delivered. After a refresh PAGE_LOADMORE is 2: 15
		 // items gives 15, so more data is flagged, while 9 items gives 9, under 15, and shows the
		 // all-loaded toast. After one load-more PAGE_LOADMORE is 3: 22 items gives 22 - 15 = 7,
		 // so the toast shows.
		 if(adapter.getCount() - (PAGE_LOADMORE - 2) * 15 < 15)
			{
				ToastUtil.showToast(getApplicationContext(), "数据已全部加载！");
			}
		 else{
			 mPullListView.setHasMoreData(true);
		 }
		 
		 
		 }};
	//返回
	public void back(View v){
		finish();
	}
}
