/*
 * Pairs two string values with plain accessors; validTime stays text, so any expiry check or
 * parsing is left to callers.
 */
package com.pelratra.cardd.model;

public class VerifyCodeRespons {
	private String msgNum; // 数字验证码
	private String validTime; // 有效时间

	public String getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

}
