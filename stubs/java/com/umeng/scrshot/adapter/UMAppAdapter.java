// Stand-in for the Umeng social SDK (shake and screenshot, com.umeng.socialize.sensor / com.umeng.scrshot): not served by any registry in the API the code calls.
package com.umeng.scrshot.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Captures what an activity's window shows. */
public class UMAppAdapter {
	private final Activity activity;

	public UMAppAdapter(Activity activity) {
		this.activity = activity;
	}

	/** The window drawn into a bitmap, or null when the window has not been laid out. */
	public Bitmap getBitmap() {
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
