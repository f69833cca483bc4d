/*
 * Password reset request body: phone number, verification code and new password, set by the
 * caller, beside the inherited user id.
 */
package com.pelratra.cardd.model;

import com.pelratra.cardd.http.BaseReqBody;

/**
 * 忘记密码请求（yh0024）
 */
public class ForgetPwdRequest extends BaseReqBody {
	private String phoneNum;// 手机号
	private String veriCode;// 验证码
	private String newPwd;// 新密码

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setVeriCode(String veriCode) {
		this.veriCode = veriCode;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
