/*
 * Holds one followed car: plate number, certification state, type and nickname, all kept as
 * strings as received.
 */
package com.pelratra.cardd.model;

/**
 * 关注的车辆（cl0002 应答列表项）
 */
public class AttentionCar {
	private String licenseNum;// 车牌号
	/**
	 * Compare vehicleCer with the text "0", "1" or "2", not with numbers.
	 */
	private String vehicleCer;// 认证状态 0：未认证|1：认证中|2：已认证
	private String vehicleType;// 车辆类型
	private String nick;// 昵称

	public String getLicenseNum() {
		return licenseNum;
	}

	public void setLicenseNum(String licenseNum) {
		this.licenseNum = licenseNum;
	}

	public String getVehicleCer() {
		return vehicleCer;
	}

	public void setVehicleCer(String vehicleCer) {
		this.vehicleCer = vehicleCer;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
