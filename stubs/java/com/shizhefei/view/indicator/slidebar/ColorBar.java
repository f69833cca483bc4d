// Stand-in for the shizhefei view-pager indicator library (com.shizhefei.view.indicator): not served by any registry in the API the code calls.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A solid bar of one colour and a fixed height in pixels. */
public class ColorBar implements ScrollBar {
	private final Paint paint = new Paint();
	private final int height;

	public ColorBar(Context context, int color, int height) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		this.height = height;
	}

	@Override
	public int getHeight(int tabHeight) {
		return Math.min(height, tabHeight);
	}

	@Override
	public void draw(Canvas canvas, int left, int top, int right, int bottom) {
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
