// Stand-in for the QQ/WeChat sign-in SDK (com.umeng.socialize): only what the app calls.
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Empty body, while the real activity handles Weibo share callbacks.
 */
public class WBShareCallBackActivity extends Activity {
}
