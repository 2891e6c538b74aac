/*
 * Creates and upgrades the app's local SQLite database through Android's SQLiteOpenHelper, using
 * the names and version held in DBHelperColumn. getInstance hands out one shared helper, so every
 * caller goes through the same object. The framework calls onCreate the first time the file is
 * opened, and it builds twelve tables. When the stored version is below DATABASE_VERSION, the
 * framework calls onUpgrade, which drops eleven of those tables and calls onCreate again to
 * rebuild them empty. Neither method copies data from one version to the next.
 */
package com.galdarix.intelligent.community.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 *
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * The one shared helper; it is null until the first getInstance call.
     */
    private static DBOpenHelper instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot each build a helper. Only
     * the first call's context is used; later calls return the stored instance and ignore their
     * argument.
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context);
        }
        return instance;
    }

    private DBOpenHelper(Context context) {
        // Only records the name and version. The file is not opened here but on the first
        // getReadableDatabase or getWritableDatabase call, which is when onCreate or onUpgrade
        // runs. A null cursor factory means the default cursors are used.
        super(context, DBHelperColumn.DB_NAME, null,
                DBHelperColumn.DATABASE_VERSION);
    }

    /**
     * Runs once for a new database file, inside a transaction the framework opens, so a failing
     * statement leaves no partial schema. Every statement uses IF NOT EXISTS. This also matters
     * when onUpgrade calls back in: any table that still exists is left untouched, with its old
     * columns and rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Contact table with an autoincrement id as key. user_id carries no unique constraint, so
        // it can appear in more than one row. Flags such as blacklist, message_stick, news_dnd and
        // is_new_flag are not-null integers, so each insert must set every one of them.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.CONTACT_TABLE_NAME
                + " ("
                + DBHelperColumn.ID
                + " integer primary key autoincrement, "
                + DBHelperColumn.USER_ID
                + " text not null, "
                + DBHelperColumn.NICK_NAME
                + " text not null, "
                + DBHelperColumn.NOTE_NAME
                + " text, "
                + DBHelperColumn.USER_IMAGE
                + " text not null, "
                + DBHelperColumn.BLACKLIST
                + " integer not null, "
                + DBHelperColumn.MESSAGE_STICK
                + " integer not null, "
                + DBHelperColumn.NEWS_DND
                + " integer not null, "
                + DBHelperColumn.CONTACT_TYPE
                + " integer not null, "
                + DBHelperColumn.TYPE
                + " text, "
                + DBHelperColumn.IS_NEW_FLAG
                + " integer not null, "
                + DBHelperColumn.CURRENT_ID
                + " text not null, "
                + DBHelperColumn.UPDATE_TIME
                + " text, "
                + DBHelperColumn.MUC_SIZE
                + " integer, "
                + DBHelperColumn.IS_SERVICE
                + " integer)");

        // Chat record table. The declared type long is not a native SQLite type; under SQLite's
        // affinity rules it gives the column NUMERIC affinity, so a value such as 123456789012 is
        // still kept as an integer. message_failed is not null and must be set on every insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.RECORD_TABLE_NAME
                + " ("
                + DBHelperColumn.ID
                + " integer primary key autoincrement, "
                + DBHelperColumn.USER_ID
                + " text not null, "
                + DBHelperColumn.FROM_TO
                + " integer not null, "
                + DBHelperColumn.MESSAGE_TYPE
                + " integer not null, "
                + DBHelperColumn.MESSAGE_TIME
                + " long not null, "
                + DBHelperColumn.MESSAGE_ISREAD
                + " integer not null, "
                + DBHelperColumn.MESSAGE_CONTENT
                + " text not null, "
                + DBHelperColumn.TIME_STAMP
                + " long not null, "
                + DBHelperColumn.GROUP_JID
                + " text, "
                + DBHelperColumn.CURRENT_ID
                + " text not null, "
                + DBHelperColumn.MESSAGE_ID
                + " text, "
                + DBHelperColumn.MESSAGE_FAILED
                + " integer not null )");

        // Manager table keyed by manager_id as text. A second insert with the same id conflicts
        // with the key unless the caller picks a replace or ignore strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.MANAGER_TABLE_NAME
                + " ("
                + DBHelperColumn.MANAGER_ID
                + " text primary key , "
                + DBHelperColumn.MANAGER_NAME
                + " text, "
                + DBHelperColumn.MANAGER_DES
                + " text, "
                + DBHelperColumn.MANAGER_ACCEPT
                + " integer not null )");
        // Manager message table keyed by manager_msg_id. manager_id and the integer
        // manager_msg_time are required, and every other column may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.MANAGER_MESSAGE_TABLE_NAME
                + " ("
                + DBHelperColumn.MANAGER_MSG_ID
                + " text primary key , "
                + DBHelperColumn.COMMUNITY_ID
                + " text , "
                + DBHelperColumn.MANAGER_ID
                + " text not null, "
                + DBHelperColumn.MANAGER_MSG_TITTLE
                + " text , "
                + DBHelperColumn.MANAGER_MSG_TIME
                + " integer not null, "
                + DBHelperColumn.MANAGER_MSG_CONTENT
                + " text , "
                + DBHelperColumn.MANAGER_MSG_ISREAD
                + " integer , "
                + DBHelperColumn.MANAGER_MSG_PROPETRY
                + " text, "
                + DBHelperColumn.CURRENT_ID
                + " text, "
                + DBHelperColumn.MANAGER_MSG_PIC
                + " text )");

        // Store table with store_id as the text key and three nullable text columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.STORE_TABLE_NAME
                + " ("
                + DBHelperColumn.STORE_ID
                + " text primary key , "
                + DBHelperColumn.STORE_NAME
                + " text , "
                + DBHelperColumn.STORE_INFO
                + " text , "
                + DBHelperColumn.STORE_LOGO
                + " text )");

        // Topic type table. Rows get their key from the autoincrement id, so topic_type_id may
        // repeat. The statements after this one build, in order: the user table keyed by user_id;
        // the group member name table keyed by the triple user_id, group_jid and current_id; the
        // temp_message table; the user_operation log; the advert table; and the address table,
        // which has no primary key, so address_id may repeat.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.TOPIC_TYPE_TABLE_NAME
                + " ("
                + DBHelperColumn.ID
                + " integer primary key autoincrement, "
                + DBHelperColumn.TOPIC_TYPE_ID
                + " integer , "
                + DBHelperColumn.TOPIC_TYPE_NAME
                + " text , "
                + DBHelperColumn.TOPIC_TYPE_ICON
                + " text  )");
        /**
         * 用户信息表(保存当前的用户和群聊好友的信息)
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.USER_TABLE_NAME
                + " ("
                + DBHelperColumn.USER_ID
                + " text primary key , "
                + DBHelperColumn.NICK_NAME
                + " text , "
                + DBHelperColumn.TRUE_NAME
                + " text , "
                + DBHelperColumn.SEX
                + " text , "
                + DBHelperColumn.MOBILE
                + " text , "
                + DBHelperColumn.USER_IMAGE
                + " text , "
                + DBHelperColumn.WORK
                + " text, "
                + DBHelperColumn.HABIT
                + " text, "
                + DBHelperColumn.PROVINCE
                + " text, "
                + DBHelperColumn.CITY
                + " text, "
                + DBHelperColumn.DISTRICT
                + " text, "
                + DBHelperColumn.COMMUNITY
                + " text, "
                + DBHelperColumn.AREA
                + " text, "
                + DBHelperColumn.BUILDING
                + " text, "
                + DBHelperColumn.UNIT
                + " text, "
                + DBHelperColumn.FLOOR
                + " text, "
                + DBHelperColumn.ROOM
                + " text, "
                + DBHelperColumn.UNION_ID
                + " text, "
                + DBHelperColumn.COMMUNITY_ID
                + " text, "
                + DBHelperColumn.ROOM_ID
                + " text , "
                + DBHelperColumn.DISTRICT_ID
                + " text, "
                + DBHelperColumn.ADDRESS
                + " text, "
                + DBHelperColumn.OWNER_NAME
                + " text, "
                + DBHelperColumn.PROVINCE_ID
                + " text, "
                + DBHelperColumn.CITY_ID
                + " text, "
                + DBHelperColumn.USER_ISLOGIN + " integer, "
                + DBHelperColumn.STATUS
                + " integer, " + DBHelperColumn.IS_SERVICE
                + " integer )");
        /**
         * 创建群聊好友名字的数据库
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.GROUP_USER_NAME_TABLE_NAME
                + " ("
                + DBHelperColumn.USER_ID
                + " text not null, "
                + DBHelperColumn.NICK_NAME
                + " text, "
                + DBHelperColumn.USER_IMAGE
                + " text not null, "
                + DBHelperColumn.GROUP_JID
                + " text not null, "
                + DBHelperColumn.CURRENT_ID
                + " text not null, "
                + DBHelperColumn.USER_DELETE
                + " integer not null, "
                + "primary key ("
                + DBHelperColumn.USER_ID
                + " , "
                + DBHelperColumn.GROUP_JID
                + " , "
                + DBHelperColumn.CURRENT_ID
                + "))");
        /**
         *
         * 临时消息表(保存用户推出程序时在内存中的信息)
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.TEMP_MESSAGE_TABLE_NAME
                + " ("
                + DBHelperColumn.ID
                + " integer primary key autoincrement, "
                + DBHelperColumn.USER_ID
                + " text not null, "
                + DBHelperColumn.FROM_TO
                + " integer not null, "
                + DBHelperColumn.MESSAGE_CONTENT
                + " text not null, "
                + DBHelperColumn.MESSAGE_TIME
                + " long not null, "
                + DBHelperColumn.CURRENT_ID
                + " text not null )");
        /**
         *
         * 用户操作记录表
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.USER_OPERATION_TABLE_NAME
                + " ("
                + DBHelperColumn.ID
                + " integer primary key autoincrement, "
                + DBHelperColumn.USER_ID
                + " text not null, "
                + DBHelperColumn.OPERATION_TIME
                + " long not null, "
                + DBHelperColumn.ACTION
                + " text not null, "
                + DBHelperColumn.STATUS
                + " integer not null )");

        /**
         * 广告表
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.ADVERT_TABLE
                + " ("
                + DBHelperColumn.ID
                + " integer primary key autoincrement, "
                + DBHelperColumn.ADVERT_ID
                + " integer , "
                + DBHelperColumn.ADVERT_ICON
                + " text , "
                + DBHelperColumn.ADVERT_SEQUENCE
                + " integer , "
                + DBHelperColumn.ADVERT_TYPE
                + " integer )");

        /**
         * 地址表
         */
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DBHelperColumn.ADDRESS_TABLE
            + " ("
                + DBHelperColumn.ADDRESS_ID
                + " long not null, "
                + DBHelperColumn.USER_ID
                + " text not null, "
                + DBHelperColumn.ADDRESS_NAME
                + " text not null, "
                + DBHelperColumn.ADDRESS_MOBILE
                + " text not null, "
                + DBHelperColumn.ADDRESS_DETAIL
                + " text not null, "
                + DBHelperColumn.ADDRESS_DEFAULT
                + " integer, "
                + DBHelperColumn.ADDRESS_AREA_ID
                + " long, "
                + DBHelperColumn.ADDRESS_AREA_NAME
                + " text not null)");


    }

    /**
     * Ignores oldVersion and newVersion: any upgrade, whether from 27 or from 1, drops the same
     * tables and rebuilds them, so every row in them is lost. temp_message is not in the drop
     * list, so it keeps its old schema and rows, because the IF NOT EXISTS in onCreate skips it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each statement uses IF EXISTS, so a table missing from an older schema does not make the
        // upgrade fail.
        String dropContact = "DROP TABLE IF EXISTS "
                + DBHelperColumn.CONTACT_TABLE_NAME;
        String dropRecord = "DROP TABLE IF EXISTS "
                + DBHelperColumn.RECORD_TABLE_NAME;
        String dropManager = "DROP TABLE IF EXISTS "
                + DBHelperColumn.MANAGER_TABLE_NAME;
        String dropManagerMsg = "DROP TABLE IF EXISTS "
                + DBHelperColumn.MANAGER_MESSAGE_TABLE_NAME;
        String dropStore = "DROP TABLE IF EXISTS "
                + DBHelperColumn.STORE_TABLE_NAME;
        String dropTopicType = "DROP TABLE IF EXISTS "
                + DBHelperColumn.TOPIC_TYPE_TABLE_NAME;
        String dropUser = "DROP TABLE IF EXISTS "
                + DBHelperColumn.USER_TABLE_NAME;
        String dropgroupUser = "DROP TABLE IF EXISTS "
                + DBHelperColumn.GROUP_USER_NAME_TABLE_NAME;
        String dropUserOperation = "DROP TABLE IF EXISTS "
                + DBHelperColumn.USER_OPERATION_TABLE_NAME;
        String dropadvertOperation = "DROP TABLE IF EXISTS "
                + DBHelperColumn.ADVERT_TABLE;
        // Last of the eleven drop statements. A table added to onCreate also needs a matching drop
        // here, or an upgrade keeps its old layout.
        String dropaddressOperation = "DROP TABLE IF EXISTS "
                + DBHelperColumn.ADDRESS_TABLE;
        // The drops run before onCreate so that each dropped table is rebuilt with the current
        // columns. Their order among themselves does not matter, since no table declares a foreign
        // key.
        db.execSQL(dropContact);
        db.execSQL(dropRecord);
        db.execSQL(dropManager);
        db.execSQL(dropManagerMsg);
        db.execSQL(dropStore);
        db.execSQL(dropTopicType);
        db.execSQL(dropUser);
        db.execSQL(dropgroupUser);
        db.execSQL(dropUserOperation);
        db.execSQL(dropadvertOperation);
        db.execSQL(dropaddressOperation);


        // Runs all twelve create statements again; only the dropped tables come back, empty and
        // with the new layout.
        onCreate(db);
    }

}
