/*
 * Opens a database file with the same name and model classes as DBInsideHelper. The file is placed
 * in the app's external cache directory and has its own schema version number, so the two files
 * are versioned independently of each other.
 */
package com.pelratra.cardd.db;

import android.content.Context;

import com.pelratra.android.db.AbSDDBHelper;
import com.pelratra.cardd.model.CarTable;
import com.pelratra.cardd.model.DrivingTable;
import com.pelratra.cardd.model.MyMsgTable;
import com.pelratra.cardd.model.Violation;

public class DBSDHelper extends AbSDDBHelper {

    private final static String DB_NAME = "kayak_cardd.db";
    private final static int DB_VERSION = 3;
    /**
     * The same tables as the internal helper.
     */
    private final static Class<?>[] modelClasses = {CarTable.class, MyMsgTable.class, DrivingTable.class,
            Violation.class};


    /**
     * @param context
     */
    public DBSDHelper(Context context) {
        super(context, context.getExternalCacheDir().getAbsolutePath(), DB_NAME, null, DB_VERSION, modelClasses);
    }
}
