package com.galdarix.uhome.uAnalytics.db;

import android.database.sqlite.SQLiteDatabase;

public class DbSchema {

    /**
     * The current version of the database.
     */
    public static int VERSION = 1;

    /**
     * The database name.
     */
    public static String DB_NAME = "log.db";

    /**
     * To create the tables of the database.
     * @param db The database to create the tables for.
     */
    public static void createTables(SQLiteDatabase db) {
        // sending is declared text, and queryCacheData compares it with the strings "0" and "1".
        db.execSQL("create table " + " " + "CACHE_DATA"
                + " (_ID integer primary key autoincrement, "
                + "content" +" text,"
                + "content_type" +" integer,"
                + "sending" +" text"
                + ");");
        db.execSQL("create table " + " " + "TABLE_USE_DURATION"
                + " (_ID integer primary key autoincrement, "
                + "user_id" +" text,"
                + "start_time" +" integer,"
                + "end_time" +" integer"
                + ");");
    }

    /**
     * Any change to VERSION drops and recreates both tables, discarding every cached log and
     * duration row.
     */
    public static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS CACHE_DATA");
            db.execSQL("DROP TABLE IF EXISTS TABLE_USE_DURATION");
            createTables(db);
        }
    }
}
