/*
 * Static helpers over a Context: this app's package info, the display metrics, and hiding the soft
 * keyboard.
 */
package com.pelratra.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用信息、屏幕、软键盘
 */
public class AppUtil {

	/**
	 * 本应用的包信息（版本号、版本名）
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package is not expected to fail, so the checked exception
			// is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 屏幕尺寸
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 关闭软键盘
	 */
	public static void closeSoftInput(Context context) {
		// Only an Activity has a focused view or window to take a token from; other contexts
		// return at once.
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		if (focus == null) {
			focus = ((Activity) context).getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
