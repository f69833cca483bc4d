/*
 * Builds display options for Universal Image Loader: one shared set for ordinary images, and a new
 * rounded-avatar set on each call.
 */
package com.pelratra.cardd.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelratra.cardd.R;

/**
 * universal-image-loader 的显示参数
 */
public class ImageLoaderUtil {

	/**
	 * Built on first use and returned on every later call.
	 */
	private static DisplayImageOptions commonOptions;

	/**
	 * 普通图片：内存与磁盘缓存，按EXIF方向显示
	 */
	public static DisplayImageOptions getCommonImageOptions() {
		if (commonOptions == null) {
			// RGB_565 takes half the memory per pixel of ARGB_8888 but has no alpha channel.
			commonOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return commonOptions;
	}

	/**
	 * 圆形头像：边长sizeDp的头像画成圆（圆角半径为边长一半），无图或失败时显示默认头像
	 */
	public static DisplayImageOptions getRoundAvaterImageOptions(Context context, int sizeDp) {
		// The radius is half the side in pixels, rounded. 60 dp at density 2 is 120 px, so the
		// radius is 60 and the corners meet in a circle.
		int radius = (int) (sizeDp * context.getResources().getDisplayMetrics().density / 2 + 0.5f);
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.mine_default_icon_login)
				.showImageOnFail(R.drawable.mine_default_icon_login)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
	}
}
