/*
 * Converts dp to pixels with the system display density.
 */
package com.pelratra.cardd.util;

import android.content.res.Resources;

/**
 * dp与像素换算
 */
public class DipUtil {

	/**
	 * dp转为像素（按屏幕密度，四舍五入）
	 */
	public static int dpChangePix(int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds: 5 dp at density 1.5 is 7.5, giving 8.
		return (int) (dp * density + 0.5f);
	}
}
