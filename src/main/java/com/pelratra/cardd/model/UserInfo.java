/*
 * Profile of the logged-in user, with a getter and setter for every field, all as strings. sex
 * uses the same codes "200", "300" and "400" as ModifyUserInfoRequest, so the value passes between
 * the two unchanged.
 */
package com.pelratra.cardd.model;

/**
 * 登录用户信息
 */
public class UserInfo {
	private String userID;// 用户id
	private String phoneNum;// 手机号
	private String userName;// 昵称
	/**
	 * headImage here is an address, while ModifyUserInfoRequest sends the picture itself as
	 * Base64, so one must not be copied into the other.
	 */
	private String headImage;// 头像地址
	private String sex;// 性别 200：男|300：女|400：保密
	private String qq;// 绑定的QQ
	private String weixin;// 绑定的微信
	private String weibo;// 绑定的微博

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
}
