/*
 * Stores analytics data in a local SQLite database with two tables: CACHE_DATA holds log content
 * with a numeric type and a sending flag, and TABLE_USE_DURATION holds a user id with start and
 * end times. Callers share one helper through getInstance. Every public instance method is
 * synchronized on that helper and gets a writable handle from getDatabase before it reads or
 * writes. The two insert methods first call the matching get method to look up a nonzero id, so a
 * stored record is not added again. Database errors are logged and reported as a null, false or -1
 * result instead of being thrown.
 */
package com.galdarix.uhome.uAnalytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.model.CacheData;
import com.galdarix.uhome.uAnalytics.model.DurationCacheData;
import com.galdarix.uhome.uAnalytics.util.Logger;
import com.galdarix.uhome.uAnalytics.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Shared helper created lazily by getInstance; the constructor is public, so code that calls
     * it directly gets a separate helper.
     */
    private static DbHelper instance;

    /**
     * database helper
     * @param context The passed context
     */
    public DbHelper(Context context) {
        // The file lives in the app's database directory under DbSchema.DB_NAME, and
        // DbSchema.VERSION decides whether the framework runs onCreate or onUpgrade when a handle
        // is first opened.
        super(context, getDbPath(context), null, DbSchema.VERSION);
    }

    /**
     * Being static and synchronized stops two threads from each creating a helper; the context
     * from the first call is the one kept, and contexts passed later are ignored.
     */
    public synchronized static DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    public static String getDbPath(Context context) {
        File databasePath = context.getDatabasePath(DbSchema.DB_NAME);
        return databasePath.getPath();
    }

    public synchronized boolean insertCacheData(CacheData cacheData) {
        boolean r = false;
        // An id of 0 counts as a new record and skips the lookup; any other id is looked up with
        // getCacheData before this method opens its own handle.
        boolean exists = cacheData.id!=0 && getCacheData(cacheData.id)!=null;
        SQLiteDatabase db = getDatabase(true);
        if (db != null) {
            if (exists){
                Logger.logWarnWithTag("DbHelper.insertCacheData() already exist!",""+cacheData.content);
            }else {
                Logger.logWarnWithTag("DbHelper.insertCacheData() ",""+cacheData.content);
                ContentValues values = new ContentValues();
                values.put("content_type", cacheData.type);
                values.put("content", cacheData.content);
                // The channel value goes into the sending column, which queryCacheData later
                // matches against "0" or "1".
                values.put("sending", cacheData.channel);
                long l = db.insert("CACHE_DATA", null, values);
                db.close();
                // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so
                // only a real insert gives true; an existing record or a missing handle also
                // returns false.
                if(l!= -1){
                    r = true;
                }
            }
        }
        return r;
    }

    public synchronized CacheData getCacheData(long id){
        CacheData c = null;
        Cursor cursor = null;
        SQLiteDatabase db = getDatabase(true);
        if (db != null) {
            try {
                String whereClause = "_ID = ?  ";
                String[] whereArgs = new String[]{id+""} ;
                // The query matches on the primary key, so it returns at most one row.
                cursor = db.query("CACHE_DATA", //表名
                        CacheDataColumns.COLUMNS,//列
                        whereClause,//selection 是一个where条件
                        whereArgs,//selection args 这个值是用来替换前面where条件中？的值
                        null,//group by
                        null,//对查询的结果的进行筛选 或having
                        null);//可以指定排序
                // Only _ID, content and content_type are copied into the result; if rows were
                // found, the last one read is returned.
                while (cursor.moveToNext()) {
                    c = new CacheData();
                    c.id = cursor.getLong(cursor.getColumnIndex("_ID"));
                    c.content = cursor.getString(cursor.getColumnIndex("content"));
                    c.type = cursor.getInt(cursor.getColumnIndex("content_type"));
                }
            } catch (Exception e) {
                Logger.logWarnWithTag("DbHelper", "" + StorageUtil.getStackTraceString(e));
            } finally {
                // The handle is closed only when the query produced a cursor; if query threw
                // first, db stays open.
                if (cursor!=null){
                    cursor.close();
                    db.close();
                }
            }
        }
        // Null means no matching row, no database handle, or a failed query.
        return c;
    }


    /**
     * 根据需要直接查询所有要发送的数据
     */
    public synchronized List queryCacheData(String type,boolean sending){
        // The list stays null only when no handle could be opened; a query with no matches returns
        // an empty list.
        List<CacheData> l = null;
        Cursor cursor = null;
        SQLiteDatabase db = getDatabase(true);
        if (db != null) {
            l = new ArrayList<CacheData>();
            try {
                String whereClause;
                String[] whereArgs;
                // The boolean becomes the text "0" or "1" to match the sending column; for
                // example, ("2", true) builds content_type =? AND sending =? with the arguments
                // {"2","1"}.
                String send = "0";
                if (sending){
                    send = "1";
                }
                // A null or blank type drops the type condition, so every row with the requested
                // sending value is returned.
                if (type == null || TextUtils.isEmpty(type.trim())){
                    whereClause = "sending =?";//where子句 条件
                    whereArgs = new String[]{send};
                } else {
                    whereClause = "content_type =? AND  sending =?";//where子句 条件
                    whereArgs = new String[]{type,send} ;
                }
                cursor = db.query("CACHE_DATA", //表名
                        CacheDataColumns.COLUMNS,//列
                        whereClause,//where子句 条件
                        whereArgs,//selection args 这个值是用来替换前面where条件中？的值
                        null,//group by
                        null,//对查询的结果的进行筛选 或having
                        null);//可以指定排序
                CacheData c;
                while (cursor.moveToNext()) {
                    c = new CacheData();
                    c.id = cursor.getLong(cursor.getColumnIndex("_ID"));
                    c.content = cursor.getString(cursor.getColumnIndex("content"));
                    c.type = cursor.getInt(cursor.getColumnIndex("content_type"));
                    l.add(c);
                }
            } catch (Exception e) {
                Logger.logWarnWithTag("DbHelper", "" + StorageUtil.getStackTraceString(e));
            } finally {
                if (cursor!=null){
                    cursor.close();
                    db.close();
                }
            }
        }
        return l;
    }

    /**
     * delete by _ID
     *
     * @param ids the _ID value to delete
     */
    public synchronized void deleteCacheData(String ids) {
        // A null or blank id string does nothing and does not open the database.
        if (ids != null && !TextUtils.isEmpty(ids.trim())) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null) {
                try {
                    // A comma-separated id list is put straight into an IN clause, so "3,5,9"
                    // gives " _ID in (3,5,9)"; a single id is passed as a bound argument.
                    if (ids.contains(",")) {//multiple
                        String whereClause = " _ID in ("+ids+")";
                        Logger.logInfo("DbHelper.deleteCacheData()","whereClause:"+whereClause);
                        db.delete("CACHE_DATA",whereClause,null);
                    } else { //single
                        db.delete("CACHE_DATA"," _ID=?", new String[]{ids});
                    }
                } catch (Exception e) {
                    Logger.logWarnWithTag("DbHelper", "" + StorageUtil.getStackTraceString(e));
                }
                // The close runs after both branches, including when the delete threw.
                db.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        DbSchema.createTables(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade drops and recreates both tables in DbSchema, so every cached row and duration
        // record is lost.
        if (newVersion > oldVersion) {
            DbSchema.upgradeTables(sqLiteDatabase, oldVersion, newVersion);
        }
    }

    /**
     * Get a database handle
     *
     * @param isWrite got a writtable(true) or readable(false) database handle
     * @return the database instance
     */
    private SQLiteDatabase getDatabase(boolean isWrite) {
        // Returns null when no handle can be opened, which is why every caller checks for null
        // first.
        SQLiteDatabase r = null;
        try {
            if (isWrite) {
                r = this.getWritableDatabase();
            } else {
                r = this.getReadableDatabase();
            }
        } catch (SQLiteException e) {
            // An SQLiteException is logged with its stack trace, while any other exception is
            // dropped without a log; both leave r as null.
            Logger.logWarnWithTag("DbHelper", "log getDatabase" + StorageUtil.getStackTraceString(e));
        } catch (Exception ignore) {
        }
        return r;
    }

    /**
     * Same lookup as getCacheData, but on the duration table; it returns the user id and both
     * times, or null if nothing matches.
     */
    public synchronized DurationCacheData getUseDuration(long id) {
        DurationCacheData c = null;
        Cursor cursor = null;
        SQLiteDatabase db = getDatabase(true);
        if (db != null) {
            try {
                String whereClause = "_ID = ?  ";
                String[] whereArgs = new String[]{id + ""};
                cursor = db.query("TABLE_USE_DURATION", //表名
                        UseDurationColumns.COLUMNS,//列
                        whereClause,//selection 是一个where条件
                        whereArgs,//selection args 这个值是用来替换前面where条件中？的值
                        null,//group by
                        null,//对查询的结果的进行筛选 或having
                        null);//可以指定排序
                while (cursor.moveToNext()) {
                    c = new DurationCacheData();
                    c.id = cursor.getLong(cursor.getColumnIndex("_ID"));
                    c.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    c.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                    c.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                }
            } catch (Exception e) {
                Logger.logWarnWithTag("DbHelper", "" + StorageUtil.getStackTraceString(e));
            } finally {
                if (cursor != null) {
                    cursor.close();
                    db.close();
                }
            }
        }
        return c;
    }

    public synchronized List queryUseDurations() {
        List<DurationCacheData> l = null;
        Cursor cursor = null;
        SQLiteDatabase db = getDatabase(true);
        // Returns null only when no handle is available; otherwise the result is a list, which may
        // be empty.
        if (db == null) return null;
        l = new ArrayList<DurationCacheData>();
        try {
            // With no selection, every duration row is returned, whatever its user.
            cursor = db.query("TABLE_USE_DURATION",//表名
                    UseDurationColumns.COLUMNS,//列
                    null,//where子句 条件
                    null,//selection args 这个值是用来替换前面where条件中？的值
                    null,//group by
                    null,//对查询的结果的进行筛选 或having
                    null);//可以指定排序
            DurationCacheData c;
            while (cursor.moveToNext()) {
                c = new DurationCacheData();
                c.id = cursor.getLong(cursor.getColumnIndex("_ID"));
                c.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                c.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                c.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                l.add(c);
            }
        } catch (Exception e) {
            Logger.logWarnWithTag("DbHelper", "" + StorageUtil.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return l;
    }

    public synchronized long insertUseDuration(DurationCacheData cacheData) {
        long r = -1;
        // A record counts as absent when its id is 0 or getUseDuration finds no row with that id.
        boolean absent = cacheData.id == 0 || getUseDuration(cacheData.id) == null;
        SQLiteDatabase db = getDatabase(true);
        if (db != null && absent) {
            ContentValues values = new ContentValues();
            values.put("user_id", cacheData.userId);
            values.put("start_time", cacheData.startTime);
            values.put("end_time", cacheData.endTime);
            // The result is the new row id, or -1 when the record already exists, no handle is
            // available, or the insert fails.
            r = db.insert("TABLE_USE_DURATION", null, values);
            db.close();
        }
        return r;
    }

    /**
     * update one/more record
     *
     * @param ids the _ID value to update
     */
    public synchronized void updateEndTime(String ids,long endTime) {
        if (ids != null && !TextUtils.isEmpty(ids.trim())) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null) {
                try {
                    boolean multiple = false;
                    // The ids string uses the same format as deleteCacheData: "4,7" updates both
                    // rows through an IN clause, and "4" is passed as a bound argument.
                    if (ids.contains(",")) {//multiple
                        multiple = true;
                    }
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("end_time", endTime);
                    if (multiple) {
                        String whereClause = " _ID in (" + ids + ")";
                        Logger.logInfo("DbHelper.updateCacheDataContent()", "whereClause:" + whereClause);
                        db.update("TABLE_USE_DURATION", updateValues, whereClause, null);
                    } else {
                        db.update("TABLE_USE_DURATION", updateValues, " _ID=?", new String[]{ids});
                    }
                } catch (Exception e) {
                    Logger.logWarnWithTag("DbHelper", "" + StorageUtil.getStackTraceString(e));
                }
                db.close();
            }
        }
    }

    /**
     * delete by _ID
     *
     * @param ids the _ID value to delete
     */
    public synchronized void deleteUseDuration(String ids) {
        if (ids != null && !TextUtils.isEmpty(ids.trim())) {
            SQLiteDatabase db = getDatabase(true);
            if (db != null) {
                try {
                    // The whole ids string is bound as one value compared with _ID, so each call
                    // deletes at most one row.
                    db.delete("TABLE_USE_DURATION", " _ID=?", new String[]{ids});
                } catch (Exception e) {
                    Logger.logWarnWithTag("DbHelper", "" + StorageUtil.getStackTraceString(e));
                }
                db.close();
            }
        }
    }
}
