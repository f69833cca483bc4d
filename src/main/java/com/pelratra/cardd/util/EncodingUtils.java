/*
 * Encodes bytes as single-line Base64 text; null input gives an empty string.
 */
package com.pelratra.cardd.util;

import android.util.Base64;

/**
 * 编码工具
 */
public class EncodingUtils {

	/**
	 * 字节转Base64文本（上传图片用），不换行；null时返回空串
	 */
	public static String toBase64(byte[] data) {
		if (data == null) {
			return "";
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
