/*
 * Gives access to the Universal Image Loader singleton and builds display options that show one
 * placeholder for loading, empty and failed images, with memory and disk caching.
 */
package com.example.baojia.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderHelper {

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	// 加载中、地址为空、加载失败都显示 drawableId
	public static DisplayImageOptions initOptions(int drawableId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableId)
				.showImageForEmptyUri(drawableId)
				.showImageOnFail(drawableId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
