/*
 * Collects an itinerary offer and posts it to the server. The offer holds a description, a time,
 * transport, a hotel, a price, an optional visa note and an optional remark. The send button trims
 * all seven fields and refuses to send while any of the five starred ones is blank.
 * sendRouteProject then maps each value to the server's parameter name, adds the stored user id
 * and queues the request on the application-wide Volley queue. A reply with code 200 closes the
 * screen with a success toast, and an error shows the helper's message while leaving the form as
 * typed.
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

//行程方案发布
public class PublishRouteProjectActivity extends Activity {
      private DeletableEditText edit_rpmsg,edit_rptime,edit_rphotel,edit_rptraffic,edit_rpmoney,edit_rpvisa,edit_rpremark;
      private Button rpsendmsg;
      private SharePreferenceUtil sp =null;
      private JsonObjectPostRequest mrequest =null;
      private SendAirNeedInfo info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_route_project);
		BJApplication.getInstance().addActivity(this);
		init();
	}
	
	/**
	 * Must run after setContentView; every lookup below resolves against the dialog_route_project
	 * layout.
	 */
	private void init(){
		sp = new SharePreferenceUtil(getApplicationContext());
		edit_rpmsg = (DeletableEditText)findViewById(R.id.edit_rpmsg);
		edit_rptime = (DeletableEditText)findViewById(R.id.edit_rptime);
		edit_rptraffic = (DeletableEditText)findViewById(R.id.edit_rptraffic);
		edit_rphotel = (DeletableEditText)findViewById(R.id.edit_rphotel);
		edit_rpmoney = (DeletableEditText)findViewById(R.id.edit_rpmoney);
		edit_rpvisa = (DeletableEditText)findViewById(R.id.edit_rpvisa);
		edit_rpremark = (DeletableEditText)findViewById(R.id.edit_rpremark);
		
		rpsendmsg = (Button)findViewById(R.id.rpsendmsg);
		rpsendmsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String rpmsg = edit_rpmsg.getText().toString().trim();
				String rptime = edit_rptime.getText().toString().trim();
				String rptraffic =edit_rptraffic.getText().toString().trim();
				String rphotel = edit_rphotel.getText().toString().trim();
				String rpmoney = edit_rpmoney.getText().toString().trim();
				String rpvisa = edit_rpvisa.getText().toString().trim();
				String rpremark = edit_rpremark.getText().toString().trim();
				// Visa and remark are left out of this check, so either can be posted as an empty
				// string.
				if(TextUtils.isEmpty(rpmsg)||TextUtils.isEmpty(rptime)||TextUtils.isEmpty(rptraffic)||
				TextUtils.isEmpty(rphotel)||TextUtils.isEmpty(rpmoney)){
					ToastUtil.showToast(getApplicationContext(),"带*标记选项不能为空" );
				}else{
					// The transport field travels as rptraffic here but is posted under the flight
					// key.
					sendRouteProject(rpmsg,rptime,rptraffic,rphotel,rpmoney,rpvisa,rpremark);
				}
			}
		}); 
	 }
	
	/**
	 * Parameters arrive in form order: description, time, transport, hotel, price, visa, remark.
	 */
	public  void sendRouteProject(String rpmsg,String rptime,String rptraffic,String rphotel,String rpmoney,String rpvisa,String rpremark){
		Map<String, String> params = new HashMap<String, String>();
		params.put("itinerary", rpmsg);
		params.put("timer", rptime);
		params.put("flight", rptraffic);
		params.put("hotel", rphotel);
		params.put("price", rpmoney);
		params.put("visa", rpvisa);
		// The id comes from the int stored under key_Id, defaulting to 0 when absent.
		params.put("user_id", sp.getIntValue("key_Id", 0)+"");
		// This request carries the remark under reminder, whereas the other publish screens send
		// it under remark.
		params.put("reminder", rpremark);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		
		mrequest= new JsonObjectPostRequest("http://203.0.113.10:8080/api/releaseItineraryHave", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Gson  gson = new Gson();
						info= gson.fromJson(response.toString(), SendAirNeedInfo.class);
						// Only code 200 closes the screen. Any other code leaves the form open
						// without a message, so the user cannot tell the post was not accepted.
						if(info.getCode()==200){
							finish();
							ToastUtil.showToast(getApplicationContext(), "行程方案发布成功！");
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
	
	/**
	 * Has the signature a layout onClick attribute needs, and closes the screen without posting.
	 */
	public void back(View v){
		finish();
	}
	
}
