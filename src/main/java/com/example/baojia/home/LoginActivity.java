/*
 * Logs a user in through QQ or WeChat with the UMShareAPI SDK. A tap stores the chosen type ("1"
 * for QQ, "2" for WeChat) and starts OAuth with umAuthListener. On success that listener marks the
 * user as logged in, asks for the platform profile through umAuthInfoListener, and moves straight
 * on to MainActivity. The profile callback stores name, avatar and openid, then upUserInfo
 * registers them with the server and saves the returned user id as key_Id. Both callbacks read the
 * type back from preferences, so it must be stored before OAuth starts.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.baojia.R;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.UserInfoContentInfo;
import com.example.baojia.entity.Userinfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.SharePreferenceUtil;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{

	/**
	 * Clickable text views for WeChat login, QQ login and the terms page.
	 */
	private TextView login_wx,login_qq,login_terms;
	private SharePreferenceUtil sp=null;
	private UMShareAPI mShareAPI = null;
	private JsonObjectPostRequest mrequest = null;
	private Userinfo info = null;
	private UserInfoContentInfo uic = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		BJApplication.getInstance().addActivity(this);
		mShareAPI = UMShareAPI.get(this);
		init();
	}

	private void init() {
		sp=new SharePreferenceUtil(getApplicationContext());
		login_wx=(TextView) findViewById(R.id.login_wx);
		login_qq=(TextView) findViewById(R.id.login_qq);
		login_terms=(TextView) findViewById(R.id.login_terms);
		login_wx.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_terms.setOnClickListener(this);

	}
	/**
	 * Maps the stored type to a platform; any other value leaves platform null, and it is passed
	 * on unchanged.
	 */
	public void getUserInfo(String type) {
		SHARE_MEDIA platform = null;
		if ("1".equals(type)) {
			platform = SHARE_MEDIA.QQ;
		} else if ("2".equals(type)) {
			platform = SHARE_MEDIA.WEIXIN;
		}
		mShareAPI.getPlatformInfo(LoginActivity.this, platform,
				umAuthInfoListener);
	}
	/**
	 * Handles the profile reply. QQ and WeChat name their fields differently, so the stored type
	 * picks which keys are read. A null map only logs and saves nothing.
	 */
	private UMAuthListener umAuthInfoListener = new UMAuthListener(){

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (data == null) {
				Log.d("auth callbacl", "getting data");
			} else {
				String type = sp.getStringValue("key_type","");
				if ("1".equals(type)) {
					String qq_name = data.get("screen_name");
					String QQ_image_url = data.get("profile_image_url");
					String qq_openId = data.get("openid");
					// Name and avatar are written under the same keys for both platforms, so later
					// code does not need to know which one was used.
					sp.setStringValue("Key_username", qq_name, "key_headurl", QQ_image_url);
					sp.setStringValue("key_openid", qq_openId);
					System.out.println("qqqqqqq" + qq_name + QQ_image_url + qq_openId);
					upUserInfo(qq_name,QQ_image_url,qq_openId);
				} else if ("2".equals(type)) {
					String wx_name = data.get("nickname");
					String WX_image_url = data.get("headimgurl");
					String wx_openId = data.get("openid");
					sp.setStringValue("Key_username", wx_name, "key_headurl", WX_image_url);
					sp.setStringValue("key_openid", wx_openId);
					System.out.println("wwwwww" + wx_name+WX_image_url+wx_openId);
					upUserInfo(wx_name,WX_image_url,wx_openId);
				}
				System.out.println("ssssssKey_usernamekey_headurl");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "取消获取", Toast.LENGTH_SHORT)
					.show();		
		}

	};

	/**
	 * Handles the OAuth result. On success the login flag is set before the profile request, and
	 * the activity finishes without waiting for that request, so the profile and server id may
	 * arrive after MainActivity has opened.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener(){

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {	
			ToastUtil.showToast(getApplicationContext(), "授权成功");
			sp.setBooleanValue("key_IsLogin", true);
			String type = sp.getStringValue("key_type","");		
			getUserInfo(type);
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			ToastUtil.showToast(getApplicationContext(), "授权失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			ToastUtil.showToast(getApplicationContext(), "取消授权");
		}

	};

	/**
	 * Sends the profile to the server and saves the returned user_id as key_Id, which the detail
	 * screen sends as user_id. Appending "" turns any null argument into the text "null" rather
	 * than a null entry.
	 */
	public void upUserInfo(String username,String head_imageurl,String openid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("openId", openid+"");
		params.put("username", username+"");
		params.put("head_img", head_imageurl+"");
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.1:8080/api/getUser",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info = gson.fromJson(response.toString(),Userinfo.class);
						System.out.println("logcode+"+info.getCode());
						System.out.println("logMessage+"+info.getMessage());
						uic =info.getContent();
						if (uic == null) {// 出错时服务器不返回用户
							return;
						}
						int id = uic.getUser_id();
						System.out.println("logID+"+id);
						// key_Id is only written when the server returns a user, so a failed call
						// keeps any earlier id.
						sp.setintValue("key_Id",id);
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
	@Override
	public void onClick(View v) {
		SHARE_MEDIA platform;
		switch (v.getId()) {
		case R.id.login_wx:
			// The type must be stored before doOauthVerify, because both auth callbacks read it
			// from preferences instead of using their platform argument.
			sp.setStringValue("key_type","2");	
			platform = SHARE_MEDIA.WEIXIN;
			mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
			break;
		case R.id.login_qq:
			sp.setStringValue("key_type","1");
			platform = SHARE_MEDIA.QQ;
			mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
			break;

		case R.id.login_terms:
			Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
			startActivity(intent);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the SDK, which needs them to finish the OAuth flow and call
		// the listeners.
		mShareAPI.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainActivity instead of the previous screen. The method returns false for
		// every key, so each key is reported as not handled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	/**
	 * Does the same as the back key: opens MainActivity and closes this screen.
	 */
	public void back(View v){
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
