/*
 * Form for publishing an air-ticket need: origin, destination, time, count, cabin grade, price and
 * an optional remark. The radio group listener records the grade as 1 to 3 in radio. The send
 * button checks that the starred text fields are filled and that a grade was picked, then calls
 * sendAirneed. That method posts the fields with the stored user id. On reply code 200 it closes
 * the form with a success toast, and a network error shows the Volley error message.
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

/**
 * 发布机票需求
 */
public class PublishAirNeedActivity extends Activity {
	private DeletableEditText edit_anlocal;
	private DeletableEditText edit_anlocalto;
	private DeletableEditText edit_antime;
	private DeletableEditText edit_ancount;
	private DeletableEditText edit_anmoney;
	private DeletableEditText edit_anremark;
	private RadioGroup angroup;
	private RadioButton anrb_1;
	private RadioButton anrb_2;
	private RadioButton anrb_3;
	private Button ansendmsg;
	/**
	 * 0 means no cabin grade chosen yet; only the radio group listener sets it to 1, 2 or 3.
	 */
	private int radio=0;
	private Button annosendmsg;
	private SharePreferenceUtil sp=null;
	private SendAirNeedInfo info;
	private JsonObjectPostRequest mrequest=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_air_need);
		BJApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		sp=new SharePreferenceUtil(getApplicationContext());
		edit_anlocal=(DeletableEditText) findViewById(R.id.edit_anlocal);
		edit_anlocalto=(DeletableEditText) findViewById(R.id.edit_anlocalto);
		edit_antime=(DeletableEditText) findViewById(R.id.edit_antime);
		edit_ancount=(DeletableEditText) findViewById(R.id.edit_ancount);
		edit_anmoney=(DeletableEditText) findViewById(R.id.edit_anmoney);
		angroup=(RadioGroup) findViewById(R.id.angroup);
		anrb_1=(RadioButton) findViewById(R.id.anrb_1);
		anrb_2=(RadioButton) findViewById(R.id.anrb_2);
		anrb_3=(RadioButton) findViewById(R.id.anrb_3);

		edit_anremark=(DeletableEditText) findViewById(R.id.edit_anremark);
		ansendmsg=(Button) findViewById(R.id.ansendmsg);
		angroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Buttons are matched by their view ids. Any other id, such as the value
				// RadioGroup reports when the selection is cleared, shows the toast and leaves
				// radio unchanged.
				if(checkedId==anrb_1.getId()){
					radio=1;
				}else if(checkedId==anrb_2.getId()){
					radio=2;
				}else if(checkedId==anrb_3.getId()){
					radio=3;
				}else{
					ToastUtil.showToast(getApplicationContext(), "请选择舱位等级！");
				}
			}
		});
		ansendmsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String local=edit_anlocal.getText().toString().trim();
				String localto=edit_anlocalto.getText().toString().trim();
				String time=edit_antime.getText().toString().trim();
				String count=edit_ancount.getText().toString().trim();
				String money=edit_anmoney.getText().toString().trim();
				String remark=edit_anremark.getText().toString().trim();
				// Copies the grade at click time so the request uses the choice made before
				// sending.
				int radio1 = radio;
				// Only the five starred fields are required; the remark may be empty.
				if(!TextUtils.isEmpty(local)&&!TextUtils.isEmpty(localto)&&!TextUtils.isEmpty(time)&&
						!TextUtils.isEmpty(count)&&!TextUtils.isEmpty(money)){
					// The grade is checked only after the text fields, so the empty-field message
					// takes priority.
					if(radio1==0){
						ToastUtil.showToast(getApplicationContext(), "请选择舱位等级！");
					}else{
						sendAirneed(local,localto,time,count,radio1,money,remark);
					}
				}else{
					ToastUtil.showToast(getApplicationContext(), "带*标记选项不能为空");
				}
			}
		});

	}
	//发布机票需求
	public void sendAirneed(final String local,final String localto,
			final String time,final String count,final int radio,
			final String money,final String remark){
		Map<String, String> params = new HashMap<String, String>();
		params.put("start", local);
		params.put("end", localto);
		params.put("need_time", time);
		params.put("need_num", count);
		// The grade goes to the server as its number in text, for example "2" for the second
		// button.
		params.put("grades", radio+"");
		params.put("need_price", money);
		// user_id falls back to 0 when no id is stored, as on the list screen.
		params.put("user_id", sp.getIntValue("key_Id", 0)+"");
		params.put("remark", remark);
		RequestQueue mqueue = BJApplication.getInstance().getRequestQueue();
		mrequest = new JsonObjectPostRequest("http://203.0.113.10:8080/api/releasePlaneNeed",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						info = gson.fromJson(response.toString(),
								SendAirNeedInfo.class);
						// Only code 200 acts; any other code leaves the form open with its input
						// and shows no message.
						if (info.getCode()==200) {
							// The toast uses the application context, so it still appears after
							// finish closes this screen.
							finish();
							ToastUtil.showToast(getApplicationContext(), "机票需求发布成功！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(getApplicationContext(),
								VolleyErrorHelper.getMessage(error,
										getApplicationContext()));
					}
				}, params);
		mqueue.add(mrequest);
	}
	/**
	 * Closes the form without sending when the back view is tapped.
	 */
	public void back(View v){
		finish();
	}
}
