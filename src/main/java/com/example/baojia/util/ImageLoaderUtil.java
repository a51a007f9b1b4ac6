/*
 * Loads a URL into an ImageView with Universal Image Loader, showing one placeholder while loading
 * and another for empty or failed URLs, with memory and disk caching; the options are rebuilt on
 * every call.
 */
package com.example.baojia.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtil {

	// 显示网络图片：加载中显示 loadingId，地址为空或失败显示 failId
	public static void getImage(Context context, ImageView imageView, String url,
			int loadingId, int failId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingId)
				.showImageForEmptyUri(failId)
				.showImageOnFail(failId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
