/*
 * Creates and upgrades the SQLite table ys_account_info, which stores saved accounts. Each row
 * holds a user name, password, login token, user id, last time and an is_login flag, with an
 * auto-increment id.
 */
package com.ys.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {
    /**
     * The factory argument is accepted but null is always passed to SQLiteOpenHelper, so the
     * default cursor factory is used.
     */
    public AccountDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try{
            // IF NOT EXISTS keeps creation harmless if the table is already present.
            String createAccountSql = "create table IF NOT EXISTS ys_account_info(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "user_name varchar(128)," +
                    "password varchar(128)," +
                    "login_token varchar(128)," +
                    "user_id varchar(128)," +
                    "last_time varchar(128)," +
                    "is_login integer)";
            db.execSQL(createAccountSql);
        }catch (Exception e){
            LogUtil.logError(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            // Any version change drops the table and recreates it empty, so every stored account
            // row is lost on upgrade.
            db.execSQL("DROP TABLE IF EXISTS ys_account_info");
            String createAccountSql = "create table IF NOT EXISTS ys_account_info(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "user_name varchar(128)," +
                    "password varchar(128)," +
                    "login_token varchar(128)," +
                    "user_id varchar(128)," +
                    "last_time varchar(128)," +
                    "is_login integer)";
            db.execSQL(createAccountSql);
        }catch (Exception e){
            LogUtil.logError(e);
        }
    }
}
