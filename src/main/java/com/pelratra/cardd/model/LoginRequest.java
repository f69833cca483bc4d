/*
 * Login request body with setter-only fields beside the inherited user id; loginType "1" goes with
 * pwd and "2" goes with veriCode.
 */
package com.pelratra.cardd.model;

import com.pelratra.cardd.http.BaseReqBody;

/**
 * 登录请求（yh0022）
 */
public class LoginRequest extends BaseReqBody {
	private String loginType;// 登录类型 1：密码登录|2：验证码登录
	private String user;// 账号
	private String pwd;// 密码
	private String veriCode;// 验证码

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setVeriCode(String veriCode) {
		this.veriCode = veriCode;
	}
}
