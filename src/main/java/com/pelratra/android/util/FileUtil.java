/*
 * Keeps three download directory paths in static fields, set by initFileDir or lazily by the first
 * getter given a usable Context. The rest of the class empties that tree and reads whole files or
 * assets into memory.
 */
package com.pelratra.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载目录（图片、缓存）和文件读取。
 * 目录在 Application 启动时由 initFileDir 建好，之后的 getXxxDir 直接返回，
 * 因此在 Activity 还没有 Context 时（字段初始化）也能取到。
 */
public class FileUtil {

	private static String downloadRootDir;
	private static String imageDownloadDir;
	private static String cacheDownloadDir;

	/**
	 * 建立下载根目录及其下的 image、cache 目录：外部存储可用时在应用的外部文件目录下，否则在内部文件目录下
	 */
	public static synchronized void initFileDir(Context context) {
		// This is null when external storage is unavailable, so internal storage is used. Either
		// way the tree is base/download/image and base/download/cache.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File root = new File(base, "download");
		File image = new File(root, "image");
		File cache = new File(root, "cache");
		// Creating the two leaves also creates download itself; a failed mkdirs is not reported.
		image.mkdirs();
		cache.mkdirs();
		downloadRootDir = root.getAbsolutePath();
		imageDownloadDir = image.getAbsolutePath();
		cacheDownloadDir = cache.getAbsolutePath();
	}

	private static void ensureInit(Context context) {
		// With a null context and no earlier initialization, the getters return null.
		if (downloadRootDir == null && context != null) {
			try {
				initFileDir(context);
			} catch (RuntimeException e) {
				// Context 还没有 base（如 Activity 的字段初始化时）
				e.printStackTrace();
			}
		}
	}

	public static String getDownloadRootDir(Context context) {
		ensureInit(context);
		return downloadRootDir;
	}

	public static String getImageDownloadDir(Context context) {
		ensureInit(context);
		if (imageDownloadDir != null) {
			// Recreated on each call in case the directory was removed after initialization.
			new File(imageDownloadDir).mkdirs();
		}
		return imageDownloadDir;
	}

	public static String getCacheDownloadDir(Context context) {
		ensureInit(context);
		if (cacheDownloadDir != null) {
			new File(cacheDownloadDir).mkdirs();
		}
		return cacheDownloadDir;
	}

	/**
	 * 删除下载根目录下的所有文件，保留目录结构
	 *
	 * @return 是否全部删除成功
	 */
	public static boolean clearDownloadFile() {
		if (downloadRootDir == null) {
			return false;
		}
		return deleteFiles(new File(downloadRootDir));
	}

	private static boolean deleteFiles(File dir) {
		boolean ok = true;
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory, and that counts as success.
		if (files == null) {
			return ok;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// &= keeps going after a failure but remembers it, so one undeletable file makes
				// the result false without stopping the rest.
				ok &= deleteFiles(file);
			} else {
				ok &= file.delete();
			}
		}
		return ok;
	}

	/**
	 * 读取文件的全部字节，文件不存在或读取失败时返回 null
	 */
	public static byte[] getByteArrayFromSD(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按编码读取 assets 下的文件，失败时返回 null
	 */
	public static String readAssetsByName(Context context, String name, String encoding) {
		try {
			// An unknown encoding throws UnsupportedEncodingException, which is an IOException, so
			// it also yields null.
			return new String(readAll(context.getAssets().open(name)), encoding);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}
}
