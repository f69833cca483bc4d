/*
 * Request body asking for a verification code for the given phone number.
 */
package com.pelratra.cardd.model;

import com.pelratra.cardd.http.BaseReqBody;

/**
 * 获取验证码请求（yz0001）
 */
public class VerifyRequest extends BaseReqBody {
	private String phoneNum;// 手机号

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
