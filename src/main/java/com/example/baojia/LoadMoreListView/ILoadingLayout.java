package com.example.baojia.LoadMoreListView;

/**
 * Contract for a loading layout: it reports its content height, takes pull progress and holds one
 * State at a time.
 */
public interface ILoadingLayout {

	public enum State {

		/**
		 * 初始化，无任何状态
		 */
		NONE,
		/**
		 * 重置到刚开始的状态
		 */
		RESET,
		/**
		 * 下拉刷新状态
		 */
		PULL_TO_REFRESH,
		/**
		 * 释放刷新状态
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 正在加载状态
		 */
		REFRESHING,
		/**
		 * 正在加载状态
		 */
		@Deprecated
		LOADING,
		/**
		 * 没有数据
		 */
		NO_MORE_DATA
	}

	/**
	 * 获取内容部分高度
	 * 
	 * @return
	 */
	public int getContentSize();

	/**
	 * 获取当前状态
	 * 
	 * @return
	 */
	public State getState();

	/**
	 * 滑动百分比
	 * 
	 * @param scaleOfLayout
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * 设置状态
	 * 
	 * @param state
	 */
	public void setState(State state);

}
