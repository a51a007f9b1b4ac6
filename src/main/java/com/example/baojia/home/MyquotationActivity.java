/*
 * Shows the logged-in user's quotations in a pull-to-refresh list that loads further pages when
 * scrolled to the bottom. getdata posts a page number and the stored user id, parses the JSON
 * reply with Gson into the shared info field, then signals mHandler with REFRESH for page 1 or
 * LOADMORE for any other page. The handler either rebuilds the adapter or appends to it, advances
 * the page counter, and uses the item count to decide whether more data exists. Tapping a row
 * opens one of four detail screens chosen by the row's attribute.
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
import com.example.baojia.adapter.UserOfferAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.UserOfferContentInfo;
import com.example.baojia.entity.UserOfferInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.SharePreferenceUtil;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的所有报价单
 */
public class MyquotationActivity extends Activity {
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private UserOfferAdapter adapter;
	private SharePreferenceUtil sp=null;
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
    /**
     * Next page to request on load-more; starts at 2 because page 1 always comes from a refresh,
     * is reset to 2 after every refresh and rises by one after each successful append.
     */
    private int PAGE_LOADMORE = 2;
	/**
	 * Latest parsed reply; written in the network callback and read later by mHandler, so each
	 * message works on whichever reply arrived last.
	 */
	private UserOfferInfo info;
	private JsonObjectPostRequest mrequest=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquotation);
		BJApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		sp=new SharePreferenceUtil(getApplicationContext());
		mPullListView=(PullToRefreshListView) findViewById(R.id.myofferlist);
		// Pull-up gesture is off; reaching the list bottom fires onPullUpToRefresh instead,
		// through scroll loading.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView =mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));  
		mListView.setDividerHeight(1);
		// Triggers a pull-down refresh on open, so page 1 loads without any gesture from the user.
		mPullListView.doPullRefreshing(true, 500);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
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
				// Attribute 1 to 4 picks the detail screen; any other value opens nothing.
				UserOfferContentInfo info=(UserOfferContentInfo) adapter.getItem(position);
			  if ( info.getAttribute()==1) {
					Intent intent=new Intent(getApplicationContext(),HomeANDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					// bj_id is concatenated into a String, so every detail screen receives "bjid"
					// as a String, not a number.
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if( info.getAttribute()==2){
					Intent intent=new Intent(getApplicationContext(),HomeAPDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if (info.getAttribute()==3) {
					Intent intent=new Intent(getApplicationContext(),HomeRNDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if (info.getAttribute()==4) {
					Intent intent=new Intent(getApplicationContext(),HomeRPDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);

				}
			}
		});
	}



	/**
	 * The user_id falls back to 0 when no id is stored.
	 */
	private void getdata(final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page+"");
		params.put("user_id", sp.getIntValue("key_Id", 0)+"");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/findBjList",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info = gson.fromJson(response.toString(),
								UserOfferInfo.class);
						System.out.println(response.toString());
						// The page argument, not PAGE_LOADMORE, decides the message kind, so only
						// a page-1 request replaces the list.
						if (page==1) {
							mHandler.sendEmptyMessage(REFRESH);
						}else {
							mHandler.sendEmptyMessage(LOADMORE);
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
						// Both indicators are ended because a failed request may have come from
						// either a refresh or a load-more.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				}, params);
		mqueue.add(mrequest);
	}
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// A refresh discards the old adapter and starts the list over from this reply
				// alone.
				adapter = new UserOfferAdapter(getApplicationContext(), info.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				PAGE_LOADMORE=2;
				break;
			case LOADMORE:
				
				// A reply with no content ends the load-more and returns early, leaving the page
				// counter and the checks below untouched.
				if (info.getContent()==null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(info.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				PAGE_LOADMORE++;
				break;
			}
			// The checks treat 15 items as a full page and run after the counter has moved. With
			// PAGE_LOADMORE 2 after a refresh: 8 items gives 8, so it reports all loaded; 0 items
			// reports no quotations; 15 items marks more data. After one append the counter is 3,
			// so 27 items gives 27-15=12, which reports all loaded.
			if (adapter.getCount()-(PAGE_LOADMORE-2)*15<15&&
					adapter.getCount()-(PAGE_LOADMORE-2)*15>0) {
				ToastUtil.showToast(getApplicationContext(), "数据已全部加载！");
			}else if (adapter.getCount()-(PAGE_LOADMORE-2)*15==0){
				ToastUtil.showToast(getApplicationContext(), "未发布过报价单！");
			}else {
				mPullListView.setHasMoreData(true);
			}
		}
	};
	/**
	 * Closes the screen when the back view is tapped.
	 */
	public void back(View v){
		finish();
	}
}
