/*
 * Copies a bitmap onto a new ARGB canvas and draws a watermark in the bottom-right corner. The
 * mark is shrunk to at most a third of the width and height and set in from the edges by one
 * fiftieth of the shorter side.
 */
package com.pelratra.cardd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.pelratra.cardd.R;

/**
 * 水印
 */
public class WaterMarkUtil {

	/**
	 * 在图片右下角画上水印，返回新图片（原图不变）
	 * 
	 * @param src 原图
	 * @param watermark 水印图片；为null时用应用自带的水印图 R.drawable.ic_watermark
	 */
	public static Bitmap createBitmap(Context context, Bitmap src, Bitmap watermark) {
		if (src == null) {
			return null;
		}
		if (watermark == null) {
			// decodeResource can give null; the copy is then returned without a watermark.
			watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_watermark);
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		if (watermark != null) {
			// 水印不超过原图宽高的1/3
			float scale = Math.min(1f, Math.min(w / 3f / watermark.getWidth(), h / 3f / watermark.getHeight()));
			// Math.max keeps each side at least 1 px, since createScaledBitmap rejects zero sizes.
			int ww = Math.max(1, (int) (watermark.getWidth() * scale));
			int wh = Math.max(1, (int) (watermark.getHeight() * scale));
			Bitmap mark = Bitmap.createScaledBitmap(watermark, ww, wh, true);
			// On a 600x400 image the margin is 8 px.
			int margin = Math.min(w, h) / 50;
			canvas.drawBitmap(mark, w - ww - margin, h - wh - margin, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		return result;
	}
}
