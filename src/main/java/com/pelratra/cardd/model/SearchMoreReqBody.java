/*
 * Request body for a paged search that adds violation filters to what PageReqBody carries. The
 * constructor passes page and pageSize up and sets only the handling status and violation type;
 * every other filter stays null until its setter is called.
 */
package com.pelratra.cardd.model;

import com.pelratra.cardd.http.PageReqBody;

public class SearchMoreReqBody extends PageReqBody{
	String vioType;
	/**
	 * Driver filters and vehicle filters share this one body; which of them a search fills is left
	 * to the caller.
	 */
	String drivingNum;
	String fileNum;
	String drivingName;
	String licenseNum;
	String vehicleNum;
	String engineNum;
	String city;
	// 处理状态
	String isHandle;

	/**
	 * Page values are Strings here and go to PageReqBody unchanged, so no numeric check happens in
	 * this class.
	 */
	public SearchMoreReqBody(String page, String pageSize, String isHandle,
			String vioType) {
		super(page, pageSize);
		this.isHandle = isHandle;
		this.vioType = vioType;
	}
	
	public String getIsHandle() {
		return isHandle;
	}
	public void setIsHandle(String isHandle) {
		this.isHandle = isHandle;
	}
	public String getVioType() {
		return vioType;
	}
	public void setVioType(String vioType) {
		this.vioType = vioType;
	}
	public String getLicenseNum() {
		return licenseNum;
	}
	public void setLicenseNum(String licenseNum) {
		this.licenseNum = licenseNum;
	}
	public String getVehicleNum() {
		return vehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
	}
	public String getDrivingNum() {
		return drivingNum;
	}
	public void setDrivingNum(String drivingNum) {
		this.drivingNum = drivingNum;
	}
	public String getFileNum() {
		return fileNum;
	}
	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
	}
	public String getDrivingName() {
		return drivingName;
	}
	public void setDrivingName(String drivingName) {
		this.drivingName = drivingName;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getEngineNum() {
		return engineNum;
	}
	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}
	
}
