/*
 * Formats an epoch-millisecond value to minute precision in the default time zone, using a fresh
 * formatter on every call.
 */
package com.example.baojia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	// 毫秒时间戳转成日期字符串
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
