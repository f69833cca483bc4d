/*
 * Turns each Chinese character of a string into the uppercase initial of its pinyin. A few listed
 * characters are looked up directly. For the others, getFirstLetter encodes the character as
 * GB2312, turns the two bytes into a section-position number, and finds which CODES range holds
 * it. getSelling applies this per character and keeps any character that yields no letter.
 */
package com.pelratra.cardd.util;

/**
 * 汉字转拼音首字母（用于品牌列表按字母排序）。
 * GB2312一级汉字按拼音排序，用每个声母开始处的区位码划分即可得到首字母；
 * 二级汉字按部首排序，常用于车名的几个单独列出。
 */
public class CharacterParser {

	/** 各首字母在GB2312中开始的区位码，最后一项为一级汉字的结尾 */
	private static final int[] CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * LETTERS[i] covers codes from CODES[i] up to but not including CODES[i + 1], so it holds one
	 * entry fewer than CODES.
	 */
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/** 二级汉字（不按拼音排序）中车名常见的字及其首字母 */
	private static final String EXTRA_CHARS = "讴骐麒岚骊璞祺琪犸";
	/**
	 * Matched to EXTRA_CHARS by index: the letter at the same position is that character's
	 * initial.
	 */
	private static final String EXTRA_LETTERS = "OQQLLPQQM";

	private static CharacterParser instance;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 每个汉字换成其拼音首字母（大写），其他字符原样保留，如 "宝马X5" 为 "BMX5"
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char letter = getFirstLetter(c);
			sb.append(letter == 0 ? c : letter);
		}
		return sb.toString();
	}

	/**
	 * 单个汉字的首字母，非汉字或查不到时为0
	 */
	private char getFirstLetter(char c) {
		// ASCII characters get no letter, so digits and Latin letters pass through unchanged.
		if (c < 0x80) {
			return 0;
		}
		int extra = EXTRA_CHARS.indexOf(c);
		if (extra >= 0) {
			return EXTRA_LETTERS.charAt(extra);
		}
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GB2312");
		} catch (Exception e) {
			return 0;
		}
		if (bytes.length != 2) {
			return 0;
		}
		// Each byte minus 160 gives a section and a position, joined as section*100+position.
		// Bytes 0xB0 and 0xA1 give 16*100+1 = 1601, the first CODES entry, so the letter is A.
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		// Codes before the first range or at or past the table end return 0, so getSelling keeps
		// the character.
		if (code < CODES[0] || code >= CODES[CODES.length - 1]) {
			return 0;
		}
		for (int i = 0; i < LETTERS.length; i++) {
			if (code < CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		return 0;
	}
}
