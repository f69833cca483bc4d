/*
 * Row of the local "car" table. Each @Column field maps to the column named in its annotation, and
 * _id is the key. All values, dates and flags included, are stored as text. count has no
 * annotation, so it exists only in memory.
 */
package com.pelratra.cardd.model;

import com.pelratra.android.db.Column;
import com.pelratra.android.db.Id;
import com.pelratra.android.db.Table;

/**
 * 本地关注的车辆（未登录时使用）
 */
@Table(name = "car")
public class CarTable {
	@Id
	@Column(name = "_id")
	int id;
	@Column(name = "licenseNum")
	String licenseNum;// 车牌号
	@Column(name = "vehicleType")
	String vehicleType;// 车辆类型
	@Column(name = "vehicleNum")
	String vehicleNum;// 车架号
	/**
	 * Time is a millisecond count kept as a string. Sorting it as text matches numeric order only
	 * while all values have the same number of digits.
	 */
	@Column(name = "time")
	String time;// 添加时间（毫秒）
	@Column(name = "nick")
	String nick;// 昵称
	@Column(name = "brand")
	String brand;// 品牌
	@Column(name = "examined")
	String examined;// 年检日期
	@Column(name = "insurance")
	String insurance;// 保险日期
	/**
	 * The three reminder flags hold the text "0" or "1", not booleans.
	 */
	@Column(name = "isexaminedRemind")
	String isexaminedRemind;// 年检提醒 0|1
	@Column(name = "isactionRemind")
	String isactionRemind;// 违章提醒 0|1
	@Column(name = "isinsuranceRemind")
	String isinsuranceRemind;// 保险提醒 0|1
	@Column(name = "cityList")
	String cityList;// 查询城市
	@Column(name = "engineNum")
	String engineNum;// 发动机号
	/**
	 * Fine and score are stored as text as received, so parse them before doing any arithmetic.
	 */
	@Column(name = "fine")
	String fine;// 罚款
	@Column(name = "score")
	String score;// 扣分
	String count;// 违章数，不进行存储

	public CarTable() {
	}

	/**
	 * The reminder flags, fine, score and count are left unset.
	 */
	public CarTable(String licenseNum, String vehicleType, String vehicleNum, String time, String nick, String brand, String examined, String insurance, String isexaminedRemind, String cityList, String engineNum) {
		super();
		this.licenseNum = licenseNum;
		this.vehicleType = vehicleType;
		this.vehicleNum = vehicleNum;
		this.time = time;
		this.nick = nick;
		this.brand = brand;
		this.examined = examined;
		this.insurance = insurance;
		this.isexaminedRemind = isexaminedRemind;
		this.cityList = cityList;
		this.engineNum = engineNum;
	}

	/**
	 * id is 0 for a row built in code until it is set.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLicenseNum() {
		return licenseNum;
	}

	public void setLicenseNum(String licenseNum) {
		this.licenseNum = licenseNum;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getVehicleNum() {
		return vehicleNum;
	}

	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getExamined() {
		return examined;
	}

	public void setExamined(String examined) {
		this.examined = examined;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	/**
	 * Like time, fine and score, the reminder flags can be set but not read through this class.
	 */
	public void setIsexaminedRemind(String isexaminedRemind) {
		this.isexaminedRemind = isexaminedRemind;
	}

	public void setIsactionRemind(String isactionRemind) {
		this.isactionRemind = isactionRemind;
	}

	public void setIsinsuranceRemind(String isinsuranceRemind) {
		this.isinsuranceRemind = isinsuranceRemind;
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

	public void setFine(String fine) {
		this.fine = fine;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
