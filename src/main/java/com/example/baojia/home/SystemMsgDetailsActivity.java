/*
 * Shows one system message received as the serializable "DetailsInfo" extra: its title, its
 * formatted send time and its body.
 */
package com.example.baojia.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.baojia.R;
import com.example.baojia.entity.SystemMsgContentInfo;
import com.example.baojia.util.DateUtils;

public class SystemMsgDetailsActivity extends Activity {
	private SystemMsgContentInfo info;
	private TextView title,msgtime,msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smdetails);
		info = (SystemMsgContentInfo) getIntent().getSerializableExtra(
				"DetailsInfo");
		init();

	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		msgtime = (TextView) findViewById(R.id.msgtime);
		msg = (TextView) findViewById(R.id.msg);
		title.setText(info.getTitle().toString().trim());
		// add_time holds a numeric timestamp as text; it is parsed to a long and formatted by
		// DateUtils.
		long t = Long.parseLong(info.getAdd_time().toString().trim());
		String time = DateUtils.getDateToString(t);
		msgtime.setText(time);
		// Eight leading spaces indent the first line of the body.
		msg.setText("        "+info.getMsg().toString().trim());
	}
	public void back(View v) {
		finish();
	}

}
