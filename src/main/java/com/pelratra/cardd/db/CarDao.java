/*
 * Data access for CarTable rows, built on the generic AbDBDaoImpl; newInstance chooses whether the
 * rows come from the internal database or the one under external storage.
 */
package com.pelratra.cardd.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelratra.android.db.AbDBDaoImpl;
import com.pelratra.cardd.model.CarTable;

public class CarDao extends AbDBDaoImpl<CarTable> {

    public  CarDao(SQLiteOpenHelper openHelper) {
        super(openHelper);
    }

    /**
     *
     * @param isSDCard 是否为SD卡数据库
     */
    public static CarDao newInstance(Context context, boolean isSDCard){
        return isSDCard ? new CarDao(new DBSDHelper(context)) : new CarDao(new DBInsideHelper(context));
    }
}
