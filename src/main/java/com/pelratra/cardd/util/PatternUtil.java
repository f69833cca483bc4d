/*
 * Checks user input with regular expressions or strict date parsing; each check trims the input
 * and returns false for null.
 */
package com.pelratra.cardd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输入格式校验
 */
public class PatternUtil {

	/** 车牌：省份简称 + 发牌机关字母 + 5位字母数字（末位可为挂/学/警/港/澳） */
	private static final String LICENSE_NUM = "^[\u4e00-\u9fa5][A-Za-z][A-Za-z0-9]{4}[A-Za-z0-9\u6302\u5b66\u8b66\u6e2f\u6fb3]$";
	/** 驾驶证号：即身份证号，18位（末位可为X）或旧的15位 */
	private static final String DRIVING_NUM = "^(\\d{17}[0-9Xx]|\\d{15})$";
	/** 档案编号：12位数字 */
	private static final String FILE_NUM = "^\\d{12}$";

	/**
	 * 车牌号，如 "辽A12345"
	 */
	public static boolean checkLicenseNum(String licenseNum) {
		// matches needs the whole trimmed string to fit, so any extra character makes it false;
		// spaces around the input are allowed.
		return licenseNum != null && licenseNum.trim().matches(LICENSE_NUM);
	}

	/**
	 * 驾驶证号
	 */
	public static boolean checkDrivingNum(String drivingNum) {
		return drivingNum != null && drivingNum.trim().matches(DRIVING_NUM);
	}

	/**
	 * 驾驶证档案编号
	 */
	public static boolean checkFileNum(String fileNum) {
		return fileNum != null && fileNum.trim().matches(FILE_NUM);
	}

	/**
	 * 快速查询的输入：车牌号、驾驶证号或档案编号之一
	 */
	public static boolean checkSearchNum(String searchNum) {
		// True if any of the three formats fits. An 18-digit number fails the 12-digit file
		// pattern but passes the licence pattern.
		return checkLicenseNum(searchNum) || checkDrivingNum(searchNum) || checkFileNum(searchNum);
	}

	/**
	 * yyyy-MM-dd 格式的日期不晚于今天时为true（晚于今天或格式不对为false）
	 */
	public static boolean checkDate(String date) {
		if (date == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Non-lenient parsing rejects a month 13 or a February 30 instead of rolling it into the
		// next month.
		format.setLenient(false);
		try {
			Date day = format.parse(date.trim());
			// Formatting now and parsing it back drops the time of day, so today's date counts as
			// not after today.
			Date today = format.parse(format.format(new Date()));
			return !day.after(today);
		} catch (Exception e) {
			return false;
		}
	}
}
