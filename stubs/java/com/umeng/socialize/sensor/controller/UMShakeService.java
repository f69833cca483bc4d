// Stand-in for the Umeng social SDK (shake and screenshot, com.umeng.socialize.sensor / com.umeng.scrshot): not served by any registry in the API the code calls.
package com.umeng.socialize.sensor.controller;

import android.app.Activity;

import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;

/** Shake-to-share service; the app uses its screenshot. */
public class UMShakeService implements UMScrShotController {

	/** Captures the screen through the adapter and hands the bitmap to the listener at once. */
	@Override
	public void takeScrShot(Activity activity, UMAppAdapter adapter, OnScreenshotListener listener) {
		listener.onComplete(adapter.getBitmap());
	}
}
