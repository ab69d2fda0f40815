/*
 * Keeps a single helper and one writable database in static fields, shared by every instance and
 * subclass.
 */
package com.ys.sdk.order;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbHolder {

    public static OrderDbHelper dbHelper;
    public static SQLiteDatabase database;

    /**
     * Only the first construction opens the database. Later instances reuse the static handle,
     * whatever context they are given.
     */
    public DbHolder(Context context) {
        if (dbHelper == null) {
            dbHelper = new OrderDbHelper(context);
        }
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }

}
