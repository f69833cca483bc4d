/*
 * Maps one violation record onto a table named violation, with each field tied by annotation to
 * the named column and id marked as the key in _id. Records are told apart by vioType, and
 * getVioName returns licenseNum or fileNum depending on it. Counts, score, fine and day count are
 * Strings, while random and isAtted are ints and isExist a boolean. The class is Serializable, so
 * every field travels with a serialized instance.
 */
package com.pelratra.cardd.model;

import com.pelratra.android.db.Column;
import com.pelratra.android.db.Id;
import com.pelratra.android.db.Table;

import java.io.Serializable;

// 违章数据表
@Table(name = "violation")
public class Violation implements Serializable{
	/**
	 * Holds 0 until set, since no constructor assigns it.
	 */
	@Id
	@Column(name = "_id")
    int id;
	@Column(name = "vio_type")
	String vioType;
	@Column(name = "license_num", type = "")
	String licenseNum;
	@Column(name = "vehicle_num")
	String vehicleNum;
	@Column(name = "driving_num")
	String drivingNum;
	@Column(name = "file_num")
	String fileNum;
	@Column(name = "driving_name")
	String drivingName;

	/**
	 * Counts and amounts below are text, so sums or comparisons need parsing first.
	 */
	@Column(name = "vio_count")
	String vioCount;
	@Column(name = "score")
	String score;//被扣分数
	@Column(name = "fine")
	String fine;//被罚金额
	@Column(name = "day_count")
	String dayCount;//剩余缴费时间数

	/**
	 * illegalTime is text too, so ordering violations by time needs parsing or a consistent string
	 * format.
	 */
	@Column(name = "illegal_time")
	String illegalTime;
	
	@Column(name = "alias_name")
	String aliasName;//昵称
	/**
	 * Stored as an int column; nothing here limits it to particular values.
	 */
	@Column(name = "random")
	int random;		// 是否显示随机数
	@Column(name = "city_list")
	String cityList;		// 查询违章时返回的失败城市

	@Column(name = "engine_num")
	String engineNum;
	@Column(name = "vehicle_type")
	String vehicleType;
	@Column(name = "isatted")
	int isAtted;
	/**
	 * Read through isExist and written through setExist, so by JavaBeans naming the property is
	 * called exist.
	 */
	@Column(name = "isexist")
	boolean isExist;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getVioCount() {
		return vioCount;
	}

	public void setVioCount(String vioCount) {
		this.vioCount = vioCount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}

	public String getDayCount() {
		return dayCount;
	}

	public void setDayCount(String dayCount) {
		this.dayCount = dayCount;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public int getRandom() {
		return random;
	}

	public void setRandom(int random) {
		this.random = random;
	}

	public String getCityList() {
		return cityList;
	}

	public void setCityList(String cityList) {
		this.cityList = cityList;
	}

	public String getEngineNum() {
		return engineNum;
	}

	public void setEngineNum(String engineNum) {
		this.engineNum = engineNum;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}
	public String getIllegalTime(){
		return illegalTime;
	}
	public void setIllegalTime(String illegalTime){
		this.illegalTime = illegalTime;
	}
	public int getIsAtted() {
		return isAtted;
	}

	public void setIsAtted(int isAtted) {
		this.isAtted = isAtted;
	}
	
	/**
	 * Includes every field; a newly added field must be added here as well to appear in the
	 * output.
	 */
	@Override
	public String toString() {
		return "Violation [id=" + id + ", vioType=" + vioType + ", licenseNum="
				+ licenseNum + ", vehicleNum=" + vehicleNum + ", drivingNum="
				+ drivingNum + ", fileNum=" + fileNum + ", drivingName="
				+ drivingName + ", vioCount=" + vioCount + ", score=" + score
				+ ", fine=" + fine + ", dayCount=" + dayCount
				+", illegalTime=" + illegalTime
				+ ", aliasName=" + aliasName + ", random=" + random
				+ ", cityList=" + cityList + ", engineNum=" + engineNum
				+ ", vehicleType=" + vehicleType + ", isAtted=" + isAtted
				+ ", isExist=" + isExist + "]";
	}

	/* 类型为"1"时取车牌号，否则取档案编号 */
	public String getVioName() {
		// A null vioType takes the fileNum branch because the literal is the receiver: vioType "1"
		// with licenseNum "A1" gives "A1", while null or "2" gives fileNum.
		return "1".equals(vioType) ? licenseNum : fileNum;
	}

}
