/*
 * Shows the current user's collected items in a pull-to-refresh list, with pages of fifteen
 * judging by the arithmetic in the handler. Pull-down requests page 1, and pull-up requests the
 * page held in PAGE_LOADMORE. getdata posts the page and the stored user id, parses the reply into
 * the shared info field, and sends a message so that mHandler either replaces the adapter or
 * appends to it. Tapping a row opens one of four detail screens, chosen by the item's attribute.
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
import com.example.baojia.adapter.CollAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.CollContentInfo;
import com.example.baojia.entity.CollInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.SharePreferenceUtil;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CollectActivity extends Activity{

	private ListView mListView;
	private PullToRefreshListView mPullListView;
	/**
	 * Holds the latest parsed server reply. The response listener writes it and mHandler reads it
	 * right after, so each request overwrites the previous one.
	 */
	private CollInfo info;
	private CollAdapter adapter;
	private JsonObjectPostRequest mrequest=null;
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
	private SharePreferenceUtil sp=null;
	/**
	 * Next page to ask for on pull-up. Every refresh resets it to 2, and each append that had
	 * content raises it by one, so the first pull-up after a refresh asks for page 2.
	 */
	private int PAGE_LOADMORE=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		BJApplication.getInstance().addActivity(this);
		init();
	}
	private void init(){
		sp=new SharePreferenceUtil(getApplicationContext());
		mPullListView=(PullToRefreshListView) this.findViewById(R.id.colllist);
		mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView=mPullListView.getRefreshableView();
        mListView.setDivider(getResources().getDrawable(R.color.linecolor));     
        mListView.setDividerHeight(1); 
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
				final CollContentInfo info=(CollContentInfo) adapter.getItem(position);
				// Attributes 1 to 4 each select a detail activity, and each one receives the bj_id
				// as a String extra under bjid. Any other value makes the tap do nothing.
				if(info.getAttribute()==1){
					Intent intent=new Intent(getApplicationContext(),HomeANDetailsActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==2){
					Intent intent=new Intent(getApplicationContext(),HomeAPDetailsActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==3){
					Intent intent=new Intent(getApplicationContext(),HomeRNDetailsActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==4){
					Intent intent=new Intent(getApplicationContext(),HomeRPDetailsActivity.class);
					Bundle mBundle=new Bundle();
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}
	public void back(View v){
		finish();
	}
	private void getdata(final int page) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("page",page+"");
		// A missing stored id falls back to 0, which is still sent with the request.
		params.put("user_id",sp.getIntValue("key_Id", 0)+"");
		RequestQueue mqueue=BJApplication.getInstance().getRequestQueue();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        	@Override
            public void onResponse(JSONObject response) {
	        	Gson gson =new Gson();
        	  info= gson.fromJson(response.toString(), CollInfo.class);
              System.out.println(response.toString());
              // Only page 1 rebuilds the list; any other page is appended to what is already
              // shown.
              if(page==1){
            	  mHandler.sendEmptyMessage(REFRESH);
              }else{
            	  mHandler.sendEmptyMessage(LOADMORE);
              }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
        	@Override
            public void onErrorResponse(VolleyError error) {
            	 ToastUtil.showToast(getApplicationContext(),VolleyErrorHelper.getMessage(error, getApplicationContext()));
            	 // Both indicators are closed, since the failed request may have been started by
            	 // either pull direction.
            	 mPullListView.onPullUpRefreshComplete();
                 mPullListView.onPullDownRefreshComplete();
            }
        };
        mrequest=new JsonObjectPostRequest("http://203.0.113.10:8080/api/findMyCollection", listener, errorListener,params);
        mqueue.add(mrequest);
	}
	/**
	 * The handler is created along with the activity, so its messages run on the thread that built
	 * it and can update the views.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case REFRESH:
				// A fresh adapter replaces the whole list, dropping any items loaded from earlier
				// pages.
				adapter=new CollAdapter(getApplicationContext(), info.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
		    	 PAGE_LOADMORE=2;
				break;
			case LOADMORE:
				// A reply with null content ends here, closing the pull-up indicator and skipping
				// the end-of-data checks below.
				if(info.getContent() == null){
		    		 mPullListView.onPullUpRefreshComplete();
		    		 return;
		    	 }
				adapter.addItems(info.getContent(), PAGE_LOADMORE);
				 adapter.notifyDataSetChanged();
				 mPullListView.onPullUpRefreshComplete();
				 PAGE_LOADMORE++;
				break;
			}
			// Subtracts the rows of every full page before the latest one, leaving the size of the
			// latest page. After a refresh the counter is 2, so 8 rows give 8 and the all-loaded
			// toast appears. After one append it is 3, so 22 rows give 7 (all loaded), while 30
			// rows give 15 and more data is flagged. A result of 0 shows the no-favorites toast
			// instead.
			if(adapter.getCount()-(PAGE_LOADMORE-2)*15<15&&adapter.getCount()-(PAGE_LOADMORE-2)*15>0){
				ToastUtil.showToast(getApplicationContext(),"数据已全部加载！");
			}else if(adapter.getCount()-(PAGE_LOADMORE-2)*15==0){
				ToastUtil.showToast(getApplicationContext(),"暂无收藏！");
			}else{
			   mPullListView.setHasMoreData(true);
			}
		}
	};
}
