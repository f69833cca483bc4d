// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.controller;

import java.util.EnumMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Share and third-party sign-in. Both go through the platform's client app, found through the
 * SSO handler registered for the platform. Sign-in needs that client and the platform's
 * service to answer, and neither does here, so it always ends in onError. A share is handed
 * the content set for the platform and succeeds when the platform's client is installed.
 * Listeners are called on the main thread, after the calling method has returned.
 */
public class UMSocialService {
	private final SocializeEntity entity;
	private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Keeps the content for its platform, replacing what was set for it before. */
	public synchronized void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.getTargetPlatform(), content);
	}

	/** The content last set for that platform, or null. */
	public synchronized BaseShareContent getShareMedia(SHARE_MEDIA platform) {
		return shareMedia.get(platform);
	}

	/**
	 * Shares the content set for the platform. Reports ST_CODE_SUCCESSED when there is content
	 * and the platform's client is installed, ST_CODE_ERROR otherwise.
	 */
	public void postShare(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		final boolean ok = getShareMedia(platform) != null && isClientInstalled(context, platform);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, ok ? StatusCode.ST_CODE_SUCCESSED : StatusCode.ST_CODE_ERROR, entity);
			}
		});
	}

	/** Third-party authorisation: reports onStart, then onError. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		// Unlike the Umeng SDK, which hands authorisation to the platform's client, this stub
		// never calls onComplete: every call ends in onError.
		final String reason = isClientInstalled(context, platform)
				? "authorisation by " + platform + " got no answer"
				: "the " + platform + " client is not installed";
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new SocializeException(reason), platform);
			}
		});
	}

	/** The user's profile on the platform: none can be had, so info is null. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The SDK fetches the profile; this stub always reports ST_CODE_ERROR.
				listener.onComplete(StatusCode.ST_CODE_ERROR, null);
			}
		});
	}

	/** Removes the platform's authorisation; no authorisation is ever kept, so this succeeds. */
	public void deleteOauth(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(StatusCode.ST_CODE_SUCCESSED, entity);
			}
		});
	}

	private boolean isClientInstalled(Context context, SHARE_MEDIA platform) {
		UMSsoHandler handler = getConfig().getSsoHandler(platform.getReqCode());
		return handler != null && handler.isClientInstalled(context);
	}
}
