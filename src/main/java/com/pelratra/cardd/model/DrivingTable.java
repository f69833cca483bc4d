/*
 * Maps one stored driving record onto a table named driving through the annotations, with each
 * annotated field tied to the named column and id marked as the key in column _id. Every value
 * except id is a String, including the dates, fine and score, so callers parse them when they need
 * numbers or dates. Unlike the other fields, count carries no column annotation at all.
 */
package com.pelratra.cardd.model;

import com.pelratra.android.db.Column;
import com.pelratra.android.db.Id;
import com.pelratra.android.db.Table;

@Table(name = "driving")
public class DrivingTable {
	/**
	 * Neither constructor assigns id, so a fresh object holds 0 until setId is called.
	 */
	@Id
	@Column(name = "_id")
	int id;
	@Column(name = "name")
	String name;
	@Column(name = "drivingNum")
	String drivingNum;
	@Column(name = "fileNum")
	String fileNum;
	@Column(name = "time")
	String time;
	@Column(name = "isMine")
	String isMine;
	/**
	 * Kept as text, so comparing dates or doing date arithmetic needs parsing by the caller.
	 */
	@Column(name = "firstlicdate")
	String firstlicdate;
	@Column(name = "nextlicdate")
	String nextlicdate;
	@Column(name = "drivingyear")
	String drivingyear;
	@Column(name = "note")
	String note;
	@Column(name = "licnotice")
	String licnotice;
	@Column(name = "fine")
	String fine;
	@Column(name = "score")
	String score;
	/*	不进行存储	*/
	String count;

	/**
	 * Leaves every field at its default, null or 0, for filling through the setters.
	 */
	public DrivingTable() {
	}

	/**
	 * Sets ten columns in the order given; id stays 0 and fine, score and count stay null, so
	 * those need their setters afterwards.
	 */
	public DrivingTable(String name, String drivingNum, String fileNum, String time, String isMine, String firstlicdate, String nextlicdate, String drivingyear, String note, String licnotice) {
		super();
		this.name = name;
		this.drivingNum = drivingNum;
		this.fileNum = fileNum;
		this.time = time;
		this.isMine = isMine;
		this.firstlicdate = firstlicdate;
		this.nextlicdate = nextlicdate;
		this.drivingyear = drivingyear;
		this.note = note;
		this.licnotice = licnotice;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getFileNum() {
		return fileNum;
	}

	public void setFileNum(String fileNum) {
		this.fileNum = fileNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsMine() {
		return isMine;
	}

	public void setIsMine(String isMine) {
		this.isMine = isMine;
	}

	public String getFirstlicdate() {
		return firstlicdate;
	}

	public void setFirstlicdate(String firstlicdate) {
		this.firstlicdate = firstlicdate;
	}

	public String getNextlicdate() {
		return nextlicdate;
	}

	public void setNextlicdate(String nextlicdate) {
		this.nextlicdate = nextlicdate;
	}

	public String getLicnotice() {
		return licnotice;
	}

	public void setLicnotice(String licnotice) {
		this.licnotice = licnotice;
	}

	public String getDrivingyear() {
		return drivingyear;
	}

	public void setDrivingyear(String drivingyear) {
		this.drivingyear = drivingyear;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Prints id, name, the two numbers, the firstlicdate value and time, with that date labelled
	 * firstLicDate in the output.
	 */
	@Override
	public String toString() {
		// Leaves out the later columns.
		return "DrivingTable [id=" + id + ", name=" + name + ", drivingNum=" + drivingNum + ", fileNum=" + fileNum + ", firstLicDate=" + firstlicdate + ", time=" + time + "]";
	}
}
