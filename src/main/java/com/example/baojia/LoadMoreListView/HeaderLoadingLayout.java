package com.example.baojia.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.baojia.R;

/**
 * 下拉刷新的头部：箭头、进度圈、提示文字和最后更新时间
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mHint;
	private TextView mTime;

	public HeaderLoadingLayout(Context context) {
		super(context, R.layout.pull_to_refresh_header, R.id.pull_to_refresh_header_content);
		mArrow = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		mHint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTime = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		onStateChanged(State.RESET, State.NONE);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		boolean refreshing = curState == State.REFRESHING;
		mArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		mArrow.setRotation(curState == State.RELEASE_TO_REFRESH ? 180 : 0);
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		if (refreshing) {
			mHint.setText(R.string.pull_to_refresh_refreshing_label);
		} else if (curState == State.RELEASE_TO_REFRESH) {
			mHint.setText(R.string.pull_to_refresh_release_label);
		} else {
			mHint.setText(R.string.pull_to_refresh_pull_label);
		}
		if (oldState == State.REFRESHING) {
			mTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
	}
}
