/*
 * Null-aware string checks: isEmpty treats null as empty, and the regex checks treat null as no
 * match.
 */
package com.pelratra.android.util;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtil {

	private static final Pattern NUMBER = Pattern.compile("[0-9]+");
	/**
	 * Must match the whole string: 11 digits, a 1 then 3 to 9. Twelve digits or a country prefix
	 * fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");

	/**
	 * null 或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否全是数字
	 */
	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/**
	 * 是否为 11 位手机号
	 */
	public static boolean isMobileNo(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
