/*
 * Converts between dp and pixels using the screen density, and detaches a view from its parent.
 */
package com.pelratra.android.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 视图工具
 */
public class ViewUtil {

	/**
	 * dp 转 px
	 */
	public static float dip2px(Context context, float dipValue) {
		// No rounding: 10 dp at density 1.5 gives 15.0 px.
		return dipValue * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * px 转 dp
	 */
	public static float px2dip(Context context, float pxValue) {
		return pxValue / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 从父视图中移除
	 */
	public static void removeSelfFromParent(View view) {
		if (view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		// Only a ViewGroup parent can remove the view; a null view or any other parent leaves it
		// as is.
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}
}
