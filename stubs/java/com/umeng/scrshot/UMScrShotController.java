// Stand-in for the Umeng social SDK (shake and screenshot, com.umeng.socialize.sensor / com.umeng.scrshot): not served by any registry in the API the code calls.
package com.umeng.scrshot;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.scrshot.adapter.UMAppAdapter;

/** Takes a screenshot of a screen and hands it to a listener. */
public interface UMScrShotController {

	void takeScrShot(Activity activity, UMAppAdapter adapter, OnScreenshotListener listener);

	/** Gets the screenshot, or null when the screen could not be drawn. */
	interface OnScreenshotListener {
		void onComplete(Bitmap bitmap);
	}
}
