/*
 * Creates tables for the given model classes when the database file is first made. On any version
 * increase it drops those tables and creates them again, so their rows are lost.
 */
package com.pelratra.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用内部存储的数据库，按传入的模型类建表；版本升高时删表重建
 */
public class AbDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, CursorFactory factory, int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AbTableHelper.createTables(db, modelClasses);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AbTableHelper.dropTables(db, modelClasses);
		onCreate(db);
	}
}
