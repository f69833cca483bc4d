/*
 * Moves a view left and right around where it rests, as an endless loading animation.
 */
package com.pelratra.cardd.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class AnimUtil {

	/**
	 * 加载中的小车动画：小车左右来回行驶，直到调用者 clearAnimation()
	 * 
	 * @param v 小车图片
	 * @param distance 来回移动的距离(dp)
	 */
	public static void playCarAnimation(View v, float distance) {
		if (v == null) {
			return;
		}
		// dp is converted to pixels. With distance 40 at density 2 the view swings between -40 and
		// +40 px, 80 px in all.
		float px = distance * v.getResources().getDisplayMetrics().density;
		TranslateAnimation animation = new TranslateAnimation(-px / 2, px / 2, 0, 0);
		animation.setDuration(600);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		// Clearing first replaces any animation already running on the view instead of stacking on
		// it.
		v.clearAnimation();
		v.startAnimation(animation);
	}
}
