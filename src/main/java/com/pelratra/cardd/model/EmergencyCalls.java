/*
 * One emergency contact: type, name, number to dial, number shown and an optional icon, all fixed
 * at construction.
 */
package com.pelratra.cardd.model;

import android.graphics.drawable.Drawable;

/**
 * 紧急电话 1：同城推荐|2：常用救援|3：保险公司
 */
public class EmergencyCalls {
	private int type;// 类型
	private String title;// 名称
	private String phoneNum;// 拨打号码
	private String des;// 显示的号码
	private Drawable image;// 图标，无则为null

	public EmergencyCalls(int type, String title, String phoneNum, String des, Drawable image) {
		super();
		this.type = type;
		this.title = title;
		this.phoneNum = phoneNum;
		this.des = des;
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	/** 拨打号码；保险公司只给了显示的号码，就拨它 */
	public String getPhoneNum() {
		// When phoneNum is null and des is set, the shown number is the one dialled; when both are
		// null, the result is null.
		return phoneNum != null ? phoneNum : des;
	}

	public String getDes() {
		return des;
	}

	public Drawable getImage() {
		return image;
	}
}
