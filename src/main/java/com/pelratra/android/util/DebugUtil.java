/*
 * Sends debug messages to Logcat under one fixed tag unless the static switch, on by default, has
 * been turned off.
 */
package com.pelratra.android.util;

import android.util.Log;

/**
 * 调试日志，setEnabled(false) 后不再输出
 */
public class DebugUtil {

	private static final String TAG = "cardd";
	private static boolean enabled = true;

	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	public static void d(String msg) {
		if (enabled) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
