/*
 * Sums the sizes of files under a path recursively, and formats a byte count as B, KB, MB or GB.
 */
package com.pelratra.cardd.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 目录（含子目录）下所有文件的总字节数；不存在时为0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			// A plain file passed in returns its own length.
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		// listFiles gives null when the directory cannot be read, which counts as empty.
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirSize(file) : file.length();
			}
		}
		return size;
	}

	/**
	 * 字节数转为可读的大小，如 "0B"、"12.50KB"、"3.20MB"
	 */
	public static String getFileSize(long size) {
		// Locale.CHINA symbols keep a dot as the decimal point on any device locale. 12800 bytes
		// gives 12.50KB; sizes under 1024 print whole, such as "512B".
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.CHINA));
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		} else {
			return df.format(size / (1024d * 1024 * 1024)) + "GB";
		}
	}
}
