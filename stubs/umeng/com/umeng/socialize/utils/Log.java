// Stand-in for the QQ/WeChat sign-in SDK (com.umeng.socialize): only what the app calls.
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
