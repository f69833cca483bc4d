/*
 * Decodes a Bitmap from a Uri through the ContentResolver; null arguments or any failure while
 * opening or decoding give null.
 */
package com.pelratra.cardd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 从Uri读取图片（如裁剪后写到文件里的照片）
	 * 
	 * @return 读取失败时为null
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, and errors while closing are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
