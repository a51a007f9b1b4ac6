package com.example.baojia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存打开过的 Activity，退出时一并关闭；初始化图片加载器；持有全应用共用的请求队列。
 */
public class BJApplication extends Application {
	private static BJApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private RequestQueue requestQueue;

	public static BJApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	// 所有请求共用一个队列，只启动一组网络线程
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	// 添加 Activity 到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有 Activity，退出程序
	public void appExit(Context context) {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
