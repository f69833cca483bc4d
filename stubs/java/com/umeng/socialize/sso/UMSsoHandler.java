// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * Hands sign-in and share for one platform to that platform's client app, which must be
 * installed on the device.
 */
public abstract class UMSsoHandler {
	private final Context context;
	private final String clientPackage;

	protected UMSsoHandler(Context context, String clientPackage) {
		this.context = context == null ? null : context.getApplicationContext();
		this.clientPackage = clientPackage;
	}

	/** The platform this handler serves. */
	public abstract SHARE_MEDIA getTarget();

	/** Registers this handler in the share configuration. */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** Whether the platform's client app is installed; false when the handler has no context. */
	public boolean isClientInstalled() {
		return isClientInstalled(context);
	}

	public boolean isClientInstalled(Context context) {
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
