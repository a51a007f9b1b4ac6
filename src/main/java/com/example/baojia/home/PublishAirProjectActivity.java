/*
 * Collects a flight-ticket offer (origin, destination, time, seat count, price, an optional remark
 * and a cabin grade chosen from three radio buttons) and posts it to the server as form
 * parameters. init wires two listeners that share the radio field. The group listener records the
 * grade, and the send button reads that grade along with the trimmed text fields. Only when all
 * five starred fields are filled and a grade is chosen does sendAirproject build the request and
 * add it to the application-wide Volley queue. A reply with code 200 closes the screen, while a
 * transport error shows a toast and keeps the form filled for another try.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

//机票方案发布
public class PublishAirProjectActivity extends Activity {
     private RadioGroup apgroup;
     private RadioButton aprb_1,aprb_2,aprb_3;
     private DeletableEditText edit_aplocal,edit_aplocalto,edit_aptime,edit_apcount,edit_apmoney,edit_apremark;
     private Button apsendmsg;
     private SharePreferenceUtil sp =null;
     private JsonObjectPostRequest mrequest =null;
     private SendAirNeedInfo info;
     /**
      * 0 means no grade has been chosen yet. The group listener sets it to 1, 2 or 3, and the send
      * button refuses to post while it is still 0.
      */
     private int radio =0; //选择舱位等级
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_air_project);
		// Registers this screen with the application object, which keeps its own record of open
		// activities.
		BJApplication.getInstance().addActivity(this);
	    init();
	}
	
	
	/**
	 * Must run after setContentView, because every findViewById here resolves against the
	 * dialog_air_project layout.
	 */
	private void init(){
		sp = new SharePreferenceUtil(getApplicationContext());
		edit_aplocal = (DeletableEditText)findViewById(R.id.edit_aplocal);
		edit_aplocalto = (DeletableEditText)findViewById(R.id.edit_aplocalto);
		edit_aptime = (DeletableEditText)findViewById(R.id.edit_aptime);
		edit_apcount = (DeletableEditText)findViewById(R.id.edit_apcount);
		edit_apmoney = (DeletableEditText)findViewById(R.id.edit_apmoney);
		
		apgroup = (RadioGroup)findViewById(R.id.apgroup);
		aprb_1 = (RadioButton)findViewById(R.id.aprb_1);
		aprb_2 = (RadioButton)findViewById(R.id.aprb_2);
		aprb_3 = (RadioButton)findViewById(R.id.aprb_3);
		
		edit_apremark = (DeletableEditText)findViewById(R.id.edit_apremark);
		apsendmsg = (Button)findViewById(R.id.apsendmsg);
		
		apgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				         // Maps the checked button to a grade by its place in the group. For
				         // example, checking the second button makes the request send grades "2".
				         if(checkedId ==aprb_1.getId()){
					         radio = 1;
				         }else if(checkedId ==aprb_2.getId()){
				        	 radio = 2;
				         }else if(checkedId ==aprb_3.getId()){
					         radio = 3;
				         }else{
					         ToastUtil.showToast(getApplicationContext(), "请选择舱位等级！");
				         }
			}
		});
		apsendmsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				           String local =edit_aplocal.getText().toString().trim();
				           String toLocal =edit_aplocalto.getText().toString().trim();
				           String time =edit_aptime.getText().toString().trim();
				           String count =edit_apcount.getText().toString().trim();
				           String money =edit_apmoney.getText().toString().trim();
				           String remark = edit_apremark.getText().toString().trim();
				           int radio1 = radio;
				           // The starred fields are checked before the grade, so a form that is
				           // both empty and ungraded shows only the starred-field message. The
				           // remark is never checked and is posted as an empty string when blank.
				           if(TextUtils.isEmpty(local)||TextUtils.isEmpty(toLocal)||TextUtils.isEmpty(time)||
							   TextUtils.isEmpty(count)||TextUtils.isEmpty(money)
							   ){
					        ToastUtil.showToast(getApplicationContext(), "带*标记选项不能为空");
				           }else if(radio1==0){
				        	ToastUtil.showToast(getApplicationContext(), "请选择舱位等级！");  
				           }
				           else{
					        sendAirproject(local,toLocal,time,count,radio1,money,remark);
				           }
			}
		});
		
	}
	
	 /**
	  * Builds a flat map of string form parameters; the integer grade becomes text by
	  * concatenation.
	  */
	 public  void sendAirproject(String local,String tolocal,String time,String count,int radio,String money,String remark){
	    	Map<String, String> params = new HashMap<String, String>();
			params.put("start", local);
			params.put("end", tolocal);
			params.put("offer_time",time);
			params.put("have_num", count); 
			params.put("grades", radio+"");
			params.put("price", money);
			// The poster's id is the int stored under key_Id, falling back to 0 when nothing has
			// been saved.
			params.put("user_id", sp.getIntValue("key_Id", 0)+"");
			params.put("remark", remark);
			RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
			mrequest= new JsonObjectPostRequest("http://203.0.113.10:8080/api/releasePlaneHave", new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Gson  gson = new Gson();
							info= gson.fromJson(response.toString(), SendAirNeedInfo.class);
							// Any other code leaves the screen open with no message. The toast
							// uses the application context, so it still shows even though finish()
							// has already run.
							if(info.getCode()==200){
								finish();
								ToastUtil.showToast(getApplicationContext(), "机票方案发布成功！");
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
	 * Has the public void (View) signature that a layout onClick attribute needs, and closes the
	 * screen without sending anything.
	 */
	public void back(View v){
		finish();
	}
	
}
