/*
 * Third-party login body holding the account id, platform code, nickname and avatar path from that
 * platform, beside the inherited user id. platform is the text code "3", "4" or "5".
 */
package com.pelratra.cardd.model;

import com.pelratra.cardd.http.BaseReqBody;

/**
 * 第三方登录请求（yh0023）
 */
public class ThirdLoginRequest extends BaseReqBody {
	private String otherId;// 第三方账号id
	private String platform;// 平台 3：QQ|4：微信|5：微博
	private String nick;// 昵称
	private String path;// 头像地址

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
