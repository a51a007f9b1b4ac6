/*
 * Collects a feedback message and posts it to the server with the stored user id. A click on the
 * send button checks that the trimmed text is not empty. If it is, the field shakes and a toast
 * appears; otherwise sendData runs, and the screen closes only when the server replies with code
 * 200.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.baojia.R;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.FeedBackInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.SharePreferenceUtil;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener{

	private EditText content_edit;
	private Button sendfb;
	private FeedBackInfo info;
	private SharePreferenceUtil sp=null;
	private JsonObjectPostRequest mrequest=null;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_feedback);
	        BJApplication.getInstance().addActivity(this);
	        init();
	    }
	 private void init(){
		 sp=new SharePreferenceUtil(getApplicationContext());
		 content_edit=(EditText) this.findViewById(R.id.content_edit);
		 sendfb= (Button) this.findViewById(R.id.sendfb);
		 sendfb.setOnClickListener(this);
	 }
	 public void back(View v){
		finish();
	 }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sendfb:
			// Trimming makes input made only of spaces count as empty.
			String content=content_edit.getText().toString().trim();
			if(content.isEmpty()){
				startShakeAnim(this,content_edit);
				ToastUtil.showToast(getApplicationContext(),"请填写您的意见再提交");
			}else{
				sendData(content);
			}
			break;
		}
			
	}
	public void sendData(String content){
		Map<String,String> params = new HashMap<String, String>();
		params.put("message", content);
		// A missing stored id is sent as 0.
		params.put("user_id", sp.getIntValue("key_Id", 0)+"");
		RequestQueue mqueue=BJApplication.getInstance().getRequestQueue();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        	@Override
            public void onResponse(JSONObject response) {
	        	Gson gson =new Gson();
	        	info = gson.fromJson(response.toString(), FeedBackInfo.class);
	        	// Any other code leaves the screen open with no message, and the typed text stays
	        	// in the field.
	        	if(info.getCode()==200){
	        		// The toast is shown after finish is called, using the application context
	        		// rather than the closing activity.
	        		finish();
	        		ToastUtil.showToast(getApplicationContext(),"反馈成功，我们会及时跟进处理！");
	        	}
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
        	@Override
            public void onErrorResponse(VolleyError error) {
            	 // Network or server failures only show the message built from the error; the
            	 // request is not retried.
            	 ToastUtil.showToast(getApplicationContext(),VolleyErrorHelper.getMessage(error, getApplicationContext()));
            }
        };
        mrequest=new JsonObjectPostRequest("http://203.0.113.10:8080/api/feedback", listener, errorListener,params);
        mqueue.add(mrequest);
	}
	/** 
	  * 左右晃动动画
	  * @param context 
	  * @param view 要播放动画的View 
	 */  
	public static void startShakeAnim(Context context,View view){
		// Called from onClick to draw attention to the empty field; the animation is loaded anew
		// on every call.
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake); //加载动画资源文件  
		view.startAnimation(shake); //给组件播放动画效果 
	}
}
