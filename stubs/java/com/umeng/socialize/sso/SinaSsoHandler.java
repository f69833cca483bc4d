// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Sina Weibo, through the Weibo client. It is built without a context, so isClientInstalled()
 * answers false; the controller checks with the caller's context instead.
 */
public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(null, "com.sina.weibo");
	}

	@Override
	public SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.SINA;
	}
}
