package com.example.baojia.LoadMoreListView;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.baojia.R;

/**
 * 列表底部：加载更多时显示进度，没有更多数据时显示提示，其余时候隐藏
 */
public class FooterLoadingLayout extends LoadingLayout {

	private ProgressBar mProgressBar;
	private TextView mHint;

	public FooterLoadingLayout(Context context) {
		super(context, R.layout.pull_to_load_footer, R.id.pull_to_load_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		mHint = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		onStateChanged(State.RESET, State.NONE);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		if (curState == State.REFRESHING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHint.setText(R.string.pull_to_refresh_refreshing_label);
			setVisibility(View.VISIBLE);
		} else if (curState == State.NO_MORE_DATA) {
			mProgressBar.setVisibility(View.GONE);
			mHint.setText("没有更多数据了");
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
}
