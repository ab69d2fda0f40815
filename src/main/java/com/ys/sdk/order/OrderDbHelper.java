/*
 * Creates and versions the SQLite file that stores payment orders in a single tab_order table.
 * onCreate builds the table the first time the database opens. onUpgrade drops it and builds it
 * again.
 */
package com.ys.sdk.order;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {

    // 数据库版本号
    private static final int DATABASE_VERSION = 102;
    // 数据库名称
    private static final String DATABASE_NAME = "YSSDKDB.db";

    /**
     * Opens the file at schema version 102. Raising this number makes SQLiteOpenHelper call
     * onUpgrade on the next open.
     */
    public OrderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order_id is UNIQUE, so a second insert with the same id is rejected. Callers check
        // isOrderExists before inserting. status and createtime are integers, and money is a
        // float.
        db.execSQL("create table IF NOT EXISTS tab_order" + "(" +
                "nId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid varchar(64)," +
                "order_id varchar(64) UNIQUE," +
                "productname varchar(64)," +
                "productid varchar(64)," +
                "producttype varchar(64)," +
                "paytype varchar(10)," +
                "money float," +
                "status integer," +
                "createtime integer," +
                "retry integer" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored order, pending ones included, and then rebuilds
        // the same schema. This column list must match the one in onCreate, or new installs and
        // upgraded installs would end up with different tables.
        db.execSQL("DROP TABLE IF EXISTS tab_order");
        db.execSQL("create table IF NOT EXISTS tab_order" + "(" +
                "nId INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid varchar(64)," +
                "order_id varchar(64) UNIQUE," +
                "productname varchar(64)," +
                "productid varchar(64)," +
                "producttype varchar(64)," +
                "paytype varchar(10)," +
                "money float," +
                "status integer," +
                "createtime integer," +
                "retry integer" +
                ")");
    }

}
