/*
 * Formats today's date with a pattern the caller passes and appends the Chinese weekday name.
 */
package com.pelratra.cardd.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 今天的日期按format格式化，后面加星期，如 "03月07日 星期六"
	 */
	public static String getDateWithWeek(String format) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		String date = new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
		// WEEK_DAYS, which starts at Sunday.
		return date + " " + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
