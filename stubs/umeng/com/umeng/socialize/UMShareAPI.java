// Stand-in for the QQ/WeChat sign-in SDK (com.umeng.socialize): answers at once, no network.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Every call completes synchronously through the listener. getPlatformInfo gives the profile of
 * the account set for the platform (one default each; setAccount picks another).
 */
public class UMShareAPI {
	private static final UMShareAPI api = new UMShareAPI();
	private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<SHARE_MEDIA, Map<String, String>>();

	static {
		setAccount(SHARE_MEDIA.QQ, "qq-openid-1", "QQ 用户", "");
		setAccount(SHARE_MEDIA.WEIXIN, "wx-openid-1", "微信用户", "");
	}

	/** Sets the account that signs in next on this platform. */
	public static void setAccount(SHARE_MEDIA platform, String openid, String name, String headUrl) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("openid", openid);
		if (platform == SHARE_MEDIA.QQ) {
			m.put("screen_name", name);
			m.put("profile_image_url", headUrl);
		} else {
			m.put("nickname", name);
			m.put("headimgurl", headUrl);
		}
		accounts.put(platform, m);
	}

	public static UMShareAPI get(Context context) {
		return api;
	}

	/**
	 * Answers at once with the stored profile; the real SDK opens the platform client and answers
	 * later.
	 */
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onComplete(platform, 0, accounts.get(platform));
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onComplete(platform, 1, null);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		listener.onComplete(platform, 2, accounts.get(platform));
	}

	/**
	 * Empty; the real SDK passes login results here to the waiting listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
