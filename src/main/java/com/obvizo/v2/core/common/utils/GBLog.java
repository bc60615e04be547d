package com.obvizo.v2.core.common.utils;

import android.util.Log;

// The app's log, written to android.util.Log (a null message is written as "null")
public class GBLog {

	public static void v(String tag, String message) {
		Log.v(tag, String.valueOf(message));
	}

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void i(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void w(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void e(String tag, String message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}
}
