/*
 * Maps a Volley error to user-facing text: timeouts and server errors without a usable body get
 * the server-down string, network errors the no-internet string, and anything else the generic
 * one.
 */
package com.example.baojia.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.example.baojia.R;

import org.json.JSONObject;

/**
 * 把 Volley 的错误转成提示文字
 */
public class VolleyErrorHelper {

	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
			return context.getString(R.string.generic_server_down);
		}
		// NoConnectionError 也是 NetworkError
		if (error instanceof NetworkError) {
			return context.getString(R.string.no_internet);
		}
		if (error instanceof ServerError) {
			NetworkResponse response = ((ServerError) error).networkResponse;
			if (response != null && response.data != null) {
				try {
					// The server error body is read as UTF-8 JSON, and a non-empty message field
					// is shown as is; parse failures are only logged, and the fallback string
					// applies.
					String message = new JSONObject(new String(response.data, "UTF-8")).optString("message");
					if (!TextUtils.isEmpty(message)) {
						return message;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return context.getString(R.string.generic_server_down);
		}
		return context.getString(R.string.generic_error);
	}
}
