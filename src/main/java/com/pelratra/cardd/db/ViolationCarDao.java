/*
 * Data access for Violation rows through AbDBDaoImpl; newInstance opens the external-storage
 * database when isSDCard is true and the internal one otherwise, creating a new helper each time.
 */
package com.pelratra.cardd.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelratra.android.db.AbDBDaoImpl;
import com.pelratra.cardd.model.Violation;

public class ViolationCarDao extends AbDBDaoImpl<Violation> {
    
    public  ViolationCarDao(SQLiteOpenHelper openHelper) {
        super(openHelper);
    }
    
    /**
     *
     * @param isSDCard 是否为SD卡数据库
     */
    public static ViolationCarDao newInstance(Context context, boolean isSDCard){
        return isSDCard ? new ViolationCarDao(new DBSDHelper(context)) : new ViolationCarDao(new DBInsideHelper(context));
    }
}
