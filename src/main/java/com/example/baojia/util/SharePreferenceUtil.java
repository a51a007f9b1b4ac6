/*
 * Wraps one private preferences file that holds the login state and the cached user info. Every
 * setter writes with commit, so the value is on disk before the call returns and later readers see
 * it.
 */
package com.example.baojia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.baojia.entity.Userinfo;
import com.google.gson.Gson;

/**
 * 本地保存登录状态和用户信息
 */
public class SharePreferenceUtil {
	private static final String SP_NAME = "baojia_user";
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setStringValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/**
	 * Both keys are written in one commit, so they are stored together.
	 */
	public void setStringValue(String key1, String value1, String key2, String value2) {
		sp.edit().putString(key1, value1).putString(key2, value2).commit();
	}

	public int getIntValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setintValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	// 是否已登录
	public boolean getIsLogin() {
		return sp.getBoolean("key_IsLogin", false);
	}

	// 缓存的用户信息（getUser 的返回）
	public Userinfo getUserInfo() {
		// With nothing stored, the empty default makes Gson return null instead of a Userinfo.
		return new Gson().fromJson(sp.getString("key_userinfo", ""), Userinfo.class);
	}

	public void clear() {
		// Removes every key, including the login flag and the cached user info.
		sp.edit().clear().commit();
	}
}
