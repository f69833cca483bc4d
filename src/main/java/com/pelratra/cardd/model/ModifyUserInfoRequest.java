/*
 * Profile change request body; any field left unset stays null.
 */
package com.pelratra.cardd.model;

import com.pelratra.cardd.http.BaseReqBody;

/**
 * 修改个人资料请求（yh0005），只填要修改的一项。
 */
public class ModifyUserInfoRequest extends BaseReqBody {
	private String userName;// 昵称
	private String sex;// 性别 200：男|300：女|400：保密
	/**
	 * headImage carries the picture itself as Base64 text, not a path or an address, so it can be
	 * long.
	 */
	private String headImage;// 头像（Base64）

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
}
