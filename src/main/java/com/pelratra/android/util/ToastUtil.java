/*
 * Shows a short Toast from text or a string resource, and does nothing when the Context is null.
 */
package com.pelratra.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间的 Toast 提示
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
