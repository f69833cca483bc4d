// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** QQ Zone, through the QQ client. The app id and key identify the app to that client. */
public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, "com.tencent.mobileqq");
	}

	@Override
	public SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.QZONE;
	}
}
