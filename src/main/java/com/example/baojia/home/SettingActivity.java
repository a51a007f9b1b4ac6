/*
 * Settings screen with rows for the user agreement, FAQ, cache clearing and feedback, plus the app
 * version label. init wires each row to onClick. onClick either opens the matching screen or, for
 * the clear row, finds the external cache through getFile and deletes its contents.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.baojia.R;
import com.example.baojia.base.BJApplication;
import com.example.baojia.util.AppUtils;
import com.example.baojia.util.DataCleanManager;
import com.example.baojia.util.ToastUtil;

import java.io.File;

public class SettingActivity extends Activity implements OnClickListener {

	private RelativeLayout useragreement;
	private RelativeLayout FAQ;
	private RelativeLayout clear;
	private RelativeLayout feedback;
	private String filePath;
	private File file;
	private TextView versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		BJApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		useragreement = (RelativeLayout) findViewById(R.id.useragreement);
		FAQ = (RelativeLayout) findViewById(R.id.faq);
		clear = (RelativeLayout) findViewById(R.id.clear);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		versionName = (TextView) findViewById(R.id.versionName);
		// The label is fixed text followed by the version name that AppUtils reports for this app.
		versionName.setText("我要报价  v "
				+ AppUtils.getVersionName(getApplicationContext()));
		useragreement.setOnClickListener(this);
		FAQ.setOnClickListener(this);
		clear.setOnClickListener(this);
		feedback.setOnClickListener(this);

	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused; each navigation case only sets its target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.useragreement:
			intent.setClass(this, TermsActivity.class);
			startActivity(intent);
			break;
		case R.id.faq:
			intent.setClass(this, FaqActivity.class);
			startActivity(intent);
			break;

		case R.id.clear:
			// getFile also stores the directory in the file field that the delete call reads. The
			// success toast shows even when no external cache directory exists.
			if (getFile() != null) {
				DataCleanManager.deleteFolderFile(file.toString(), true);
			}
			ToastUtil.showToast(getApplicationContext(), "清除缓存成功！");
			break;
		case R.id.feedback:
			intent.setClass(this, FeedBackActivity.class);
			startActivity(intent);
			break;

		}

	}

	/**
	 * Android returns null for the external cache directory when external storage is unavailable.
	 * The size from getCacheSize goes into filePath; if it fails, the error is printed and the
	 * directory is still returned.
	 */
	private File getFile() {
		file = getApplicationContext().getExternalCacheDir();
		try {
			filePath = DataCleanManager.getCacheSize(file);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file;
	}
}
