/*
 * Opens or creates the app's SQLite database at version 1; onCreate and onUpgrade do nothing, so
 * this helper itself defines no tables and no migrations.
 */
package com.pelberio.zypg.teacher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类，表由 SQLiteUtils 创建
 */
public class MyDateBasrHelp extends SQLiteOpenHelper {
    private static final String DB_NAME = "zypg_teacher.db";
    private static final int VERSION = 1;

    public MyDateBasrHelp(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
