/*
 * Adds the driving number that an infraction count belongs to; the constructor hands the count to
 * VioBrief before storing the number.
 */
package com.pelratra.cardd.model;

/**
 * 驾驶证违章简报相关的数据发生变化
 * 
 */
public class DriverVioBrief extends VioBrief {
	String drivingNum;

	public DriverVioBrief(int infractions, String drivingNum) {
		super(infractions);
		this.drivingNum = drivingNum;
	}

	public String getDrivingNum() {
		return drivingNum;
	}

	public void setDrivingNum(String drivingNum) {
		this.drivingNum = drivingNum;
	}
}
