/*
 * Formats, parses and compares dates. A new SimpleDateFormat in the China locale is created on
 * each call, so no formatter is shared between threads. Day differences use the default time zone.
 */
package com.pelratra.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与计算
 */
public class DateUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 当前时间按格式输出
	 */
	public static String getCurrentDate(String format) {
		return getStringByFormat(new Date(), format);
	}

	/**
	 * 按格式解析字符串，解析失败返回 null
	 */
	public static Date getDateByFormat(String strDate, String format) {
		if (strDate == null) {
			return null;
		}
		try {
			// An invalid pattern throws IllegalArgumentException, which is not caught here.
			return new SimpleDateFormat(format, Locale.CHINA).parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 日期按格式输出
	 */
	public static String getStringByFormat(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 今天按格式输出，后面加星期，如“03月05日 星期四”
	 */
	public static String getDateWithWeek(String format) {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK_DAYS
		// from Sunday.
		return getStringByFormat(calendar.getTime(), format) + " " + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 两个时间相差的天数（按日历日计算，date1 在后为正）
	 *
	 * @param date1 毫秒
	 * @param date2 毫秒
	 */
	public static int getOffectDay(long date1, long date2) {
		// Both times are moved to midnight first, so 00:30 on one day and 23:50 the day before are
		// 1 day apart, not 0.
		long day1 = startOfDay(date1);
		long day2 = startOfDay(date2);
		// 四舍五入，避开夏令时带来的一小时误差
		return (int) Math.round((day1 - day2) / (24d * 60 * 60 * 1000));
	}

	private static long startOfDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
