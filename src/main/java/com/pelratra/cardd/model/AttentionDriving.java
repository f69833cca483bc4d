/*
 * Holds six string values for one tracked entry, such as its driving and file numbers, each with a
 * getter and setter. The fields are package-private, so other classes in this model package can
 * also read and write them directly, bypassing the accessors.
 */
package com.pelratra.cardd.model;

public class AttentionDriving {
	String msgNum;
	String fileNum;
	String name;
	String drivingNum;
	String drivingCer;
	String isMine;
	
	public String getMsgNum() {
		return msgNum;
	}
	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}
	public String getFileNum() {
		return fileNum;
	}
	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDrivingNum() {
		return drivingNum;
	}
	public void setDrivingNum(String drivingNum) {
		this.drivingNum = drivingNum;
	}
	public String getDrivingCer() {
		return drivingCer;
	}
	public void setDrivingCer(String drivingCer) {
		this.drivingCer = drivingCer;
	}
	public String getIsMine() {
		return isMine;
	}
	public void setIsMine(String isMine) {
		this.isMine = isMine;
	}
}
