/*
 * Collects an itinerary request (a trip description, a time, a budget and an optional remark) and
 * posts it to the server. The send button's listener trims the four fields and blocks sending
 * while any of the three starred ones is blank. It then hands the values to sendRouteneed, which
 * adds the stored user id and queues the form on the shared Volley queue. A reply whose code is
 * 200 closes the screen with a success toast. A network or server error is shown as a toast and
 * the form stays open.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.baojia.R;
import com.example.baojia.base.BJApplication;
import com.example.baojia.entity.SendAirNeedInfo;
import com.example.baojia.util.JsonObjectPostRequest;
import com.example.baojia.util.SharePreferenceUtil;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.util.VolleyErrorHelper;
import com.example.baojia.widget.DeletableEditText;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//行程需求发布
public class PublishRouteNeedActivity extends Activity {
      private DeletableEditText edit_rntime,edit_rnmsg,edit_rnmoney,edit_rnremark,edit_rngrogshop,edit_rnlocal,edit_rntraffic;
      private Button rnsendmsg;
      private SharePreferenceUtil sp =null;
      private JsonObjectPostRequest mrequest =null;
      private SendAirNeedInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_route_need);
		BJApplication.getInstance().addActivity(this);
		init();
	}
	
	/**
	 * Must run after setContentView so that each lookup resolves against the dialog_route_need
	 * layout.
	 */
	private void init(){
		sp = new SharePreferenceUtil(getApplicationContext());
		edit_rntime = (DeletableEditText)findViewById(R.id.edit_rntime);
		edit_rnmsg = (DeletableEditText)findViewById(R.id.edit_rnmsg);
		edit_rnmoney = (DeletableEditText)findViewById(R.id.edit_rnmoney);
		edit_rnremark = (DeletableEditText)findViewById(R.id.edit_rnremark);
		rnsendmsg = (Button)findViewById(R.id.rnsendmsg);
		
		rnsendmsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				      String rntime = edit_rntime.getText().toString().trim();
				      String rnmsg = edit_rnmsg.getText().toString().trim();
				      String rnmoney =edit_rnmoney.getText().toString().trim();
				      String rnremark =edit_rnremark.getText().toString().trim();
				      // The remark is not validated, so a blank one is posted as an empty string.
				      if(TextUtils.isEmpty(rnmsg)||TextUtils.isEmpty(rntime)||TextUtils.isEmpty(rnmoney)){
					     ToastUtil.showToast(getApplicationContext(), "带*标记选项不能为空");
				      }
				      else{
					     // The arguments go in the order the method declares them (description,
					     // price, remark, time), not the order the fields were read.
					     sendRouteneed(rnmsg,rnmoney,rnremark,rntime);
				      }
			}
		});
	}
	
    public  void sendRouteneed(String msg,String money,String remark,String time){
      Map<String, String> params = new HashMap<String, String>();
      params.put("itinerary", msg);
      params.put("need_price", money);
      params.put("timer", time);
      // Sends the int saved under key_Id, or 0 when none is stored, as text.
      params.put("user_id", sp.getIntValue("key_Id", 0)+"");
      params.put("remark", remark);
      RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
      
      mrequest= new JsonObjectPostRequest("http://203.0.113.10:8080/api/releaseItineraryNeed", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson  gson = new Gson();
						// The reply is parsed into the same response class the other publish
						// screens use, and only its code is read.
						info= gson.fromJson(response.toString(), SendAirNeedInfo.class);
						// A reply with any other code leaves the screen open and shows nothing.
						if(info.getCode()==200){
							finish();
							ToastUtil.showToast(getApplicationContext(),"行程需求发布成功！");
						}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showToast(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplicationContext()));
			}
		}, params);
    mqueue.add(mrequest);
    
   }
	
	public void back(View v){
		finish();
	}
	
}
