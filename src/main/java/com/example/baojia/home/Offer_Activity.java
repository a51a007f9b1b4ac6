/*
 * Home screen for quotations, with four entries that open the forms for publishing an air need, an
 * air project, a route need or a route project. Each tap first checks the stored login flag. If
 * the user is not logged in, it opens the login screen and closes this one. The back key exits the
 * app only when pressed twice within two seconds, using a static flag that a Timer clears.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.baojia.R;
import com.example.baojia.base.BJApplication;
import com.example.baojia.util.SharePreferenceUtil;
import com.example.baojia.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 报价首页
 */
public class Offer_Activity extends Activity implements View.OnClickListener{
	private TextView air_need;
	private TextView air_project;
	private TextView route_need;
	private TextView route_priject;
	private SharePreferenceUtil sp=null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_offer);
		BJApplication.getInstance().addActivity(this);	
		init();
	}

	public void init(){
		sp=new SharePreferenceUtil(getApplicationContext());
		air_need=(TextView) findViewById(R.id.air_need);
		air_project=(TextView) findViewById(R.id.air_project);
		route_need=(TextView) findViewById(R.id.route_need);
		route_priject=(TextView) findViewById(R.id.route_priject);
		air_need.setOnClickListener(this);
		air_project.setOnClickListener(this);
		route_need.setOnClickListener(this);
		route_priject.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The login check comes before the id dispatch, so no publish form ever opens without a
		// login, and this screen is closed on the way to login.
		if(sp.getIsLogin()==false){
			ToastUtil.showToast(getApplicationContext(), "请登录！");
			Intent intent =new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			// One Intent is reused and given a target class per view id; an unknown id starts
			// nothing.
			Intent intent =new Intent();
			switch (v.getId()) {
			case R.id.air_need:
				intent.setClass(this, PublishAirNeedActivity.class);
				startActivity(intent);
				break;
			case R.id.air_project:
				intent.setClass(this, PublishAirProjectActivity.class);
				startActivity(intent);
				break;
			case R.id.route_need:
				intent.setClass(this, PublishRouteNeedActivity.class);
				startActivity(intent);
				break;
			case R.id.route_priject:
				intent.setClass(this, PublishRouteProjectActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Static, so the flag is shared by every instance; it is set on the UI thread and cleared on
	 * the Timer's thread.
	 */
	private static Boolean isExit = false;  
	//监听一次退出键应用  
		@Override  
		public boolean onKeyDown(int keyCode, KeyEvent event) {  
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (!isExit)   
				{  
					isExit = true;   
					ToastUtil.showToast(this, "再按一次退出程序");   
					// A new Timer is created on each first press; cancelling it after its single
					// run ends its thread.
					final Timer tExit = new Timer();  
					tExit.schedule(new TimerTask() {  
						@Override   
						public void run() {   
							isExit = false; // 取消退出   
							tExit.cancel(); // 结束计时线程
						}   
					}, 2000); // 2秒后重置退出标记
				}   
				else   
				{  
					// A second press while the flag is still set, within two seconds, exits the
					// whole app.
					BJApplication.getInstance().appExit(getApplicationContext());
				}  
			}  
			// Every key, back included, is reported as not consumed.
			return false;  
		}  
}
