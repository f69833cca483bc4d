/*
 * Data access for MyMsgTable rows through AbDBDaoImpl, with newInstance choosing between the
 * internal and the external-storage database helpers.
 */
package com.pelratra.cardd.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelratra.android.db.AbDBDaoImpl;
import com.pelratra.cardd.model.MyMsgTable;

public class MyMsgDao extends AbDBDaoImpl<MyMsgTable> {

    /**
     * Accepts any SQLiteOpenHelper, not only the two helpers that newInstance picks from.
     */
    public  MyMsgDao(SQLiteOpenHelper openHelper) {
        super(openHelper);
    }

    /**
     *
     * @param isSDCard 是否为SD卡数据库
     */
    public static MyMsgDao newInstance(Context context, boolean isSDCard){
        return isSDCard ? new MyMsgDao(new DBSDHelper(context)) : new MyMsgDao(new DBInsideHelper(context));
    }
}
