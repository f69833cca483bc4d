/*
 * Wraps the Umeng social service held in AppContext to share to WeChat, WeChat Moments, QQ, QZone
 * and Sina Weibo. The constructor sets the platform list, and addCustomPlatforms registers the SSO
 * handlers. The installed checks read those handlers back from the same config by request code, so
 * call addCustomPlatforms first. setShareContent builds one content object per platform from the
 * same title, text, link and image, and postShare then opens the custom share board.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;

import com.pelratra.android.util.DebugUtil;
import com.pelratra.android.util.ToastUtil;
import com.pelratra.cardd.R;
import com.pelratra.cardd.global.AppContext;
import com.pelratra.cardd.util.WaterMarkUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengUtil {
	public static final String DESCRIPTOR = "com.umeng.share";
	/**
	 * The QQ and QZone SSO handlers both receive this id and key.
	 */
	private final String KEY_APPID_QQ = "YOUR_QQ_APP_ID";
	private final String KEY_APPKEY_QQ = "YOUR_QQ_APP_KEY";
	/**
	 * The WeChat friend handler and the Moments handler share this id and secret.
	 */
	private final String KEY_APPID_WEIXIN = "YOUR_WEIXIN_APP_ID";
	private final String KEY_APPSECRET_WEIXIN = "YOUR_WEIXIN_APP_SECRET";
	/**
	 * A reference to the controller in AppContext, not a new one, so every instance configures and
	 * shares through the same object.
	 */
	private final UMSocialService mController;

	public UmengUtil() {
		mController = AppContext.umengController;
		// Runs in every constructor call, so each new instance sets this list again on the shared
		// controller.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
	}

	public UMSocialService getmController() {
		return mController;
	}

	/**
	 * Sets the Sina handler on the config first, then registers the WeChat handlers and then the
	 * QQ and QZone handlers. The activity goes to the WeChat, QQ and QZone handler constructors.
	 */
	public void addCustomPlatforms(Activity activity) {
		// 配置SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		addWXPlatform(activity);
		addQQQZonePlatform(activity);
	}

	/**
	 * 添加QQ和QQ空间平台支持
	 */
	private void addQQQZonePlatform(Activity activity) {
		String appId = KEY_APPID_QQ;
		String appKey = KEY_APPKEY_QQ;
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId,
				appKey);
		// addToSocialSDK registers the handler with the SDK. QZone is registered next with the
		// same id and key.
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform(Activity activity) {
		String appId = KEY_APPID_WEIXIN;
		String appSecret = KEY_APPSECRET_WEIXIN;

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, appId, appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, appId,
				appSecret);
		// A second handler with the same credentials, flagged for Moments, so friends and Moments
		// are registered as separate targets.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 设置各平台的分享内容
	 * @param title
	 * @param description
	 * @param targetUrl
	 * @param bitmap
	 */
	public void setShareContent(String title, String description, String targetUrl, Bitmap bitmap) {
		DebugUtil.d("分享url-->" + targetUrl);
		// With no bitmap, the launcher icon is shared. A supplied bitmap is passed through
		// WaterMarkUtil.createBitmap with a null third argument, and the result replaces it.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(AppContext
					.getContext().getResources(), R.drawable.ic_launcher);
		} else {
			bitmap = WaterMarkUtil.createBitmap(AppContext.getContext(),
					bitmap,null);
		}
		// All five content objects reuse this single UMImage.
		UMImage umImage = new UMImage(AppContext.getContext(), bitmap);
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(description);
		// 设置title
		weixinContent.setTitle(title);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(targetUrl);
		// 设置分享图片
		weixinContent.setShareImage(umImage);
		// Each platform gets its own content object, which is handed to the shared controller
		// through setShareMedia.
		mController.setShareMedia(weixinContent);
		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(description);
		// 设置朋友圈title
		circleMedia.setTitle(description);
		circleMedia.setShareImage(umImage);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(description);
		qzone.setTitle(title);
		qzone.setShareImage(umImage);
		qzone.setTargetUrl(targetUrl);
		mController.setShareMedia(qzone);
		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(description);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);
		// 新浪微博
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(description);
		sinaContent.setTitle(title);
		
		sinaContent.setTargetUrl(targetUrl);
		sinaContent.setShareImage(umImage);
		mController.setShareMedia(sinaContent);
	}

	/**
	 * 弹出自定义的分享面板
	 * 
	 * @param activity
	 */
	public void postShare(Activity activity) {
		// A new board is created on each call and shown at the bottom of the window's decor view
		// with zero offsets.
		CustomShareBoard shareBoard = new CustomShareBoard(activity);
		shareBoard.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Looks up the SSO handler registered under this medium's request code and asks whether its
	 * client app is installed.
	 */
	public boolean isClientInstalled(SHARE_MEDIA share_MEDIA) {
		return mController.getConfig()
				.getSsoHandler(share_MEDIA.getReqCode()).isClientInstalled();
	}

	/**
	 * 检测QQ 和 WEIXIN是否安装
	 * @param share_MEDIA
	 * @return
	 */
	public boolean isQQWEIXINInstalled(Activity activity,
			SHARE_MEDIA share_MEDIA) {
		// Starts as true, so any other medium, such as Sina, passes without a check or a toast.
		boolean result = true;
		if (share_MEDIA == SHARE_MEDIA.QQ
				|| share_MEDIA == SHARE_MEDIA.QZONE) {
			boolean isInstalled = mController.getConfig()
					.getSsoHandler(share_MEDIA.getReqCode()).isClientInstalled();
			// QQ and QZone both show the same QQ-not-installed message.
			if (!isInstalled) {
				result = false;
				ToastUtil.showToast(activity, activity.getResources().getString(
						R.string.login_third_qq_not_installed));
			}
		} else if (share_MEDIA == SHARE_MEDIA.WEIXIN
				|| share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE) {
			boolean isInstalled = mController.getConfig()
					.getSsoHandler(share_MEDIA.getReqCode()).isClientInstalled();
			// WeChat and Moments both show the WeChat-not-installed message.
			if (!isInstalled) {
				result = false;
				ToastUtil.showToast(activity, activity.getResources().getString(
						R.string.login_third_weixin_not_installed));
			}
		}
		return result;
	}
}
