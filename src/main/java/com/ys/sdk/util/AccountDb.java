/*
 * Keeps a local SQLite record of accounts that have logged in, in the table ys_account_info,
 * through an AccountDbHelper opened on the path that getDbPath picks. saveAccount inserts a new
 * user_name row or updates the existing one, and each call stamps last_time with the current Unix
 * seconds. getFirstAccount reads back the row with the largest last_time, so the latest login
 * comes first. readAccount turns the cursor's current row into an AccountInfo, and hasAccount
 * builds on getFirstAccount. Database reads and writes catch and log exceptions instead of
 * throwing them.
 */
package com.ys.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ys.sdk.param.AccountInfo;

import java.io.File;

/**
 * psw不加密存储
 */
public class AccountDb {
    /**
     * Set by the first getInstance call and reused after that, so the Context passed on later
     * calls is ignored.
     */
    public static AccountDb instance;
    public final AccountDbHelper db;

    public AccountDb(Context context) {
        String fullDbPath = getDbPath(context);
        logInfo("getFullDbPath====" + fullDbPath);
        // Schema version 1. The path is either a bare file name or a full path under the files
        // directory, as getDbPath decides.
        db = new AccountDbHelper(context, fullDbPath, null, 1);
    }

    public static AccountDb getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDb(context);
        }
        return instance;
    }

    public AccountInfo getFirstAccount() {
        //最近一次登录账号账号
        AccountInfo accountInfo = new AccountInfo();
        try {
            SQLiteDatabase accountDb = db.getWritableDatabase();
            if (accountDb != null) {
                Cursor cursor = accountDb.rawQuery("SELECT * FROM ys_account_info ORDER BY last_time DESC LIMIT ?", new String[]{"1"});
                logInfo("getFirstAccount====" + cursor.getCount());
                while (cursor.moveToNext()) {
                    // The loop runs at most once because of LIMIT 1. With no rows, the empty
                    // AccountInfo above is returned.
                    accountInfo = readAccount(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return accountInfo;
    }

    /**
     * Reads by column name from the row the cursor already points at, so the caller must move the
     * cursor first. Returns null when any read throws.
     */
    public final AccountInfo readAccount(Cursor cursor) {
        AccountInfo accountInfo = null;
        try {
            String username = cursor.getString(cursor.getColumnIndex("user_name"));
            String psw = cursor.getString(cursor.getColumnIndex("password"));
            String lasttime = cursor.getString(cursor.getColumnIndex("last_time"));
            String loginToken = cursor.getString(cursor.getColumnIndex("login_token"));
            String uid = cursor.getString(cursor.getColumnIndex("user_id"));
            accountInfo = new AccountInfo(username, uid, psw, lasttime, loginToken);
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return accountInfo;
    }

    public String getDbPath(Context context) {
        // The default is the bare file name, returned unchanged when the permission is missing or
        // the check throws.
        String fullDbPath = "ys_sdk.db";
        try {
            if (PermissionManager.getInstance().hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String path = context.getFilesDir() + "/yssdk/db";
                File dir = new File(path);
                if (!dir.exists())
                    dir.mkdirs();
                // With the permission the result is <filesDir>/yssdk/db/ys_sdk.db, and the folder
                // is created first if it is missing.
                fullDbPath = path + "/" + fullDbPath;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return fullDbPath;
    }

    public final void logInfo(String msg) {
        msg = AccountDb.class.getSimpleName() + "===" + msg;
        LogUtil.logInfo(msg);
    }

    public void saveAccount(String username, String psw, String uid, String loginToken) {
        //存储or更新最后一次登录的账号
        try {
            SQLiteDatabase accountDb = db.getWritableDatabase();
            if (accountDb != null) {
                // Whole seconds as a string, for example 12345678 ms becomes "12345", which
                // getFirstAccount sorts on.
                String time = System.currentTimeMillis() / 1000 + "";
                ContentValues accountInfo = new ContentValues();
                accountInfo.put("last_time", time);
                // Empty password, uid or token values are left out, so an update keeps the stored
                // values instead of blanking them.
                if (!TextUtils.isEmpty(psw))
                    accountInfo.put("password", psw);
                if (!TextUtils.isEmpty(uid))
                    accountInfo.put("user_id", uid);
                if (!TextUtils.isEmpty(loginToken))
                    accountInfo.put("login_token", loginToken);
                // isUserExist answers true when its query throws, so a lookup error leads to the
                // update branch rather than an insert.
                if (isUserExist(accountDb, username)) {
                    //数据库中存在 更新
                    LogUtil.logInfo("更新账号信息===" + username);
                    accountDb.update("ys_account_info", accountInfo, "user_name = ?", new String[]{username});
                } else {
                    //数据库中不存在 添加新账号
                    LogUtil.logInfo("添加账号信息===" + username);
                    // user_name and is_login are written only on insert. Updates match on
                    // user_name and leave is_login as it was.
                    accountInfo.put("user_name", username);
                    accountInfo.put("is_login", "1");
                    accountDb.insert("ys_account_info", null, accountInfo);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        LogUtil.logInfo("saveAccount==finish=" + username);
    }

    /**
     * Takes the caller's open database so that saveAccount's lookup and its write use the same
     * handle. Any matching row counts, duplicates included.
     */
    public boolean isUserExist(SQLiteDatabase accountDb, String userName) {
        //账号是否存在，查询出错时按存在处理
        boolean exists = true;
        try {
            Cursor cursor = accountDb.rawQuery("SELECT * FROM ys_account_info WHERE user_name =?", new String[]{userName});
            if (cursor.getCount() <= 0) {
                exists = false;
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        LogUtil.logInfo("isExistUser==userName=" + userName + ",isT=" + exists);
        return exists;
    }

    public boolean hasAccount() {
        // True only when the latest row has a non-empty user_name. An empty table gives false.
        boolean hasAccount = !TextUtils.isEmpty(getFirstAccount().userName);
        logInfo("hasAccount===" + hasAccount);
        return hasAccount;
    }
}
