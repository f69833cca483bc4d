/*
 * One serializable bean with two groups of fields: the first is marked for returned data, such as
 * action totals, locations and counts, and the later one, with page, position, date range and ids,
 * is marked as not part of the returned body. Every value, even numbers and coordinates, is a
 * String, and nothing is parsed or checked here. There is no constructor, so all fields start null
 * until their setters run, and fields are declared in several places among the accessors.
 */
package com.pelratra.cardd.model;

import java.io.Serializable;

public class ViolateBean implements Serializable {
	/**
	 * Fixed at 1, so Java serialization treats instances as compatible across changes to this
	 * class; retyping a field can still make old serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;

	// 用于综合（交警、保险）的返回
	private String action;// 行为
	private String fines; // 罚款
	private String scores; // 分数
	private String proportion; // 占比
	/**
	 * illegalNum and vioNum below are separate fields, so setting one leaves the other unchanged.
	 */
	private String illegalNum; // 违章数量

	private String illegalLoc; // 违章地点
	private String beginTime; // 开始时间
	private String endTime; // 结束时间
	private String vioNum;// 违章数量
	private String locNum; // 敏感地点个数
	private String msgNum; // 敏感信息个数
	private String danger;
	private String busiCircle;
	private String locDesc; // 描述	
	private String city; // 城市

	/**
	 * These accessors come before the latestIll field they use; Java allows members in any order.
	 */
	public String getLatestIll() {
		return latestIll;
	}

	public void setLatestIll(String latestIll) {
		this.latestIll = latestIll;
	}

	private String latestIll;
	
	public String getDanger() {
		return danger;
	}

	public void setDanger(String danger) {
		this.danger = danger;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getFines() {
		return fines;
	}

	public void setFines(String fines) {
		this.fines = fines;
	}

	public String getScores() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}

	public String getIllegalLoc() {
		return illegalLoc;
	}

	public void setIllegalLoc(String illegalLoc) {
		this.illegalLoc = illegalLoc;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getVioNum() {
		return vioNum;
	}

	public void setVioNum(String vioNum) {
		this.vioNum = vioNum;
	}

	public String getLocNum() {
		return locNum;
	}

	public void setLocNum(String locNum) {
		this.locNum = locNum;
	}

	public String getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	// 非返回消息体
	private String page; // 页号
	private String pageSize; // 页面记录数
	private String r; // 范围
	/**
	 * Coordinates are held as text; converting them to numbers is up to whoever builds or reads
	 * the bean.
	 */
	private String longitude; // 经度
	private String latitude; // 纬度
	/**
	 * The month range is two strings; nothing here checks that beginDate comes before endDate.
	 */
	private String beginDate; // 查询开始月
	private String endDate; // 查询结束月

	/**
	 * msgCount is only stored and returned here; nothing in this class computes it.
	 */
	private String msgCount; // 自定义变量，展示记录条数

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(String msgCount) {
		this.msgCount = msgCount;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getDdbh() {
		return ddbh;
	}

	public void setDdbh(String ddbh) {
		this.ddbh = ddbh;
	}

	public String getBusiCircle() {
		return busiCircle;
	}

	public void setBusiCircle(String busiCircle) {
		this.busiCircle = busiCircle;
	}

	public String getLocDesc() {
		return locDesc;
	}

	public void setLocDesc(String locDesc) {
		this.locDesc = locDesc;
	}
	
	public String getIllegalNum() {
		return illegalNum;
	}

	public void setIllegalNum(String illegalNum) {
		this.illegalNum = illegalNum;
	}

	/**
	 * Declared after their accessors; like the rest, they stay null unless set.
	 */
	private String userID; // 用户id
	private String ddbh; // 商户ID

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
}
