/*
 * Keeps the app's local SQLite storage for contacts, single and group chat records, temporary chat
 * messages, manager notices, stores, topic types, user profiles, group member names, user
 * operation logs, adverts and receive addresses. Every public method first calls open(), which
 * fetches the DBOpenHelper singleton and its writable database into sqliteDB. It then runs its
 * queries or writes, closes its cursor and calls close(), which does nothing, so the one shared
 * connection stays open for the next caller. Private insert and update helpers use sqliteDB
 * directly and depend on their public caller having called open() first. Read methods map cursor
 * columns by position into model objects, so each table's column order is relied on throughout.
 * Some public methods chain others; deleting a contact, for example, also clears its records,
 * temporary messages and group member rows.
 */
package com.galdarix.intelligent.community.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galdarix.community.merchant.attr.api.ReceiveAddress;
import com.galdarix.intelligent.community.attr.api.ActionRecordItem;
import com.galdarix.intelligent.community.attr.api.AdvertItem;
import com.galdarix.intelligent.community.attr.api.ArticleType2_1;
import com.galdarix.intelligent.community.attr.api.StoreInfo;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.Contact;
import com.galdarix.intelligent.community.attr.interactive.GroupUser;
import com.galdarix.intelligent.community.attr.interactive.ManagerItem;
import com.galdarix.intelligent.community.attr.interactive.ManagerMessage;
import com.galdarix.intelligent.community.attr.interactive.UserDetail;
import com.galdarix.intelligent.community.common.api.ActionRecord;
import com.galdarix.intelligent.community.common.api.HttpParam;
import com.galdarix.intelligent.community.common.api.HttpRest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold no data of their own beyond the connection handles, so several instances built
 * from different contexts all end up on the same singleton helper and database once open() runs.
 */
public class DBHelperUtil {

    /**
     * Set only by open(); stays null until the first open() call, so no query may run on a fresh
     * instance before open().
     */
    private DBOpenHelper dbHelper;
    /**
     * Writable database taken from the helper on every open(); all queries and writes in this
     * class go through this field.
     */
    private SQLiteDatabase sqliteDB;
    /**
     * Context passed to DBOpenHelper.getInstance; the helper is a singleton, so which context is
     * kept is decided inside the helper, not here.
     */
    private Context sqliteContext;

    public DBHelperUtil(Context context) {
        sqliteContext = context;
    }

    /**
     * 打开数据库
     */
    public DBHelperUtil open() {
        // Calling getInstance on every open() is cheap because it returns the shared helper;
        // repeated open() calls from nested methods therefore do not create new connections.
        dbHelper = DBOpenHelper.getInstance(sqliteContext);
        // getWritableDatabase is used even for read-only queries, so every method can both read
        // and write through the same sqliteDB handle.
        sqliteDB = dbHelper.getWritableDatabase();
        // Returning this lets a caller chain open() with another call on the same instance.
        return this;
    }

    /**
     * 数据库由单例共享，此处不做关闭
     */
    public void close() {
    }

    /**
     * 插入或更新联系人信息
     *
     * @return 插入返回行ID，更新返回受影响行数，参数无效返回-1
     */
    public synchronized long insertOrUpdateContact(Contact message) {
        // This check compares the Contact with a String through equals; only the outcome of
        // Contact.equals decides whether -1 is returned here.
        if (message.equals("")) {
            return -1;
        }
        // Must run before the query below and before insertContact or updateContact, since those
        // private helpers use sqliteDB without opening it themselves.
        open();
        // A contact row is keyed by the pair of user_id and current_id, so the same user can have
        // one row per logged-in account.
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {message.getUser_id(),
                message.getCurrent_id()};
        Cursor c = sqliteDB.query("contact", null, where,
                whereValues, null, null, null);
        long i;
        // When no row exists for the pair the contact is inserted and the new row id (or -1 on
        // insert error) is returned; otherwise the existing row is updated and the count of
        // changed rows is returned.
        if (c.getCount() == 0) {
            i = insertContact(message);
        } else {
            i = updateContact(message);
        }
        c.close();
        close();
        return i;
    }

    /**
     * Updates every row matching the user_id and current_id pair; the key columns themselves are
     * not rewritten.
     */
    private long updateContact(Contact message) {
        String where = "user_id = ? and current_id=?";
        String[] whereValues = {message.getUser_id(),
                message.getCurrent_id()};
        ContentValues content = new ContentValues();
        content.put("nick_name", message.getUser_nickname());
        content.put("note_name", message.getNote_name());
        // The image is written only when non-null, so an update carrying no image keeps the stored
        // one instead of setting the column to NULL; every other column is always overwritten,
        // including with null values.
        if (message.getUser_image() != null) {
            content.put("user_image", message.getUser_image());
        }
        content.put("blacklist", message.getBlacklist());
        content.put("message_stick", message.getMessage_stick());
        content.put("news_dnd", message.getNews_dnd());
        content.put("contact_type", message.getContact_type());
        content.put("type", message.getType());
        content.put("is_new_flag", message.getIsNewFlag());
        content.put("updateTime", message.getUpdateTime());
        content.put("muc_size", message.getMuc_size());
        // The boolean service flag is stored as 1 or 0; readers turn it back with a comparison
        // against 1.
        content.put("is_service", message.isService() ? 1 : 0);
        long i = sqliteDB.update("contact", content, where,
                whereValues);
        return i;
    }

    /**
     * Writes all fifteen mapped columns except the auto id; unlike the update path, a null image
     * is stored as NULL.
     */
    private long insertContact(Contact message) {
        ContentValues content = new ContentValues();
        content.put("user_id", message.getUser_id());
        content.put("nick_name", message.getUser_nickname());
        content.put("note_name", message.getNote_name());
        content.put("user_image", message.getUser_image());
        content.put("blacklist", message.getBlacklist());
        content.put("message_stick", message.getMessage_stick());
        content.put("news_dnd", message.getNews_dnd());
        content.put("contact_type", message.getContact_type());
        content.put("type", message.getType());
        content.put("current_id", message.getCurrent_id());
        content.put("is_new_flag", message.getIsNewFlag());
        content.put("updateTime", message.getUpdateTime());
        content.put("muc_size", message.getMuc_size());
        content.put("is_service", message.isService() ? 1 : 0);

        // SQLiteDatabase.insert returns -1 when the insert fails, and that value is passed
        // straight back to insertOrUpdateContact.
        long i = sqliteDB.insert("contact", null, content);
        return i;
    }

    /**
     * Returns 0 for an empty userId without touching the database; a null userId would throw on
     * the equals call.
     */
    public int isMyFriend(String userId, String current_id) {
        if (userId.equals("")) {
            return 0;
        }
        open();
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {userId, current_id};
        Cursor c = sqliteDB.query("contact", null, where,
                whereValues, null, null, null);
        int type = 0;
        if (c.getCount() == 0) {
            type = 0;
        } else {

            // Column 9 is the contact type string; the loop visits every matching row and the last
            // row decides the result, e.g. rows "wait" then "both" give 1.
            while (c.moveToNext()) {
                // Maps "both" to 1, "accept" to 2, "wait" to 3 and any other string to 0; a NULL
                // type column would throw on equals.
                if (c.getString(9).equals("both")) {
                    type = 1;
                    continue;
                }
                if (c.getString(9).equals("accept")) {
                    type = 2;
                    continue;
                }
                if (c.getString(9).equals("wait")) {
                    type = 3;
                    continue;
                }
                type = 0;
            }
        }
        c.close();
        close();
        return type;
    }

    /**
     * 返回所有群联系人
     */
    public List<Contact> queryGroupContacts(String current_id) {

        open();
        // contact_type 1 marks group contacts here, while queryAllContactsUserID uses 0 for user
        // contacts.
        String where = "current_id=? and contact_type=1";
        String[] whereValues = {current_id};
        Cursor cursor = sqliteDB.query("contact", null, where,
                whereValues, null, null, "user_id");
        List<Contact> list = new ArrayList<>();
        Contact model;
        while (cursor.moveToNext()) {
            model = new Contact();
            // Columns 0 to 14 follow the contact table layout: id, user_id, nick_name, note_name,
            // user_image, blacklist, message_stick, news_dnd, contact_type, type, is_new_flag,
            // current_id, updateTime, muc_size, is_service.
            model.setId(cursor.getInt(0));
            model.setUser_id(cursor.getString(1));
            model.setUser_nickname(cursor.getString(2));
            model.setNote_name(cursor.getString(3));
            model.setUser_image(cursor.getString(4));
            model.setBlacklist(cursor.getInt(5));
            model.setMessage_stick(cursor.getInt(6));
            model.setNews_dnd(cursor.getInt(7));
            model.setContact_type(cursor.getInt(8));
            model.setType(cursor.getString(9));
            model.setIsNewFlag(cursor.getInt(10));
            model.setCurrent_id(cursor.getString(11));
            model.setUpdateTime(cursor.getString(12));
            model.setMuc_size(cursor.getInt(13));
            model.setService(cursor.getInt(14) == 1);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 返回所有按钮提醒的联系人
     */
    public List<Contact> queryAllNewContacts(String current_id) {
        open();
        // Any non-zero is_new_flag counts here, while queryNewContactsCount counts only the value
        // 2, so the list can be longer than that count.
        String where = "current_id=? and is_new_flag!=0";
        String[] whereValues = {current_id};
        Cursor cursor = sqliteDB.query("contact", null, where,
                whereValues, null, null, "user_id");
        List<Contact> list = new ArrayList<>();
        Contact model;
        while (cursor.moveToNext()) {
            model = new Contact();
            model.setId(cursor.getInt(0));
            model.setUser_id(cursor.getString(1));
            model.setUser_nickname(cursor.getString(2));
            model.setNote_name(cursor.getString(3));
            model.setUser_image(cursor.getString(4));
            model.setBlacklist(cursor.getInt(5));
            model.setMessage_stick(cursor.getInt(6));
            model.setNews_dnd(cursor.getInt(7));
            model.setContact_type(cursor.getInt(8));
            model.setType(cursor.getString(9));
            model.setIsNewFlag(cursor.getInt(10));
            model.setCurrent_id(cursor.getString(11));
            model.setUpdateTime(cursor.getString(12));
            model.setMuc_size(cursor.getInt(13));
            model.setService(cursor.getInt(14) == 1);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 返回所有按钮提醒的联系人条数
     */
    public int queryNewContactsCount(String current_id) {
        open();
        // Only is_new_flag equal to 2 is counted; a row with flag 1 appears in queryAllNewContacts
        // but not in this count.
        String where = "current_id=? and is_new_flag=2";
        String[] whereValues = {current_id};
        Cursor cursor = sqliteDB.query("contact", null, where,
                whereValues, null, null, "user_id");

        // The count is read from the cursor, so the whole matching set is queried just to count
        // it; the ordering argument has no effect on the result.
        int count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * 返回所有好友联系人
     */
    public List<Contact> queryContacts(String current_id) {

        open();
        // Only contacts whose type column is "both" are returned, the same value isMyFriend maps
        // to 1; this list also feeds queryChatHistoryGroupByJID.
        String where = "current_id=? and type=?";
        String[] whereValues = {current_id, "both"};
        Cursor cursor = sqliteDB.query("contact", null, where,
                whereValues, null, null, "user_id");
        List<Contact> list = new ArrayList<>();
        Contact model;
        while (cursor.moveToNext()) {
            model = new Contact();
            model.setId(cursor.getInt(0));
            model.setUser_id(cursor.getString(1));
            model.setUser_nickname(cursor.getString(2));
            model.setNote_name(cursor.getString(3));
            model.setUser_image(cursor.getString(4));
            model.setBlacklist(cursor.getInt(5));
            model.setMessage_stick(cursor.getInt(6));
            model.setNews_dnd(cursor.getInt(7));
            model.setContact_type(cursor.getInt(8));
            model.setType(cursor.getString(9));
            model.setIsNewFlag(cursor.getInt(10));
            model.setCurrent_id(cursor.getString(11));
            model.setUpdateTime(cursor.getString(12));
            model.setMuc_size(cursor.getInt(13));
            model.setService(cursor.getInt(14) == 1);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 返回所有联系人
     */
    public List<Contact> queryAllContacts(String current_id) {
        open();
        // No filter on contact_type or type, so users and groups in every relation state are
        // returned together.
        String where = "current_id=?";
        String[] whereValues = {current_id};
        Cursor cursor = sqliteDB.query("contact", null, where,
                whereValues, null, null, "user_id");
        List<Contact> list = new ArrayList<>();
        Contact model;
        while (cursor.moveToNext()) {
            model = new Contact();
            model.setId(cursor.getInt(0));
            model.setUser_id(cursor.getString(1));
            model.setUser_nickname(cursor.getString(2));
            model.setNote_name(cursor.getString(3));
            model.setUser_image(cursor.getString(4));
            model.setBlacklist(cursor.getInt(5));
            model.setMessage_stick(cursor.getInt(6));
            model.setNews_dnd(cursor.getInt(7));
            model.setContact_type(cursor.getInt(8));
            model.setType(cursor.getString(9));
            model.setIsNewFlag(cursor.getInt(10));
            model.setCurrent_id(cursor.getString(11));
            model.setUpdateTime(cursor.getString(12));
            model.setMuc_size(cursor.getInt(13));
            model.setService(cursor.getInt(14) == 1);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 返回所有用户联系人的id的List
     */
    public List<String> queryAllContactsUserID(String current_id) {
        open();
        // contact_type 0 selects user contacts and excludes groups; only the user_id column is
        // fetched.
        String where = "current_id=? and contact_type=0";
        String[] whereValues = {current_id};
        Cursor cursor = sqliteDB.query("contact",
                new String[]{"user_id"}, where, whereValues, null, null,
                "user_id");
        List<String> list = new ArrayList<>();
        String user_jid;
        while (cursor.moveToNext()) {
            user_jid = cursor.getString(0);
            list.add(user_jid);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 返回所有联系人ID的List
     */
    public List<Integer> queryAllContactsID(String current_id) {
        open();
        String where = "current_id=?";
        String[] whereValues = {current_id};
        // Returns the database row ids, not user ids, in no set order since no sort is given.
        Cursor cursor = sqliteDB.query("contact",
                new String[]{"id"}, where, whereValues, null, null, null);
        List<Integer> list = new ArrayList<>();
        int user_jid;
        while (cursor.moveToNext()) {
            user_jid = cursor.getInt(0);
            list.add(user_jid);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 返回单个联系人信息
     */
    public Contact querySingleContact(String userId, String current_id) {
        open();
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {userId, current_id};
        Cursor cursor = sqliteDB.query("contact", null, where,
                whereValues, null, null, null);
        Contact model = new Contact();
        // When the query finds no row the outer loop is skipped and a new Contact with default
        // field values is returned, so callers cannot test for null to detect a missing contact.
        while (cursor.getCount() != 0) {
            // If more than one row matched, each row overwrites the same model and the last one
            // wins.
            while (cursor.moveToNext()) {
                model.setId(cursor.getInt(0));
                model.setUser_id(cursor.getString(1));
                model.setUser_nickname(cursor.getString(2));
                model.setNote_name(cursor.getString(3));
                model.setUser_image(cursor.getString(4));
                model.setBlacklist(cursor.getInt(5));
                model.setMessage_stick(cursor.getInt(6));
                model.setNews_dnd(cursor.getInt(7));
                model.setContact_type(cursor.getInt(8));
                model.setType(cursor.getString(9));
                model.setIsNewFlag(cursor.getInt(10));
                model.setCurrent_id(cursor.getString(11));
                model.setUpdateTime(cursor.getString(12));
                model.setMuc_size(cursor.getInt(13));
                model.setService(cursor.getInt(14) == 1);
            }
            cursor.close();
            close();
            // The outer while always runs at most once because of this return; it acts as an if on
            // a non-empty cursor.
            return model;
        }
        return model;
    }

    /**
     * 返回单个联系人在数据库的ID
     */
    public int querySingleContactId(String userId, String current_id) {
        open();
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {userId, current_id};
        Cursor cursor = sqliteDB.query("contact",
                new String[]{"id"}, where, whereValues, null, null,
                "user_id");
        // Stays -1 when no row matches, which is the value callers see for an unknown contact.
        int id = -1;
        // Same single-pass pattern as querySingleContact: the body returns on its first run, so
        // the loop only guards the non-empty case.
        while (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
            cursor.close();
            close();
            return id;
        }
        return id;
    }

    /**
     * 返回单个用户在联系人信息中的头像信息
     */
    public String queryUserImageInContact(String userId, String current_id) {
        open();
        String img = null;
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {userId, current_id};
        Cursor cursor = sqliteDB.query("contact",
                new String[]{"user_image"}, where, whereValues, null, null,
                null);

        // Null is returned when no row matches or the stored image is NULL; with several rows the
        // last one wins.
        while (cursor.moveToNext()) {
            img = cursor.getString(0);
        }
        cursor.close();
        close();
        return img;
    }

    /**
     * 返回单个用户在联系人信息中的NoteName
     */
    public String queryNoteNameInContact(String userId, String current_id) {
        open();
        String noteName = null;
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {userId, current_id};
        Cursor cursor = sqliteDB.query("contact",
                new String[]{"note_name"}, where, whereValues, null,
                null, null);

        // Returns null both for a missing contact and for a contact with no note name, so callers
        // cannot tell the two apart.
        while (cursor.moveToNext()) {
            noteName = cursor.getString(0);
        }
        cursor.close();
        close();
        return noteName;
    }

    /**
     * 返回单个用户在联系人信息中的NickName
     */
    public String queryNickNameInContact(String userId, String current_id) {
        open();
        String nickName = null;
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {userId, current_id};
        Cursor cursor = sqliteDB.query("contact",
                new String[]{"nick_name"}, where, whereValues, null,
                null, null);

        // Reads only nick_name; the last matching row's value is kept.
        while (cursor.moveToNext()) {
            nickName = cursor.getString(0);
        }
        cursor.close();
        close();
        return nickName;
    }


    /**
     * 判断是否是客服
     */
    public boolean chargeIsServiceContact(String userId, String current_id) {
        open();
        int service = 0;
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {userId, current_id};
        Cursor cursor = sqliteDB.query("contact",
                new String[]{"is_service"}, where, whereValues, null,
                null, null);

        // A missing contact leaves service at 0, so it is reported as not a service contact.
        while (cursor.moveToNext()) {
            service = cursor.getInt(0);
        }
        cursor.close();
        close();
        // Only the stored value 1 counts as true, matching how updateContact and insertContact
        // write the flag.
        return service == 1;
    }

    /**
     * 返回所有置顶联系人
     */
    public List<Contact> queryStickContact(String current_id) {
        open();
        // message_stick equal to 1 marks a pinned contact; the result has no sort order.
        String where = "current_id=? and message_stick=1";
        String[] whereValues = {current_id};
        Cursor cursor = sqliteDB.query("contact", null, where,
                whereValues, null, null, null);
        List<Contact> list = new ArrayList<>();
        Contact model;
        while (cursor.moveToNext()) {
            model = new Contact();
            model.setId(cursor.getInt(0));
            model.setUser_id(cursor.getString(1));
            model.setUser_nickname(cursor.getString(2));
            model.setNote_name(cursor.getString(3));
            model.setUser_image(cursor.getString(4));
            model.setBlacklist(cursor.getInt(5));
            model.setMessage_stick(cursor.getInt(6));
            model.setNews_dnd(cursor.getInt(7));
            model.setContact_type(cursor.getInt(8));
            model.setType(cursor.getString(9));
            model.setIsNewFlag(cursor.getInt(10));
            model.setCurrent_id(cursor.getString(11));
            model.setUpdateTime(cursor.getString(12));
            model.setMuc_size(cursor.getInt(13));
            model.setService(cursor.getInt(14) == 1);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 删除单个联系人
     */
    public long deleteContact(String userId, int contact_type, String current_id) {
        // Existence is checked first so that -1 can be returned for an unknown contact instead of
        // 0 deleted rows.
        open();
        String where = "user_id= ? and current_id= ?";
        String[] whereValues = {userId, current_id};
        Cursor c = sqliteDB.query("contact", null, where,
                whereValues, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = -1;
        } else {
            i = sqliteDB.delete("contact", where, whereValues);
        }
        c.close();
        close();
        // Cleanup runs after close() and regardless of whether the contact row existed; each
        // called method opens the shared database itself.
        if (contact_type == 0) {// 如果联系人是用户则删除该聊天用户的临时消息
            deleteTempMsgByJID(userId, current_id);
        }
        // The contact_type decides whether records are matched by user_id with no group or by
        // group_jid, inside deleteHistoryByJID.
        deleteHistoryByJID(userId, contact_type, current_id);// 删除历史记录
        // For a group contact the userId is the group id, so it is passed as the room id when
        // clearing group member rows.
        if (contact_type == 1) {// 如果联系人是群聊则删除该群里的群聊用户昵称
            deleteGroupUser(userId, current_id);
        }

        // The return value reflects only the contact row deletion, not the cleanup of records,
        // temporary messages or group members.
        return i;
    }


    /**
     * 插入临时聊天消息
     */
    public long insertTempMessage(ChatMessage message) {
        // Same equals-against-String guard as the contact insert; the outcome depends on
        // ChatMessage.equals.
        if (message.equals("")) {
            return -1;
        }
        open();
        ContentValues content = new ContentValues();
        content.put("user_id", message.getUserID());
        content.put("from_to", message.getFromTo());
        content.put("message_content", message.getMessageContent());
        content.put("current_id", message.getCurrentID());
        content.put("message_time", message.getMessageTime());
        // Temporary messages are always inserted, never updated, so calling this twice for the
        // same message stores two rows.
        long i = sqliteDB.insert("temp_message", null, content);
        close();
        return i;
    }

    /**
     * 根据联系人ID返回临时聊天消息（不包括群聊消息）
     */
    public List<ChatMessage> queryTempMsgByJID(String userJID, String current_id) {
        open();
        String where = "user_id= ? and current_id=?";
        String[] whereValues = {userJID, current_id};
        // Sorted by message_time ascending, so the oldest temporary message comes first.
        Cursor cursor = sqliteDB.query("temp_message", null, where,
                whereValues, null, null, "message_time");
        List<ChatMessage> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // temp_message columns are read by position: id, user_id, from_to, message_content,
            // message_time, current_id.
            int id = cursor.getInt(0);
            String user_jid = cursor.getString(1);
            int fromTo = cursor.getInt(2);
            String content = cursor.getString(3);
            long time = cursor.getLong(4);
            String currentId = cursor.getString(5);
            ChatMessage chat = new ChatMessage();
            chat.setId(id);
            chat.setUserID(user_jid);
            chat.setFromTo(fromTo);
            chat.setMessageTime(time);
            chat.setMessageContent(content);
            chat.setCurrentID(currentId);
            list.add(chat);
        }
        cursor.close();
        close();
        return list;
    }


    /**
     * 根据JID删除对应的临时消息
     */
    public long deleteTempMsgByJID(String userId, String current_id) {
        // Returns 0, not -1, when nothing matches, unlike deleteContact and deleteGroupUser.
        open();
        String where = "user_id= ? and current_id= ?";
        String[] whereValues = {userId, current_id};
        Cursor c = sqliteDB.query("temp_message", null, where,
                whereValues, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = 0;
        } else {
            i = sqliteDB.delete("temp_message", where, whereValues);
        }
        c.close();
        close();
        return i;
    }

    /**
     * 更新消息记录
     */
    public long updateMessage(ChatMessage message) {
        // Guard behaves as in insertMessage; -1 is returned only if ChatMessage.equals accepts the
        // empty string.
        if (message.equals("")) {
            return -1;
        }
        open();
        // The row is chosen by its auto id alone, so message.getId() must hold the id read back
        // from the record table.
        String where = "id = ?";
        String[] whereValues = {Integer.toString(message.getId())};
        // All eleven data columns are rewritten from the message object, so a caller that changed
        // only the content must pass an otherwise complete message read from the database.
        ContentValues content = new ContentValues();
        content.put("user_id", message.getUserID());
        content.put("from_to", message.getFromTo());
        content.put("message_type", message.getMessageType());
        content.put("message_time", message.getMessageTime());
        content.put("message_isread", message.getIsRead());
        content.put("message_content", message.getMessageContent());
        content.put("time_stamp", message.getTimeStamp());
        content.put("group_jid", message.getGroupID());
        content.put("current_id", message.getCurrentID());
        content.put("message_id", message.getMessage_id());
        content.put("message_failed", message.getIsSendFailed());

        // Returns the number of rows changed, 0 when the id is not present.
        long i = sqliteDB.update("record", content, where,
                whereValues);
        return i;
    }

    /**
     * 插入单聊或群聊消息
     */
    public long insertMessage(ChatMessage message) {
        // Inserts into record for both kinds of chat; a message with a group id is a group message
        // and one with a null group id is a single chat message, which is how the queries below
        // separate them.
        if (message.equals("")) {
            return -1;
        }
        open();
        ContentValues content = new ContentValues();
        content.put("user_id", message.getUserID());
        content.put("from_to", message.getFromTo());
        content.put("message_type", message.getMessageType());
        content.put("message_time", message.getMessageTime());
        content.put("message_isread", message.getIsRead());
        content.put("message_content", message.getMessageContent());
        content.put("time_stamp", message.getTimeStamp());
        content.put("group_jid", message.getGroupID());
        content.put("current_id", message.getCurrentID());
        content.put("message_id", message.getMessage_id());
        content.put("message_failed", message.getIsSendFailed());

        // Returns the new auto id, which later calls such as updateMessage and queryMessageById
        // use as the key.
        long i = sqliteDB.insert("record", null, content);
        close();
        return i;
    }

    /**
     * 根据JID返回单聊会话消息或群聊消息
     */
    public List<ChatMessage> queryAllMessageByJID(String userJID, boolean isGroup, String current_id) {
        open();
        String where;
        // For groups the id is matched against group_jid; for single chats it is matched against
        // user_id and rows with a group id are excluded, so a user's messages inside groups do not
        // appear in the private chat.
        if (isGroup) {
            where = "group_jid= ? and current_id=?";
        } else {
            where = "user_id= ? and current_id=? and group_jid is null";
        }
        String[] whereValues = {userJID, current_id};
        // No ordering is given, so rows come back in the database's own order.
        Cursor cursor = sqliteDB.query("record", null, where,
                whereValues, null, null, null);
        List<ChatMessage> list = new ArrayList<>();
        ChatMessage chat;
        while (cursor.moveToNext()) {

            chat = new ChatMessage();
            // record columns are read by position: id, user_id, from_to, message_type,
            // message_time, message_isread, message_content, time_stamp, group_jid, current_id,
            // message_id, message_failed.
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
            list.add(chat);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 分段查询聊天消息
     *
     * @param userJID    联系人ID
     * @param isGroup    是不是群聊
     * @param current_id 当前用户ID
     * @param offset     查询的起始位置
     * @param len        每次加载的数据量
     */
    public List<ChatMessage> queryMessageHistoryByJID(String userJID, boolean isGroup, String current_id, int offset, int len) {
        open();
        String where;
        if (isGroup) {
            where = "group_jid= ? and current_id=?";
        } else {
            where = "user_id= ? and current_id=? and group_jid is null";
        }
        String[] whereValues = {userJID, current_id};

        // Pages from the newest message back by auto id; with offset 20 and len 10 the query
        // returns the 21st to 30th newest rows, newest first.
        String sqlWhere = new StringBuilder()
                .append("select * from ")
                .append("record where ")
                .append(where)
                .append(" order by ")
                .append("id desc ")
                .append(" limit "
                        + len + " offset " + offset).toString();
        // The two ? marks in where are bound from whereValues in order, first the chat or group id
        // and then current_id.
        Cursor cursor = sqliteDB.rawQuery(sqlWhere, whereValues);
        List<ChatMessage> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ChatMessage chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
            list.add(chat);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 根据id和联系人返回会话消息
     *
     * @param userJID    联系人ID
     * @param isGroup    是不是群聊
     * @param current_id 当前用户ID
     * @param id         查询的起始位置
     */
    public List<ChatMessage> queryMessageHistoryByLastId(String userJID, boolean isGroup, String current_id, int id) {
        open();
        String where;
        // The id filter is concatenated as a number; only rows with a larger auto id than the
        // given one are returned.
        if (isGroup) {
            where = "group_jid= ? and current_id=? and id > " + id;
        } else {
            where = "user_id= ? and current_id=? and id > " + id
                    + " and group_jid is null";
        }
        String[] whereValues = {userJID, current_id};
        // Ascending id order returns the messages that arrived after the given id oldest first; id
        // 0 returns the whole conversation.
        Cursor cursor = sqliteDB.query("record", null, where,
                whereValues, null, null, "id asc");
        List<ChatMessage> list = new ArrayList<>();
        while (cursor.moveToNext()) {

            ChatMessage chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
            list.add(chat);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 返回未读消息条数
     */
    public int queryUnReadMsgNum(String current_id, String userJID, boolean isGroup) {
        open();
        String where;
        // message_isread 0 marks unread; the group branch counts every unread message in the
        // group, the single branch only private ones.
        if (isGroup) {
            where = "group_jid= ? and current_id=? and message_isread=0";
        } else {
            where = "user_id= ? and current_id=? and message_isread=0 and group_jid is null";
        }
        String[] whereValues = {userJID, current_id};
        Cursor cursor = sqliteDB.query("record", null, where,
                whereValues, null, null, null);
        int num = cursor.getCount();
        cursor.close();
        close();
        return num;
    }

    /**
     * 返回所有聊天记录的联系人
     */
    public List<ChatMessage> queryAllHistoryGroupByJID(String current_id) {
        // Private chats come first and groups after; the combined list is not sorted by message
        // time.
        List<ChatMessage> list1 = queryChatHistoryGroupByJID(current_id);
        List<ChatMessage> list2 = queryMucHistoryGroupByJID(current_id);
        List<ChatMessage> list = new ArrayList<>();
        list.addAll(list1);
        list.addAll(list2);
        return list;
    }


    /**
     * 返回所有聊天记录的单聊联系人
     */
    private List<ChatMessage> queryChatHistoryGroupByJID(String current_id) {
        List<ChatMessage> list = new ArrayList<>();
        // 获得数据库中好友信息
        List<Contact> contactList = queryContacts(current_id);
        for (Contact contact : contactList) {
            // Each call opens the database itself; since close() does nothing, the nested open
            // calls are harmless.
            ChatMessage chat = queryLatestMessageByJID(
                    contact.getUser_id(), current_id, false);
            // Contacts with no stored message yield null and are skipped, so the list size is at
            // most the contact count.
            if (chat != null) {
                list.add(chat);
            }
        }
        return list;
    }

    /**
     * 返回所有聊天记录的群聊联系人
     */
    private List<ChatMessage> queryMucHistoryGroupByJID(String current_id) {
        List<ChatMessage> list = new ArrayList<>();
        // 获得群聊信息
        List<Contact> groupList = queryGroupContacts(current_id);
        for (Contact contact : groupList) {
            ChatMessage chat = queryLatestMessageByJID(
                    contact.getUser_id(), current_id, true);
            if (chat != null) {
                list.add(chat);
            }
        }
        return list;
    }

    /**
     * 根据时间戳和对象ID返回聊天消息列表
     *
     * @param userJID    联系人ID
     * @param current_id 当前用户ID
     * @param timeStamp  时间戳
     * @param isGroup    是否为群聊
     */
    public List<ChatMessage> queryMessageByTimeStamp(String userJID, String current_id, long timeStamp, boolean isGroup) {
        open();
        String where;
        // The time stamp is concatenated as a number and must match exactly; several messages with
        // the same stamp are all returned, highest id first.
        if (isGroup) {
            where = "group_jid= ? and current_id=? and time_stamp=" + timeStamp;
        } else {
            where = "user_id= ? and current_id=? and time_stamp=" + timeStamp
                    + " and group_jid is null";
        }
        String[] whereValues = {userJID, current_id};
        Cursor cursor = sqliteDB.query("record", null, where,
                whereValues, null, null, "id desc");
        List<ChatMessage> list = new ArrayList<>();
        ChatMessage chat;
        while (cursor.moveToNext()) {

            chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
            list.add(chat);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 根据用户JID返回最新聊天信息
     */
    public ChatMessage queryLatestMessageByJID(String userJID, String current_id, boolean isGroup) {

        open();
        String where;
        if (isGroup) {
            where = "group_jid= ? and current_id=?";
        } else {
            where = "user_id= ? and current_id=? and group_jid is null";
        }
        String[] whereValues = {userJID, current_id};

        // Newest by auto id, not by message_time; limit 1 keeps only that row.
        String sqlWhere = new StringBuilder().append("select * from ")
                .append("record")
                .append(" where ")
                .append(where)
                .append(" order by ")
                .append("id desc ").append(" limit 1")
                .toString();
        Cursor cursor = sqliteDB.rawQuery(sqlWhere, whereValues);
        // Stays null when the conversation has no messages, which queryChatHistoryGroupByJID
        // relies on to skip empty chats.
        ChatMessage chat = null;
        while (cursor.moveToNext()) {
            chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
        }
        cursor.close();
        close();
        return chat;
    }

    /**
     * 根据联系人ID返回最早一条聊天信息
     */
    public ChatMessage queryOldestMessageByJID(String userJID, String current_id, boolean isGroup) {
        open();
        String where;
        if (isGroup) {
            where = "group_jid= ? and current_id=?";
        } else {
            where = "user_id= ? and current_id=? and group_jid is null";
        }
        String[] whereValues = {userJID, current_id};
        // Oldest by auto id; deleteHistoryInChatDetail and deleteHistoryByID use this row as the
        // one to keep.
        String sqlWhere = new StringBuilder().append("select * from ")
                .append("record")
                .append(" where ")
                .append(where)
                .append(" order by ")
                .append("id asc ")
                .append(" limit 1").toString();
        Cursor cursor = sqliteDB.rawQuery(sqlWhere, whereValues);
        ChatMessage chat = null;
        while (cursor.moveToNext()) {
            chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
        }
        cursor.close();
        close();
        return chat;
    }

    /**
     * 根据消息ID返回聊天信息
     */
    public ChatMessage queryMessageByMessageId(String message_id, String current_id) {
        open();
        // Only private chat rows are searched; group messages need queryGroupMessageByMessageId
        // with the group id.
        String where = "message_id= ? and current_id=? and group_jid is null";
        String[] whereValues = {message_id, current_id};
        Cursor cursor = sqliteDB.query("record", null, where,
                whereValues, null, null, null);
        ChatMessage chat = null;
        // With several rows sharing the same message_id the last one read is returned.
        while (cursor.moveToNext()) {
            chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
        }
        cursor.close();
        close();
        return chat;
    }

    /**
     * 根据群聊消息ID返回聊天信息
     */
    public ChatMessage queryGroupMessageByMessageId(String message_id, String current_id, String groupId) {
        open();
        String where = "message_id= ? and current_id=? and group_jid=?";
        String[] whereValues = {message_id, current_id, groupId};
        Cursor cursor = sqliteDB.query("record", null, where,
                whereValues, null, null, null);
        ChatMessage chat = null;
        while (cursor.moveToNext()) {
            chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
        }
        cursor.close();
        close();
        return chat;
    }

    /**
     * 根据创建时间返回群聊消息记录
     */
    public ChatMessage queryGroupMessageByTime(String currentId, String groupId, String userId, long msgTime) {
        open();
        // msgTime is concatenated as a number, so only rows whose message_time equals it exactly
        // match.
        String where = "current_id= ? and group_jid=? and user_id=? and message_time=" + msgTime;
        String[] whereValues = {currentId, groupId, userId};
        Cursor cursor = sqliteDB.query("record", null, where,
                whereValues, null, null, "message_time desc");
        ChatMessage chat = null;
        // All matching rows share the same message_time, so the sort does not pick a row; the loop
        // keeps the last one the cursor yields.
        while (cursor.moveToNext()) {
            chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
        }
        cursor.close();
        close();
        return chat;
    }


    /**
     * 根据数据库的自增ID返回聊天信息
     */
    public ChatMessage queryMessageById(int id) {
        open();
        // The int id is concatenated straight into the filter and no selection arguments are
        // passed.
        String where = "id=" + id;
        Cursor cursor = sqliteDB.query("record", null, where,
                null, null, null, null);
        // Null is returned when no row has this id.
        ChatMessage chat = null;
        while (cursor.moveToNext()) {
            chat = new ChatMessage();
            chat.setId(cursor.getInt(0));
            chat.setUserID(cursor.getString(1));
            chat.setFromTo(cursor.getInt(2));
            chat.setMessageType(cursor.getInt(3));
            chat.setMessageTime(cursor.getLong(4));
            chat.setIsRead(cursor.getInt(5));
            chat.setMessageContent(cursor.getString(6));
            chat.setTimeStamp(cursor.getLong(7));
            chat.setGroupID(cursor.getString(8));
            chat.setCurrentID(cursor.getString(9));
            chat.setMessage_id(cursor.getString(10));
            chat.setIsSendFailed(cursor.getInt(11));
        }
        cursor.close();
        close();
        return chat;
    }

    /**
     * 根据JID删除对应的聊天记录
     */
    public long deleteHistoryByJID(String userId, int contact_type, String current_id) {
        // Files are removed before rows because the file paths live in message_content and are
        // lost once the rows are deleted.
        List<ChatMessage> list = queryAllMessageByJID(userId, contact_type == 1, current_id);
        for (ChatMessage chat : list) {
            // Messages of type 2 or 3 with non-empty content have that content treated as a local
            // file path; the file is deleted if it exists and missing files are ignored.
            if ((chat.getMessageType() == 2 || chat.getMessageType() == 3)
                    && chat.getMessageContent() != null
                    && !chat.getMessageContent().equals("")) {
                File file = new File(chat.getMessageContent());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        open();
        String where;
        // contact_type 0 selects private rows by user_id with no group id; any other value is
        // treated as a group and matches group_jid.
        if (contact_type == 0) {
            where = "user_id= ? and current_id= ? and group_jid is null ";
        } else {
            where = "group_jid= ? and current_id= ? ";
        }
        String[] whereValues = {userId, current_id};
        Cursor c = sqliteDB.query("record", null, where,
                whereValues, null, null, null);
        long i;
        // Returns 0 when the conversation has no records, otherwise the deleted row count.
        if (c.getCount() == 0) {
            i = 0;
        } else {
            i = sqliteDB.delete("record", where, whereValues);
        }
        c.close();
        close();
        return i;
    }

    /**
     * 根据联系人ID删除聊天页面对应的数据表，保留第一条数据，方便下次加载消息记录
     */
    public long deleteHistoryInChatDetail(String userId, int contact_type, String current_id) {
        // Files are removed for every message, including the oldest, even though the oldest row
        // itself is kept.
        List<ChatMessage> list = queryAllMessageByJID(userId, contact_type == 1, current_id);
        for (ChatMessage chat : list) {
            if ((chat.getMessageType() == 2
                    || chat.getMessageType() == 3)
                    && chat.getMessageContent() != null
                    && !chat.getMessageContent().equals("")) {
                File file = new File(chat.getMessageContent());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // 查询出最早一条信息
        ChatMessage chatMessage = queryOldestMessageByJID(userId, current_id, contact_type == 1);
        long i;
        // An empty conversation returns 0 and nothing is updated or deleted.
        if (chatMessage == null) {
            i = 0;
        } else {
            // 最早一条信息不删除,清空其内容
            chatMessage.setMessageContent("");
            // updateMessage writes back every column from the read message, so only
            // message_content actually changes.
            updateMessage(chatMessage);
            open();
            String where;
            // Deletes every row with a larger id than the kept one; for ids 5, 8 and 12, row 5
            // stays with empty content, rows 8 and 12 go and 2 is returned.
            if (contact_type == 0) {
                where = "user_id= ? and current_id= ? and id> "
                        + chatMessage.getId() + " and group_jid is null ";
            } else {
                where = "group_jid= ? and current_id= ? and id> "
                        + chatMessage.getId();
            }
            String[] whereValues = {userId, current_id};
            Cursor c = sqliteDB.query("record", null, where,
                    whereValues, null, null, null);
            if (c.getCount() == 0) {
                i = 0;
            } else {
                i = sqliteDB.delete("record", where, whereValues);
            }
            c.close();
            close();
        }
        return i;
    }

    /**
     * 根据数据库ID删除消息记录，如果是对应聊天中的最早一条，则不删除其消息记录只清空其内容
     */
    public long deleteHistoryByID(int id) {
        // Looks the message up by auto id first to learn its type, content path, conversation and
        // group id.
        ChatMessage message = queryMessageById(id);
        if ((message.getMessageType() == 2
                || message.getMessageType() == 3)
                && message.getMessageContent() != null
                && !message.getMessageContent().equals("")) {
            File file = new File(message.getMessageContent());
            if (file.exists()) {
                file.delete();
                Log.i("deleteHistoryByID", "delete picture");
            }
        }
        // A non-null group id marks a group message, so the oldest message is looked up by
        // group_jid instead of user_id.
        boolean isGroup = message.getGroupID() != null;
        Log.i("deleteHistoryByID", "isGroup:" + isGroup);
        ChatMessage olderMessage;
        if (isGroup) {
            olderMessage = queryOldestMessageByJID(message.getGroupID(), message.getCurrentID(), isGroup);
        } else {
            olderMessage = queryOldestMessageByJID(message.getUserID(), message.getCurrentID(), isGroup);
        }
        Log.i("deleteHistoryByID", "oldId:" + olderMessage.getId() + " id:" + id);
        // If this message is the oldest in its conversation it is kept with empty content and 1 is
        // returned, mirroring deleteHistoryInChatDetail; any other message is deleted outright.
        if (olderMessage.getId() == id) {
            Log.i("deleteHistoryByID", "setMessageContent null");
            message.setMessageContent("");
            updateMessage(message);
            return 1;
        }

        Log.i("deleteHistoryByID", "delete message");
        open();
        String where = "id=" + id;
        Cursor c = sqliteDB.query("record", null, where, null, null, null, null);
        long i;
        // Returns 0 when the row is already gone, otherwise the number deleted, which is 1 for a
        // unique id.
        if (c.getCount() == 0) {
            i = 0;
        } else {
            i = sqliteDB.delete("record", where, null);
        }
        c.close();
        close();
        return i;

    }

    /**
     * 添加或更新管理员信息
     */
    public long insertOrUpdateManager(ManagerItem manager) {
        open();
        // Managers are keyed by manager_id alone, with no current user column.
        String where = "manager_id= ?";
        String[] whereValues = {manager.getManager_id()};
        Cursor c = sqliteDB.query("manager", null, where,
                whereValues, null, null, null);
        long i;
        // A new manager row stores all four columns; an existing one has name, description and
        // accept flag rewritten and keeps its id.
        if (c.getCount() == 0) {
            ContentValues content = new ContentValues();
            content.put("manager_id", manager.getManager_id());
            content.put("manager_name", manager.getManager_name());
            content.put("manager_des", manager.getManager_des());
            content.put("manager_accept", manager.getIsAccept());
            i = sqliteDB.insert("manager", null, content);
        } else {
            ContentValues content = new ContentValues();
            content.put("manager_name", manager.getManager_name());
            content.put("manager_accept", manager.getIsAccept());
            content.put("manager_des", manager.getManager_des());
            i = sqliteDB.update("manager", content, where,
                    whereValues);
        }
        c.close();
        close();
        return i;
    }

    /**
     * 按managerId查询管理员
     */
    public ManagerItem querySingleManager(String managerId) {
        open();
        String where = "manager_id= ?";
        String[] whereValues = {managerId};
        Cursor c = sqliteDB.query("manager", null, where,
                whereValues, null, null, null);
        String manager_id;
        String manager_name;
        String manager_des;
        int isAccept;
        ManagerItem manager = null;
        // manager columns are read by position: manager_id, manager_name, manager_des,
        // manager_accept; null is returned when nothing matches.
        while (c.moveToNext()) {
            manager_id = c.getString(0);
            manager_name = c.getString(1);
            manager_des = c.getString(2);
            isAccept = c.getInt(3);
            manager = new ManagerItem();
            manager.setManager_id(manager_id);
            manager.setManager_name(manager_name);
            manager.setManager_des(manager_des);
            manager.setIsAccept(isAccept);
        }
        c.close();
        close();
        return manager;
    }

    /**
     * 返回所有管理员
     */
    public List<ManagerItem> queryAllManagers() {
        open();
        // Sorted by manager_id as text; this order also fixes the order of
        // queryAllManagerMessage's result.
        Cursor cursor = sqliteDB.query("manager", null, null,
                null, null, null, "manager_id");
        List<ManagerItem> list = new ArrayList<>();
        while (cursor.moveToNext()) {

            String managerId = cursor.getString(0);
            String managerName = cursor.getString(1);
            String manager_des = cursor.getString(2);
            int isAccept = cursor.getInt(3);
            ManagerItem map = new ManagerItem();
            map.setManager_id(managerId);
            map.setManager_name(managerName);
            map.setManager_des(manager_des);
            map.setIsAccept(isAccept);
            list.add(map);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 根据类型查询管理员名字
     *
     * @return 对应的管理员名字
     */
    public String queryManagerNameByType(String managerId) {
        open();
        // Despite the type wording in the method name, the match is on manager_id; null is
        // returned for an unknown id.
        String where = "manager_id=?";
        String[] whereArgs = {managerId};
        Cursor cursor = sqliteDB.query("manager",
                new String[]{"manager_name"}, where, whereArgs,
                null, null, null);
        String managerName = null;
        while (cursor.moveToNext()) {
            managerName = cursor.getString(0);
        }
        cursor.close();
        close();
        return managerName;
    }

    /**
     * 插入管理员消息信息
     */
    public long insertOrUpdateManagerMessage(ManagerMessage message) {
        if (message.equals("")) {
            return -1;
        }
        open();
        // Manager messages are keyed by manager_msg_id only; current_id is stored but not part of
        // the lookup, so the same message id under another user updates the existing row.
        String where = "manager_msg_id= ?";
        String[] whereValues = {message.getMsg_id()};
        Cursor c = sqliteDB.query("manager_message", null, where,
                whereValues, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = insertManagerMessage(message);
        } else {
            i = updateManagerMessage(message);
        }
        c.close();
        close();
        return i;
    }

    /**
     * Rewrites every column except the key, including current_id, from the given message.
     */
    private long updateManagerMessage(ManagerMessage message) {
        String where = "manager_msg_id = ?";
        String[] whereValues = {message.getMsg_id()};
        ContentValues content = new ContentValues();
        content.put("community_id", message.getCommunity_id());
        content.put("manager_id", message.getManager_id());
        content.put("manager_msg_title", message.getMsg_title());
        content.put("manager_msg_time", message.getTime());
        content.put("manager_msg_content", message
                .getContent());
        content.put("manager_msg_isread", message
                .getMsg_isread());
        content.put("manager_msg_property", message
                .getProperty());
        content.put("manager_msg_pic", message
                .getMsg_pic());
        content.put("current_id", message.getCurrent_id());
        long i = sqliteDB.update("manager_message", content, where,
                whereValues);
        return i;
    }

    /**
     * Writes the same columns as the update plus manager_msg_id; the return is the new row id or
     * -1 on error.
     */
    private long insertManagerMessage(ManagerMessage message) {
        ContentValues content = new ContentValues();
        content.put("manager_msg_id", message.getMsg_id());
        content.put("community_id", message.getCommunity_id());
        content.put("manager_id", message.getManager_id());
        content.put("manager_msg_title", message.getMsg_title());
        content.put("manager_msg_time", message.getTime());
        content.put("manager_msg_content", message
                .getContent());
        content.put("manager_msg_isread", message
                .getMsg_isread());
        content.put("manager_msg_property", message
                .getProperty());
        content.put("manager_msg_pic", message
                .getMsg_pic());
        content.put("current_id", message.getCurrent_id());
        long i = sqliteDB.insert("manager_message", null, content);
        return i;
    }

    /**
     * 通过类型查询所有管理员消息
     */
    public List<ManagerMessage> queryManagerMessageByType(String managerId, String currentId) {
        open();
        String where = "manager_id= ? and current_id=?";
        String[] whereValues = {managerId, currentId};
        Cursor cursor = sqliteDB.query("manager_message", null,
                where, whereValues, null, null, "manager_msg_time desc");

        List<ManagerMessage> list = new ArrayList<>();
        ManagerMessage model;
        while (cursor.moveToNext()) {
            // manager_message columns are read by position: msg id, community_id, manager_id,
            // title, time, content, isread, property, current_id, pic; current_id comes before pic
            // in the table.
            String msg_id = cursor.getString(0);
            String community_id = cursor.getString(1);
            String manager_id = cursor.getString(2);
            String msg_title = cursor.getString(3);
            long time = cursor.getLong(4);
            String content = cursor.getString(5);
            int msg_isread = cursor.getInt(6);
            String property = cursor.getString(7);
            String current_id = cursor.getString(8);
            String msg_pic = cursor.getString(9);
            model = new ManagerMessage();
            model.setMsg_id(msg_id);
            model.setCommunity_id(community_id);
            model.setManager_id(manager_id);
            model.setMsg_title(msg_title);
            model.setTime(time);
            model.setContent(content);
            model.setMsg_isread(msg_isread);
            model.setProperty(property);
            model.setMsg_pic(msg_pic);
            model.setCurrent_id(current_id);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 通过时间降序查询所有管理员最新消息
     */
    public List<ManagerMessage> queryAllManagerMessage(String currentId) {
        List<ManagerMessage> list = new ArrayList<>();
        List<ManagerItem> managerItems = queryAllManagers();
        // Opened once for the whole loop because the per-manager queries below use sqliteDB
        // directly.
        open();
        for (ManagerItem managerItem : managerItems) {
            String where = "current_id=? and manager_id=?";
            String[] whereValues = {currentId, managerItem.getManager_id()};
            // For each manager only its newest message for this user is taken; managers without
            // messages add nothing, and the list follows manager order rather than message time.
            String sqlWhere = new StringBuilder().append("select * from ")
                    .append("manager_message")
                    .append(" where ")
                    .append(where)
                    .append(" order by ")
                    .append("manager_msg_time desc ")
                    .append(" limit " + 1).toString();
            Cursor cursor = sqliteDB.rawQuery(sqlWhere, whereValues);

            ManagerMessage model;
            while (cursor.moveToNext()) {
                String msg_id = cursor.getString(0);
                String community_id = cursor.getString(1);
                String manager_id = cursor.getString(2);
                String msg_title = cursor.getString(3);
                long time = cursor.getLong(4);
                String content = cursor.getString(5);
                int msg_isread = cursor.getInt(6);
                String property = cursor.getString(7);
                String current_id = cursor.getString(8);
                String msg_pic = cursor.getString(9);
                model = new ManagerMessage();
                model.setMsg_id(msg_id);
                model.setCommunity_id(community_id);
                model.setManager_id(manager_id);
                model.setMsg_title(msg_title);
                model.setTime(time);
                model.setContent(content);
                model.setMsg_isread(msg_isread);
                model.setProperty(property);
                model.setMsg_pic(msg_pic);
                model.setCurrent_id(current_id);
                list.add(model);
            }
            cursor.close();
        }
        close();
        return list;
    }

    /**
     * 查找未读消息数量
     */
    public int queryUnReadMessageCount(String currentId, String managerId) {
        open();
        // manager_msg_isread 0 marks an unread notice; the 0 is passed as the string "0" through
        // the selection arguments.
        String where = "current_id=? and manager_id=? and manager_msg_isread=?";
        String[] whereValues = {currentId, managerId,
                Integer.toString(0)};
        Cursor cursor = sqliteDB.query("manager_message", null,
                where, whereValues, null, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }
        cursor.close();
        close();
        return count;
    }

    /**
     * 查找所有未读消息数量
     */
    public int queryAllUnReadMessageCount(String currentId) {
        open();
        // Counts unread notices across all managers for this user.
        String where = "current_id=? and manager_msg_isread=?";
        String[] whereValues = {currentId, Integer.toString(0)};
        Cursor cursor = sqliteDB.query("manager_message", null,
                where, whereValues, null, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }
        cursor.close();
        close();
        return count;
    }

    /**
     * 查找单条管理员消息
     */
    public ManagerMessage querySingleMessage(String currentId, String msgId) {
        open();
        String where = "manager_msg_id= ? and current_id=?";
        String[] whereValues = {msgId, currentId};
        Cursor cursor = sqliteDB.query("manager_message", null,
                where, whereValues, null, null, "manager_msg_time");
        // A fresh ManagerMessage is returned even when no row matches, so callers get default
        // field values instead of null.
        ManagerMessage model = new ManagerMessage();
        while (cursor.moveToNext()) {

            String msg_id = cursor.getString(0);
            String community_id = cursor.getString(1);
            String manager_id = cursor.getString(2);
            String msg_title = cursor.getString(3);
            long time = cursor.getLong(4);
            String content = cursor.getString(5);
            int msg_isread = cursor.getInt(6);
            String property = cursor.getString(7);
            String current_id = cursor.getString(8);
            String msg_pic = cursor.getString(9);
            model.setMsg_id(msg_id);
            model.setCommunity_id(community_id);
            model.setManager_id(manager_id);
            model.setMsg_title(msg_title);
            model.setTime(time);
            model.setContent(content);
            model.setMsg_isread(msg_isread);
            model.setProperty(property);
            model.setMsg_pic(msg_pic);
            model.setCurrent_id(current_id);
        }
        cursor.close();
        close();
        return model;
    }

    /**
     * 删除管理员消息
     */
    public long deleteManagerMessageByIds(List<String> msg_IdList, String current_id) {
        // i starts at -1 and each deleted row count is added, so two ids each deleting one row
        // give 1, and an empty list or no matches give -1.
        long i = -1;
        open();
        String where = "manager_msg_id= ? and current_id=?";
        // One query and one delete per id, both keyed by message id and current user.
        for (String msg_Id : msg_IdList) {
            String[] whereValues = {msg_Id, current_id};
            Cursor c = sqliteDB.query("manager_message", null, where,
                    whereValues, null, null, null);
            if (c.getCount() == 0) {
                i = i + 0;
            } else {
                i = i + sqliteDB.delete("manager_message", where, whereValues);
            }
        }
        close();
        return i;
    }

    /**
     * 插入或者更新商家信息
     */
    public long insertOrUpdateStore(StoreInfo storeInfo) {
        if (storeInfo.equals("")) {
            return -1;
        }
        open();
        // Stores are keyed by store_id; an existing row gets its name, info and logo rewritten.
        String where = "store_id= ?";
        String[] whereValues = {storeInfo.getStore_id()};
        Cursor c = sqliteDB.query("store", null, where,
                whereValues, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = insertStore(storeInfo);
        } else {
            i = updateStore(storeInfo);
        }
        c.close();
        close();
        return i;
    }

    private long updateStore(StoreInfo storeInfo) {
        String where = "store_id = ?";
        String[] whereValues = {storeInfo.getStore_id()};
        ContentValues content = new ContentValues();
        content.put("store_name", storeInfo.getStore_name());
        content.put("store_info", storeInfo.getStore_info());
        content.put("store_logo", storeInfo.getStore_logo());
        long i = sqliteDB.update("store", content, where,
                whereValues);
        return i;
    }

    private long insertStore(StoreInfo storeInfo) {
        ContentValues content = new ContentValues();
        content.put("store_id", storeInfo.getStore_id());
        content.put("store_name", storeInfo.getStore_name());
        content.put("store_info", storeInfo.getStore_info());
        content.put("store_logo", storeInfo.getStore_logo());
        long i = sqliteDB.insert("store", null, content);
        return i;
    }

    /**
     * 返回所有商家
     */
    public List<StoreInfo> queryAllStores() {
        open();
        // store columns are read by position: store_id, store_name, store_info, store_logo, sorted
        // by store_id as text.
        Cursor cursor = sqliteDB.query("store", null, null,
                null, null, null, "store_id");
        List<StoreInfo> list = new ArrayList<>();
        StoreInfo model;
        while (cursor.moveToNext()) {
            String store_id = cursor.getString(0);
            String store_name = cursor.getString(1);
            String store_info = cursor.getString(2);
            String store_logo = cursor.getString(3);
            model = new StoreInfo();
            model.setStore_id(store_id);
            model.setStore_name(store_name);
            model.setStore_info(store_info);
            model.setStore_logo(store_logo);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 插入或更新社区帖子的标题信息
     */
    public long insertOrUpdateTopic(ArticleType2_1 articleType) {
        // Unlike the other upserts this one checks for null and returns -1.
        if (articleType == null) {
            return -1;
        }
        open();
        // The int id is concatenated into the filter, so no selection arguments are needed.
        String where = "topic_type_id=" + articleType.getId();
        Cursor c = sqliteDB.query("topic_type", null, where,
                null, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = insertTopic(articleType);
        } else {
            i = updateTopic(articleType);
        }
        c.close();
        close();
        return i;
    }

    /**
     * Only name and icon change; the topic id stays as the key.
     */
    private long updateTopic(ArticleType2_1 articleType) {
        String where = "topic_type_id=" + articleType.getId();
        ContentValues content = new ContentValues();
        content.put("topic_type_name", articleType.getTitle());
        content.put("topic_type_icon", articleType.getAd_acc_url());
        long i = sqliteDB.update("topic_type", content, where,
                null);
        return i;
    }

    private long insertTopic(ArticleType2_1 articleType) {
        ContentValues content = new ContentValues();
        content.put("topic_type_id", articleType.getId());
        content.put("topic_type_name", articleType.getTitle());
        content.put("topic_type_icon", articleType.getAd_acc_url());
        long i = sqliteDB.insert("topic_type", null, content);
        return i;
    }

    /**
     * 查询所有的社区帖子标题信息
     */
    public List<ArticleType2_1> queryAllTopics() {
        open();
        Cursor cursor = sqliteDB.query("topic_type", null, null,
                null, null, null, null);
        List<ArticleType2_1> list = new ArrayList<>();
        ArticleType2_1 model;
        while (cursor.moveToNext()) {
            // Column 0 is not read; the topic id comes from column 1, then name and icon from
            // columns 2 and 3.
            int id = cursor.getInt(1);
            String name = cursor.getString(2);
            String icon = cursor.getString(3);
            model = new ArticleType2_1();
            model.setId(id);
            model.setTitle(name);
            model.setAd_acc_url(icon);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 删除所有的帖子标题数据
     */
    public long deleteAllTopics() {
        open();
        // A null where clause deletes every row; the return is the number removed.
        long i = sqliteDB.delete("topic_type", null,
                null);
        close();
        return i;
    }

    /**
     * 插入或者更新用户基本信息
     */
    public long insertOrUpdateUser(UserDetail userInfo) {
        if (userInfo.equals("")) {
            return -1;
        }
        open();
        // Users are keyed by user_id; the same helper pair pattern as contacts decides insert or
        // update.
        String where = "user_id= ?";
        String[] whereValues = {userInfo.getUser_id()};
        Cursor c = sqliteDB.query("user", null, where,
                whereValues, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = insertUser(userInfo);
        } else {
            i = updateUser(userInfo);
        }
        c.close();
        close();
        return i;
    }

    /**
     * Rewrites every profile column except user_id; null values from the UserDetail overwrite
     * stored ones.
     */
    private long updateUser(UserDetail userInfo) {
        String where = "user_id = ?";
        String[] whereValues = {userInfo.getUser_id()};
        ContentValues content = new ContentValues();
        content.put("nick_name", userInfo.getNick_name());
        content.put("true_name", userInfo.getTrueName());
        content.put("sex", userInfo.getSex());
        content.put("mobile", userInfo.getMobile());
        content.put("user_image", userInfo.getUser_img());
        content.put("work", userInfo.getWork());
        content.put("habit", userInfo.getHabit());
        content.put("province", userInfo.getProvince());
        content.put("city", userInfo.getCity());
        content.put("district", userInfo.getDistrict());
        content.put("community", userInfo.getCommunity());
        content.put("area", userInfo.getArea());
        content.put("building", userInfo.getBuilding());
        content.put("unit", userInfo.getUnit());
        content.put("floor", userInfo.getFloor());
        content.put("room", userInfo.getRoom());
        content.put("union_id", userInfo.getUnion_id());
        content.put("community_id", userInfo.getCommunity_id());
        content.put("room_id", userInfo.getRoom_id());
        content.put("district_id", userInfo.getDistrict_id());
        content.put("address", userInfo.getAddress());
        content.put("province_id", userInfo.getProvince_id());
        content.put("city_id", userInfo.getCity_id());
        content.put("owner_name", userInfo.getOwner_name());
        content.put("islogin", userInfo.getIslogin());
        content.put("status", userInfo.getStatus());
        // The service flag is stored as 1 or 0, read back in queryUser by comparing with 1.
        content.put("is_service", userInfo.isService() ? 1 : 0);
        long i = sqliteDB.update("user", content, where,
                whereValues);
        return i;
    }

    /**
     * Writes the same column set as updateUser plus user_id; the return is the new row id or -1 on
     * error.
     */
    private long insertUser(UserDetail userInfo) {
        ContentValues content = new ContentValues();
        content.put("user_id", userInfo.getUser_id());
        content.put("nick_name", userInfo.getNick_name());
        content.put("true_name", userInfo.getTrueName());
        content.put("sex", userInfo.getSex());
        content.put("mobile", userInfo.getMobile());
        content.put("user_image", userInfo.getUser_img());
        content.put("work", userInfo.getWork());
        content.put("habit", userInfo.getHabit());
        content.put("province", userInfo.getProvince());
        content.put("city", userInfo.getCity());
        content.put("district", userInfo.getDistrict());
        content.put("community", userInfo.getCommunity());
        content.put("area", userInfo.getArea());
        content.put("building", userInfo.getBuilding());
        content.put("unit", userInfo.getUnit());
        content.put("floor", userInfo.getFloor());
        content.put("room", userInfo.getRoom());
        content.put("union_id", userInfo.getUnion_id());
        content.put("community_id", userInfo.getCommunity_id());
        content.put("room_id", userInfo.getRoom_id());
        content.put("district_id", userInfo.getDistrict_id());
        content.put("address", userInfo.getAddress());
        content.put("islogin", userInfo.getIslogin());
        content.put("owner_name", userInfo.getOwner_name());
        content.put("province_id", userInfo.getProvince_id());
        content.put("city_id", userInfo.getCity_id());
        content.put("status", userInfo.getStatus());
        content.put("is_service", userInfo.isService() ? 1 : 0);
        long i = sqliteDB.insert("user", null, content);
        return i;
    }

    public UserDetail queryUser(String userId) {
        open();
        String user_id;
        String nick_name;
        String trueName;
        String sex;
        String mobile;
        String user_img;
        String work;
        String habit;
        String province;
        String city;
        String district;
        String community;
        String area;
        String building;
        String unit;
        String floor;
        String room;
        String union_id;
        String community_id;
        String room_id;
        String district_id;
        String address;
        String owner_name;
        String province_id;
        String city_id;
        int islogin;
        int status;
        boolean isService;
        UserDetail model = null;
        String where = "user_id= ?";
        String[] whereValues = {userId};
        Cursor cursor = sqliteDB.query("user", null, where,
                whereValues, null, null, null);
        // Columns 0 to 27 are read in table order; null is returned if no user matches, and with
        // several rows the last one wins.
        while (cursor.moveToNext()) {
            user_id = cursor.getString(0);
            nick_name = cursor.getString(1);
            trueName = cursor.getString(2);
            sex = cursor.getString(3);
            mobile = cursor.getString(4);
            user_img = cursor.getString(5);
            work = cursor.getString(6);
            habit = cursor.getString(7);
            province = cursor.getString(8);
            city = cursor.getString(9);
            district = cursor.getString(10);
            community = cursor.getString(11);
            area = cursor.getString(12);
            building = cursor.getString(13);
            unit = cursor.getString(14);
            floor = cursor.getString(15);
            room = cursor.getString(16);
            union_id = cursor.getString(17);
            community_id = cursor.getString(18);
            room_id = cursor.getString(19);
            district_id = cursor.getString(20);
            address = cursor.getString(21);
            owner_name = cursor.getString(22);
            province_id = cursor.getString(23);
            city_id = cursor.getString(24);
            islogin = cursor.getInt(25);
            status = cursor.getInt(26);
            isService = cursor.getInt(27) == 1;
            // The constructor takes its arguments in its own order, not the column order: mobile
            // is passed second though read from column 4, so both lists must be kept in step when
            // adding a column.
            model = new UserDetail(user_id, mobile, sex, trueName, nick_name, user_img, work, habit, province, city, district,
                    community, area, building, unit, floor, room, union_id, community_id, room_id, district_id, address
                    , islogin, owner_name, province_id, city_id, status, isService);
        }
        cursor.close();
        close();
        return model;
    }


    /**
     * 根据userId查询nickName
     */
    public String queryUserName(String userId) {
        open();
        String nick_name = null;
        String where = "user_id= ?";
        String[] whereValues = {userId};
        Cursor cursor = sqliteDB.query("user",
                new String[]{"nick_name"}, where, whereValues, null,
                null, null);
        // Returns null when the user is missing or has no nick name.
        while (cursor.moveToNext()) {
            nick_name = cursor.getString(0);
        }
        cursor.close();
        close();
        return nick_name;
    }

    /**
     * 根据userId查询userImage
     */
    public String queryUserImage(String userId) {
        open();
        String img = null;
        String where = "user_id= ?";
        String[] whereValues = {userId};
        Cursor cursor = sqliteDB.query("user",
                new String[]{"user_image"}, where, whereValues, null,
                null, null);
        while (cursor.moveToNext()) {
            img = cursor.getString(0);
        }
        cursor.close();
        close();
        return img;
    }

    /**
     * 插入或者更新群聊中的用户名字或者头像
     */
    public long insertOrUpdateGroupUser(GroupUser user) {
        open();
        // Group member rows are keyed by the triple of current user, group id and member user id.
        String where = "current_id=? and group_jid= ? and user_id=?";
        String[] whereValues = {user.getCurrentId(), user.getGroupId(), user.getUser_id()};
        Cursor c = sqliteDB.query("group_user_name", null, where,
                whereValues, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = insertGroupUser(user);
        } else {
            i = updateGroupUser(user);
        }
        c.close();
        close();
        return i;
    }

    /**
     * Name and image are written only when non-null so a partial update keeps stored values; the
     * user_delete flag is always overwritten.
     */
    private long updateGroupUser(GroupUser user) {
        String where = "current_id=? and group_jid= ? and user_id=?";
        String[] whereValues = {user.getCurrentId(), user.getGroupId(), user.getUser_id()};
        ContentValues content = new ContentValues();
        if (user.getNickName() != null) {
            content.put("nick_name", user.getNickName());
        }
        if (user.getUser_img() != null) {
            content.put("user_image", user.getUser_img());
        }
        content.put("user_delete", user.getUser_delete());
        long i = sqliteDB.update("group_user_name", content, where,
                whereValues);
        return i;
    }

    /**
     * Inserts all six columns; this table has no auto id column, as the readers below start at
     * column 0 with user_id.
     */
    private long insertGroupUser(GroupUser user) {
        ContentValues content = new ContentValues();
        content.put("user_id", user.getUser_id());
        content.put("nick_name", user.getNickName());
        content.put("user_image", user.getUser_img());
        content.put("group_jid", user.getGroupId());
        content.put("current_id", user.getCurrentId());
        content.put("user_delete", user.getUser_delete());
        long i = sqliteDB.insert("group_user_name", null, content);
        return i;
    }


    /**
     * 根据联系人ID和群聊ID查询群聊中用户昵称
     */
    public String queryGroupUserName(String userId, String roomId, String currentId) {
        // Returns null when the member is unknown or has no stored nick name.
        open();
        String name = null;
        String where = "current_id=? and group_jid= ? and user_id=?";
        String[] whereValues = {currentId, roomId, userId};
        Cursor cursor = sqliteDB.query("group_user_name",
                new String[]{"nick_name"}, where, whereValues, null,
                null, null);
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        cursor.close();
        close();
        return name;
    }

    /**
     * 根据联系人ID和群聊ID查询群聊中用户头像
     */
    public String queryGroupUserImage(String userId, String roomId, String currentId) {
        open();
        String userImg = null;
        String where = "current_id=? and group_jid= ? and user_id=?";
        String[] whereValues = {currentId, roomId, userId};
        Cursor cursor = sqliteDB.query("group_user_name",
                new String[]{"user_image"}, where, whereValues, null,
                null, null);
        while (cursor.moveToNext()) {
            userImg = cursor.getString(0);
        }
        cursor.close();
        close();
        return userImg;
    }

    /**
     * 根据联系人ID和群聊ID查询群聊中用户
     */
    public GroupUser queryGroupUser(String userId, String roomId, String currentId) {
        open();
        String where = "current_id=? and group_jid= ? and user_id=?";
        String[] whereValues = {currentId, roomId, userId};
        Cursor cursor = sqliteDB.query("group_user_name", null, where,
                whereValues, null, null, null);
        GroupUser user = null;
        // group_user_name columns are read by position: user_id, nick_name, user_image, group_jid,
        // current_id, user_delete.
        while (cursor.moveToNext()) {
            user = new GroupUser();
            user.setUser_id(cursor.getString(0));
            user.setNickName(cursor.getString(1));
            user.setUser_img(cursor.getString(2));
            user.setGroupId(cursor.getString(3));
            user.setCurrentId(cursor.getString(4));
            user.setUser_delete(cursor.getInt(5));
        }
        cursor.close();
        close();
        return user;
    }


    /**
     * Returns every stored member of the group for this user, including rows whose user_delete
     * flag is set.
     */
    public List<GroupUser> queryUserInfosInGroup(String groupId, String currentId) {
        List<GroupUser> groupUsers = new ArrayList<>();
        open();
        String where = "current_id=? and group_jid=?";
        String[] whereValues = {currentId, groupId};
        Cursor cursor = sqliteDB.query("group_user_name", null, where,
                whereValues, null, null, null);
        while (cursor.moveToNext()) {
            GroupUser user = new GroupUser();
            user.setUser_id(cursor.getString(0));
            user.setNickName(cursor.getString(1));
            user.setUser_img(cursor.getString(2));
            user.setGroupId(cursor.getString(3));
            user.setCurrentId(cursor.getString(4));
            user.setUser_delete(cursor.getInt(5));
            groupUsers.add(user);
        }
        cursor.close();
        close();
        return groupUsers;
    }

    /**
     * 根据群聊ID查询出所有群成员
     */
    public List<GroupUser> queryUsersInGroup(String groupId, String currentId) {
        List<GroupUser> groupUsers = new ArrayList<>();
        open();
        // Only rows with user_delete 0 are returned, so members flagged as removed are left out,
        // unlike queryUserInfosInGroup.
        String where = "current_id=? and group_jid=? and user_delete=0";
        String[] whereValues = {currentId, groupId};
        Cursor cursor = sqliteDB.query("group_user_name", null, where,
                whereValues, null, null, null);
        while (cursor.moveToNext()) {
            GroupUser user = new GroupUser();
            user.setUser_id(cursor.getString(0));
            user.setNickName(cursor.getString(1));
            user.setUser_img(cursor.getString(2));
            user.setGroupId(cursor.getString(3));
            user.setCurrentId(cursor.getString(4));
            user.setUser_delete(cursor.getInt(5));
            groupUsers.add(user);
        }
        cursor.close();
        close();
        return groupUsers;
    }


    /**
     * 根据群聊ID删除群聊中用户，请在删除联系人时，同时删除该群中的用户昵称
     */
    public long deleteGroupUser(String roomId, String currentId) {
        open();
        String where = "current_id=? and group_jid= ?";
        String[] whereValues = {currentId, roomId};
        Cursor c = sqliteDB.query("group_user_name", null, where,
                whereValues, null, null, null);
        long i;
        // Returns -1 when the group has no member rows, otherwise the number deleted.
        if (c.getCount() == 0) {
            i = -1;
        } else {
            i = sqliteDB.delete("group_user_name", where, whereValues);
        }
        c.close();
        close();
        return i;
    }

    /**
     * 根据联系人ID,群聊ID和当前ID删除用户，请在用户删除群聊或者离开群聊时调用
     */
    public long deleteOneGroupUser(String roomId, String currentId, String userId) {
        open();
        // Removes only one member's row in one group for one current user.
        String where = "current_id=? and group_jid= ? and user_id=?";
        String[] whereValues = {currentId, roomId, userId};
        Cursor c = sqliteDB.query("group_user_name", null, where,
                whereValues, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = -1;
        } else {
            i = sqliteDB.delete("group_user_name", where, whereValues);
        }
        c.close();
        close();
        return i;
    }

    /**
     * 插入用户操作记录
     */
    public long insertUserOperation(String userId, String action, int status) {
        open();
        ContentValues content = new ContentValues();
        content.put("user_id", userId);
        // The time is taken from the device clock at insert, in milliseconds.
        content.put("operation_time", System.currentTimeMillis());
        content.put("action", action);
        content.put("status", status);
        long i = sqliteDB.insert("user_operation", null, content);
        // Runs the upload check after each insert while sqliteDB is still open, since the private
        // helpers below use it directly.
        isDeleteRecords();
        close();
        return i;
    }

    /**
     * 操作记录达到200条时发送到服务器并清空本地记录，否则不做处理
     */
    private void isDeleteRecords() {
        // A null list means fewer than 200 rows are stored, so nothing is sent or deleted.
        List<ActionRecordItem> list = queryAllRecord();
        if (list == null) {
            return;
        }
        ActionRecord actionRecord = new ActionRecord(list);
        // The request is sent asynchronously through HttpRest with all stored records; the
        // callback only casts the response.
        HttpRest.httpRequest(actionRecord, new HttpRest.HttpClientCallback() {
            @Override
            public void callback(HttpParam param) {
                ActionRecord.Response response = (ActionRecord.Response) param.getResponse();
            }
        });
        // The table is cleared right after the request is issued, not in the callback, so the
        // local rows are gone whatever the request's outcome.
        sqliteDB.delete("user_operation", null, null);
    }

    /**
     * 查询所有操作记录，不足200条时返回null
     */
    private List<ActionRecordItem> queryAllRecord() {
        Cursor cursor = sqliteDB.query("user_operation", null, null, null, null, null, null);
        List<ActionRecordItem> list = new ArrayList<>();
        // With 199 rows the list is null and nothing happens; at 200 or more every row is read, so
        // the upload happens once the count reaches 200.
        if (cursor.getCount() >= 200) {
            while (cursor.moveToNext()) {
                // Column 0 is skipped; columns 1 to 4 hold user_id, operation_time, action and
                // status.
                String userId = cursor.getString(1);
                long time = cursor.getLong(2);
                String action = cursor.getString(3);
                int status = cursor.getInt(4);
                ActionRecordItem model = new ActionRecordItem();
                model.setUser_id(userId);
                // The time is turned into a decimal string, e.g. 1500 becomes "1500", and each
                // item is marked with the os value "android".
                model.setTime(time + "");
                model.setAction(action);
                model.setStatus(status);
                model.setOs("android");
                list.add(model);
            }
            cursor.close();
        } else {
            cursor.close();
            list = null;
        }
        return list;
    }

    /**
     * 插入或更新广告信息
     */
    public long insertOrUpdateAdvert(AdvertItem advertItem) {
        if (advertItem == null) {
            return -1;
        }
        open();
        // Adverts are keyed by ad_id, concatenated from the item's int id.
        String where = "ad_id=" + advertItem.getId();
        Cursor c = sqliteDB.query("advert", null, where,
                null, null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = insertAdvert(advertItem);
        } else {
            i = updateAdvert(advertItem);
        }
        c.close();
        close();
        return i;
    }

    private long updateAdvert(AdvertItem advertItem) {
        String where = "ad_id=" + advertItem.getId();
        ContentValues content = new ContentValues();
        content.put("ad_acc_url", advertItem.getAd_acc_url());
        // The slide sequence is always written as 0 on update and on insert, whatever the item
        // holds.
        content.put("ad_slide_sequence", 0);
        content.put("ad_type", advertItem.getType());
        long i = sqliteDB.update("advert", content, where,
                null);
        return i;
    }

    private long insertAdvert(AdvertItem advertItem) {
        ContentValues content = new ContentValues();
        content.put("ad_id", advertItem.getId());
        content.put("ad_acc_url", advertItem.getAd_acc_url());
        content.put("ad_slide_sequence", 0);
        content.put("ad_type", advertItem.getType());
        long i = sqliteDB.insert("advert", null, content);
        return i;
    }

    /**
     * 查询所有的广告信息
     */
    public List<AdvertItem> queryAllAdverts() {
        open();
        Cursor cursor = sqliteDB.query("advert", null, null,
                null, null, null, null);
        List<AdvertItem> list = new ArrayList<>();
        AdvertItem model;
        while (cursor.moveToNext()) {
            // Column 0 is skipped; id, url, sequence and type come from columns 1 to 4.
            int id = cursor.getInt(1);
            String icon = cursor.getString(2);
            int sequence = cursor.getInt(3);
            int type = cursor.getInt(4);
            model = new AdvertItem();
            model.setId(id);
            model.setAd_acc_url(icon);
            model.setAd_slide_sequence(sequence);
            model.setType(type);
            list.add(model);
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * 删除所有的广告数据
     */
    public long deleteAllAdverts() {
        open();
        // Deletes every advert row and returns the count removed.
        long i = sqliteDB.delete("advert", null,
                null);
        close();
        return i;
    }

    /**
     * 插入或更新收货地址
     */
    public long insertOrUpdateReceiveAddress(ReceiveAddress address, String userId) {
        open();
        String where = "address_id= ? and user_id=?";
        // The long address id is turned into a string with + "" because selection arguments must
        // be strings.
        String[] whereValues = {address.getAddress_id() + "", userId};
        Cursor c = sqliteDB.query("address", null, where, whereValues,
                null, null, null);
        long i;
        if (c.getCount() == 0) {
            i = insertReceiveAddress(address, userId);
        } else {
            i = updateReceiveAddress(address, userId);
        }
        c.close();
        close();
        return i;
    }

    /**
     * Rewrites name, mobile, detail, default flag, area id and area name; address_id and user_id
     * stay as the key.
     */
    private long updateReceiveAddress(ReceiveAddress address, String userId) {
        String where = "address_id= ? and user_id=?";
        String[] whereValues = {address.getAddress_id() + "", userId};
        ContentValues content = new ContentValues();
        content.put("address_name", address.getAddress_name());
        content.put("address_mobile", address.getAddress_mobile());
        content.put("address_detail", address.getAddress_detail());
        content.put("address_default", address.getAddress_default());
        content.put("address_area_id", address.getArea_id());
        content.put("address_area_name", address.getArea_name());
        long i = sqliteDB.update("address", content, where, whereValues);
        return i;
    }

    /**
     * Inserts the address under the given user id rather than any user id on the address object.
     */
    private long insertReceiveAddress(ReceiveAddress address, String userId) {
        ContentValues content = new ContentValues();
        content.put("address_id", address.getAddress_id());
        content.put("user_id", userId);
        content.put("address_name", address.getAddress_name());
        content.put("address_mobile", address.getAddress_mobile());
        content.put("address_detail", address.getAddress_detail());
        content.put("address_default", address.getAddress_default());
        content.put("address_area_id", address.getArea_id());
        content.put("address_area_name", address.getArea_name());
        long i = sqliteDB.insert("address", null, content);
        return i;
    }

    /**
     * 根据地址ID查询一条数据
     */
    public ReceiveAddress queryReceiveAddress(long address_id, String userId) {
        open();
        ReceiveAddress address = null;
        String where = "address_id= ? and user_id=?";
        String[] whereValues = {address_id + "", userId};
        Cursor cursor = sqliteDB.query("address", null, where,
                whereValues, null, null, null);
        while (cursor.moveToNext()) {
            address = new ReceiveAddress();
            // Column 1 holds user_id and is not read; the other columns fill the address, and null
            // is returned when nothing matches.
            address.setAddress_id(cursor.getLong(0));
            address.setAddress_name(cursor.getString(2));
            address.setAddress_mobile(cursor.getString(3));
            address.setAddress_detail(cursor.getString(4));
            address.setAddress_default(cursor.getInt(5));
            address.setArea_id(cursor.getLong(6));
            address.setArea_name(cursor.getString(7));
        }
        cursor.close();
        close();
        return address;
    }

    /**
     * 查询默认收货地址
     */
    public ReceiveAddress queryDefaultReceiveAddress(String userId) {
        open();
        ReceiveAddress address = null;
        String where = "address_default= ? and user_id=?";
        // The default flag is matched as the string "1" through the selection arguments.
        String[] whereValues = {"1", userId};
        Cursor cursor = sqliteDB.query("address", null, where,
                whereValues, null, null, null);
        // Uses if rather than while, so when several addresses are marked default the first row
        // the cursor yields is returned.
        if (cursor.moveToNext()) {
            address = new ReceiveAddress();
            address.setAddress_id(cursor.getLong(0));
            address.setAddress_name(cursor.getString(2));
            address.setAddress_mobile(cursor.getString(3));
            address.setAddress_detail(cursor.getString(4));
            address.setAddress_default(cursor.getInt(5));
            address.setArea_id(cursor.getLong(6));
            address.setArea_name(cursor.getString(7));
        }
        cursor.close();
        close();
        return address;
    }

    /**
     * 返回所有收货地址列表
     */
    public List<ReceiveAddress> queryReceiveAddressList(String userId) {
        open();
        List<ReceiveAddress> addresses = new ArrayList<>();
        String where = "user_id=?";
        String[] whereValues = {userId};
        Cursor cursor = sqliteDB.query("address", null, where,
                whereValues, null, null, null);
        // All of the user's addresses are returned in storage order; an empty list means none are
        // stored.
        while (cursor.moveToNext()) {
            ReceiveAddress address = new ReceiveAddress();
            address.setAddress_id(cursor.getLong(0));
            address.setAddress_name(cursor.getString(2));
            address.setAddress_mobile(cursor.getString(3));
            address.setAddress_detail(cursor.getString(4));
            address.setAddress_default(cursor.getInt(5));
            address.setArea_id(cursor.getLong(6));
            address.setArea_name(cursor.getString(7));
            addresses.add(address);
        }
        cursor.close();
        close();
        return addresses;
    }

    /**
     * 根据地址ID删除单个地址信息
     */
    public long deleteReceiveAddress(long address_id, String userId) {
        open();
        String where = "address_id= ? and user_id=?";
        String[] whereValues = {address_id + "", userId};
        Cursor c = sqliteDB.query("address", null, where,
                whereValues, null, null, null);
        long i;
        // Returns -1 when no such address exists for the user, otherwise the deleted count.
        if (c.getCount() == 0) {
            i = -1;
        } else {
            i = sqliteDB.delete("address", where, whereValues);
        }
        c.close();
        close();
        return i;
    }

    /**
     * 删除该用户下的所有地址
     */
    public long deleteAllReceiveAddress(String userId) {
        open();
        String where = "user_id=?";
        String[] whereValues = {userId};
        Cursor c = sqliteDB.query("address", null, where,
                whereValues, null, null, null);
        long i;
        // Returns -1 when the user has no addresses, otherwise the number deleted.
        if (c.getCount() == 0) {
            i = -1;
        } else {
            i = sqliteDB.delete("address", where, whereValues);
        }
        c.close();
        close();
        return i;
    }
}
