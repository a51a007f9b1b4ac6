/*
 * Empty subclass of Umeng's Weibo share callback activity, inheriting all its behavior.
 */
package com.example.baojia.home;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
