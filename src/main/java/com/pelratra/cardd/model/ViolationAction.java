/*
 * One traffic violation record, read-only after deserialization. Every value, fine, score and
 * coordinates included, is a string, so parse latitude and longitude before using them as numbers,
 * and parse fine and score before summing them.
 */
package com.pelratra.cardd.model;

/**
 * 违章记录
 */
public class ViolationAction {
	private String time;// 违章时间
	private String address;// 违章地点
	private String action;// 违章行为
	private String fine;// 罚款
	private String score;// 扣分
	private String actionCount;// 全市同样违章人数
	private String brand;// 车辆品牌
	private String latitude;// 纬度
	private String longitude;// 经度

	public String getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}

	public String getAction() {
		return action;
	}

	public String getFine() {
		return fine;
	}

	public String getScore() {
		return score;
	}

	public String getActionCount() {
		return actionCount;
	}

	public String getBrand() {
		return brand;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
