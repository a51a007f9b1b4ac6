/*
 * Downloads and decodes an image over a blocking URL stream; null covers both a thrown error and
 * data that BitmapFactory cannot decode.
 */
package com.example.baojia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class Util {

	// 下载图片，失败返回 null（在子线程中调用）
	public static Bitmap getbitmap(String imageUri) {
		try {
			InputStream is = new URL(imageUri).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
