/*
 * Reads the installed package's versionName through the package manager, returning an empty string
 * when the lookup fails.
 */
package com.example.baojia.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	// 读取 AndroidManifest 中的 versionName
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
