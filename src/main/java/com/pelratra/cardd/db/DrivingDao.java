/*
 * Data access for DrivingTable rows via AbDBDaoImpl; newInstance builds a fresh helper on each
 * call, picking the external-storage or the internal database by the isSDCard flag.
 */
package com.pelratra.cardd.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelratra.android.db.AbDBDaoImpl;
import com.pelratra.cardd.model.DrivingTable;

public class DrivingDao extends AbDBDaoImpl<DrivingTable> {
    
    public  DrivingDao(SQLiteOpenHelper openHelper) {
        super(openHelper);
    }
    
    /**
     *
     * @param isSDCard 是否为SD卡数据库
     */
    public static DrivingDao newInstance(Context context, boolean isSDCard){
        return isSDCard ? new DrivingDao(new DBSDHelper(context)) : new DrivingDao(new DBInsideHelper(context));
    }
}
