/*
 * Like AbDBHelper, but the database file sits in a directory chosen by the caller.
 */
package com.pelratra.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

/**
 * 指定目录（如 SD 卡）中的数据库，按传入的模型类建表；版本升高时删表重建
 */
public class AbSDDBHelper extends AbDBHelper {
	/**
	 * @param dbPath 数据库所在目录，不存在时建立
	 * @param name 数据库文件名
	 */
	public AbSDDBHelper(Context context, String dbPath, String name, CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, pathOf(dbPath, name), factory, version, modelClasses);
	}

	/**
	 * Static because it runs before the superclass constructor. It creates the directory, ignores
	 * a failed mkdirs and returns the full file path, which becomes the database name.
	 */
	private static String pathOf(String dbPath, String name) {
		File dir = new File(dbPath);
		dir.mkdirs();
		return new File(dir, name).getAbsolutePath();
	}
}
