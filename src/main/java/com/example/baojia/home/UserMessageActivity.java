/*
 * Profile page for the user named in the "DetailsInfo" extra, with that user's quotes in a paged
 * pull-to-refresh list below. init first calls getUsermsg; its response fills the header in
 * settext and starts getUserImg, which downloads the avatar in the background and passes it to
 * mHandler. The list is paged: a pull-down asks for page 1 and a scroll-load for PAGE_LOADMORE.
 * Each response is parsed into the shared info field, and a REFRESH or LOADMORE message lets
 * mHandler rebuild or extend the adapter and decide whether more pages exist.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.baojia.LoadMoreListView.PullToRefreshBase;
import com.example.baojia.LoadMoreListView.PullToRefreshBase.OnRefreshListener;
import com.example.baojia.LoadMoreListView.PullToRefreshListView;
import com.example.baojia.R;
import com.example.baojia.adapter.UserOfferAdapter;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.GetLmsgContentInfo;
import com.example.baojia.entity.UserOfferContentInfo;
import com.example.baojia.entity.UserOfferInfo;
import com.example.baojia.entity.Userinfo;
import com.example.baojia.util.CircleImageView;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.Util;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserMessageActivity extends Activity {

	private CircleImageView head_image1;
	private TextView name1;
	private TextView myintro1;
	private TextView qq1;
	private GetLmsgContentInfo uinfo;
	/**
	 * The user whose profile and quotes are requested; set in onCreate before init sends either
	 * request.
	 */
	private int user_id;
	/**
	 * Holds whichever request, profile or list, was built last.
	 */
	private JsonObjectPostRequest mrequest = null;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private Userinfo userinfo;
	private UserOfferInfo info;
	private UserOfferAdapter adapter;
	/**
	 * Next page a scroll-load requests; it starts at 2 because a refresh loads page 1. A refresh
	 * resets it and each page with content raises it.
	 */
	private int PAGE_LOADMORE = 2;
	private static final int REFRESH = 0;
	private static final int LOADMORE = 9;
	private String imageUrl;
	/**
	 * The downloaded original avatar, kept so onDestroy can recycle it; the view shows a scaled
	 * copy.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermessage);
		BJApplication.getInstance().addActivity(this);
		uinfo = (GetLmsgContentInfo) getIntent().getSerializableExtra(
				"DetailsInfo");
		user_id = uinfo.getUser_id();
		init();

	}

	public void init() {
		head_image1 = (CircleImageView) findViewById(R.id.head_image1);
		name1 = (TextView) findViewById(R.id.name1);
		myintro1 = (TextView) findViewById(R.id.myintro1);
		qq1 = (TextView) findViewById(R.id.qq1);
		// The profile request runs independently of the list refresh started below, and each fills
		// only its own views.
		getUsermsg();
		mPullListView = (PullToRefreshListView) findViewById(R.id.userofferlist);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.color.linecolor));
		mListView.setDividerHeight(1);
		// Starts the first list refresh after a 500 delay; the listener set below turns a
		// pull-down into getdata(1).
		mPullListView.doPullRefreshing(true, 500);
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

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

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserOfferContentInfo info = (UserOfferContentInfo) adapter
						.getItem(position);
				// Attributes 1 to 4 each first toast their number and bj_id, such as "2+" followed
				// by the id, then open a detail screen with bj_id as a string under "bjid". Any
				// other attribute does nothing.
				if(info.getAttribute()==1){
					ToastUtil.showToast(getApplicationContext(),"1+"+info.getBj_id());
					Intent intent = new Intent(getApplicationContext(),HomeANDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==2){
					ToastUtil.showToast(getApplicationContext(),"2+"+info.getBj_id());
					Intent intent = new Intent(getApplicationContext(),HomeAPDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==3){
					ToastUtil.showToast(getApplicationContext(),"3+"+info.getBj_id());
					Intent intent = new Intent(getApplicationContext(),HomeRNDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}else if(info.getAttribute()==4){
					ToastUtil.showToast(getApplicationContext(),"4+"+info.getBj_id());
					Intent intent = new Intent(getApplicationContext(),HomeRPDetailsActivity.class);
					Bundle mBundle = new Bundle(); 
					mBundle.putSerializable("bjid", info.getBj_id()+"");
					intent.putExtras(mBundle);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Runs on the thread that created the activity and handles three message kinds: REFRESH and
	 * LOADMORE after getdata stores its response in info, and 1 when getUserImg's download ends.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOADMORE:

				// A page without a content list only stops the indicator and leaves the counter
				// unchanged.
				if (info.getContent() == null) {
					mPullListView.onPullUpRefreshComplete();
					return;
				}
				adapter.addItems(info.getContent(), PAGE_LOADMORE);
				adapter.notifyDataSetChanged();
				mPullListView.onPullUpRefreshComplete();
				PAGE_LOADMORE += 1;
				// The counter was raised just above, so this subtracts every earlier full page.
				// For example, 30 items at counter 3 give 30 - 15 = 15 and more stays enabled,
				// while 21 items give 6 and show the all-loaded toast.
				if (adapter.getCount() - (PAGE_LOADMORE - 2) * 15 < 15) {
					ToastUtil.showToast(getApplicationContext(), "数据已全部加载！");
				} else {
					mPullListView.setHasMoreData(true);
				}
				break;
			case REFRESH:
				
				adapter = new UserOfferAdapter(getApplicationContext(),
						info.getContent());
				mListView.setAdapter(adapter);
				mPullListView.onPullDownRefreshComplete();
				PAGE_LOADMORE = 2;
				// A first page under 15 items means nothing further is requested on scroll.
				if (adapter.getCount() < 15) {

					ToastUtil.showToast(getApplicationContext(), "数据已全部加载！");
				} else {
					mPullListView.setHasMoreData(true);
				}
				break;

			case 1:
				
				bitmap = (Bitmap) msg.obj; 
				if (bitmap == null) {// 下载失败时保留默认头像
					break;
				}
				// Scaled to 200 by 200 before display, whatever the source size.
				Bitmap thumBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200,
						true);
				head_image1.setImageBitmap(thumBitmap); 

				break;
			}

		};
	};

	/**
	 * Called only from getUsermsg's response after content is checked to be non-null. It fills the
	 * header and then starts the avatar download from head_img.
	 */
	private void settext() {
		name1.setText(userinfo.getContent().getUsername());
		myintro1.setText(userinfo.getContent().getIntroduction());
		qq1.setText(userinfo.getContent().getQq());
		imageUrl = userinfo.getContent().getHead_img();
		System.out.println(imageUrl);
		getUserImg();
	}

	/**
	 * Downloads on a new thread so the network call stays off the thread that owns the views; the
	 * result reaches them only through mHandler as message 1. Nothing is sent for a null or empty
	 * URL, so the default avatar stays.
	 */
	public void getUserImg() {
		new Thread() {
			public void run() {
				if (imageUrl != null && !imageUrl.isEmpty()) {
					Bitmap bitmap = Util.getbitmap(imageUrl);
					Message msg = new Message();// 创建消息对象
					msg.obj = bitmap;// 保存获取的图片
					msg.what = 1;// 设置what值，以便Handler识别该消息
					mHandler.sendMessage(msg);// 向Handler发送消息
				}
			}

		}.start();
	}

	/**
	 * Posts user_id to findUser. The parsed Userinfo updates the header only when it has content.
	 * A failure shows a toast and leaves the header unchanged.
	 */
	public void getUsermsg() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id + "");

		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.1:8080/api/findUser",
				new Response.Listener<org.json.JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						userinfo = gson.fromJson(response.toString(),
								Userinfo.class);
						if (userinfo.getContent() != null) {
							settext();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(
								getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
					}

				}, params);
		mqueue.add(mrequest);

	}
	/**
	 * Posts the page and the user id. Page 1 means refresh and later pages append. The request goes
	 * through the app's one request queue.
	 */
	private void getdata(final int page) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("page", page + "");
		params.put("user_id", user_id + "");

		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();

		mrequest = new JsonObjectPostRequest(
				"http://203.0.113.1:8080/api/findBjList",

				new Response.Listener<org.json.JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Stored in the shared field before posting because mHandler reads it from
						// there.
						Gson gson = new Gson();
						info = gson.fromJson(response
								.toString(), UserOfferInfo.class);
						System.out.println(response.toString());
						if (page == 1) {
							mHandler.sendEmptyMessage(REFRESH);
						} else {
							mHandler.sendEmptyMessage(LOADMORE);
						}

					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(
								getApplicationContext(),
								VolleyErrorHelper
										.getMessage(error, getApplicationContext()));
						// Ends both indicators because this listener cannot tell a pull-down from
						// a scroll-load.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();

					}
				}, params);

		mqueue.add(mrequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the downloaded avatar's pixel memory once the screen is destroyed.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void back(View v) {
		finish();
	}

}
