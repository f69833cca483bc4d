/*
 * Opens the app's database in internal storage. It registers the four model classes whose tables
 * the database holds and passes the file name and schema version to AbDBHelper.
 */
package com.pelratra.cardd.db;

import android.content.Context;

import com.pelratra.android.db.AbDBHelper;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.model.DrivingTable;
import com.pelratra.cardd.model.MyMsgTable;
import com.pelratra.cardd.model.Violation;

public class DBInsideHelper extends AbDBHelper  {

	private final static String DB_NAME = "kayak_cardd.db";
	/**
	 * SQLiteOpenHelper compares this number with the version of an existing file to decide whether
	 * to run its upgrade path.
	 */
	private final static int DB_VERSION = 18;
	private final static Class<?>[] modelClasses = {CarTable.class, MyMsgTable.class, DrivingTable.class,
           Violation.class};

	/**
	 *
	 * @param context
	 */
	public DBInsideHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, modelClasses);
	}
}
