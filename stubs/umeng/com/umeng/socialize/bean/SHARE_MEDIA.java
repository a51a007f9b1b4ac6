// Stand-in for the QQ/WeChat sign-in SDK (com.umeng.socialize): only what the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only two platforms, where the real enum lists many more.
	 */
	QQ, WEIXIN
}
