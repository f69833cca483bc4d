// Stand-in for the Umeng social SDK (com.umeng.socialize): not served by any registry in the API the code calls.
package com.umeng.socialize.bean;

/** The platforms that share and third-party sign-in go to. */
public enum SHARE_MEDIA {
	SINA(1), QQ(2), QZONE(3), WEIXIN(4), WEIXIN_CIRCLE(5);

	private final int reqCode;

	SHARE_MEDIA(int reqCode) {
		this.reqCode = reqCode;
	}

	/** The code the platform's SSO handler is registered under. */
	public int getReqCode() {
		return reqCode;
	}
}
