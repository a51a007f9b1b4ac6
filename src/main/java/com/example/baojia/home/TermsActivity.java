/*
 * Shows a static terms screen and registers it with the application's activity list; the layout's
 * back handler only finishes it.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.baojia.R;
import com.example.baojia.base.BJApplication;

/**
 * 用户协议界面，协议正文是 terms_layout 里的字符串资源
 */
public class TermsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_layout);
		BJApplication.getInstance().addActivity(this);
	}

	public void back(View v) {
		finish();
	}
}
