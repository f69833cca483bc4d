/*
 * Masks the middle of phone, licence and file numbers with asterisks through one shared helper,
 * and puts an item at the front of a string array.
 */
package com.pelratra.cardd.util;

/**
 * 文本处理
 */
public class TextUtil {

	/**
	 * 手机号隐藏中间四位，如 "138****5678"
	 */
	public static String getHidePhone(String phone) {
		return hide(phone, 3, 4);
	}

	/**
	 * 驾驶证号只显示前4位和后4位，如 "2101**********1234"
	 */
	public static String getHideDrivingLicence(String drivingNum) {
		return hide(drivingNum, 4, 4);
	}

	/**
	 * 档案编号只显示前2位和后4位
	 */
	public static String getHideFileNum(String fileNum) {
		return hide(fileNum, 2, 4);
	}

	/**
	 * 在数组最前面插入一项，返回新数组
	 */
	public static String[] insert(String[] array, String item) {
		// A null array gives a one-element array holding only item.
		int length = array == null ? 0 : array.length;
		String[] result = new String[length + 1];
		result[0] = item;
		if (length > 0) {
			System.arraycopy(array, 0, result, 1, length);
		}
		return result;
	}

	/**
	 * 保留前head位、后tail位，中间每位换成*；太短时原样返回
	 */
	private static String hide(String text, int head, int tail) {
		if (text == null) {
			return "";
		}
		// Text no longer than head+tail is shown unmasked. A 7-character value with 3 and 4 kept
		// comes back as it is.
		if (text.length() <= head + tail) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.substring(0, head));
		// Each hidden character becomes one asterisk, so an 11-digit phone keeps 3 and 4 and gets
		// 4 asterisks.
		for (int i = head; i < text.length() - tail; i++) {
			sb.append('*');
		}
		return sb.append(text.substring(text.length() - tail)).toString();
	}
}
