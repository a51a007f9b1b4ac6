package com.example.baojia.LoadMoreListView;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉头和加载尾的基类：装入布局文件，按状态切换显示
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContent;
	private State mState = State.NONE;

	public LoadingLayout(Context context, int layoutId, int contentId) {
		super(context);
		View.inflate(context, layoutId, this);
		mContent = findViewById(contentId);
	}

	@Override
	public int getContentSize() {
		return mContent != null ? mContent.getHeight() : getHeight();
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	@Override
	public void setState(State state) {
		if (mState != state) {
			State old = mState;
			mState = state;
			onStateChanged(state, old);
		}
	}

	/**
	 * 状态改变时更新显示
	 */
	protected abstract void onStateChanged(State curState, State oldState);
}
