/*
 * Holds the data for one chat entry as plain fields with a get and set method each, and does no
 * work of its own. The int flags and muc_size start at 0, and the String fields start as null
 * until a setter fills them. Nothing here checks or converts values, so whatever a caller sets is
 * returned unchanged.
 */
package com.galdarix.intelligent.community.attr.interactive;

public class Contact {
    /**
     * Left at 0 until setId is called, since no constructor sets it.
     */
    private int id;// 数据id

    private String type;// 记录类型(Chat、GroupChat)
    private String user_id;// 好友用户名
	private String user_image;      //用户头像
	private String user_nickname;   //用户名
	private String note_name;       //备注名
    /**
     * No setter limits these int flags to 0 or 1; any int passed in is stored as given.
     */
    private int blacklist = 0;// 是否是黑名单(0:非黑名单；1:是黑名单)
    private int message_stick = 0;// 是否置顶(0:不置顶；1:置顶)
    private int news_dnd = 0;// 是否开启消息免打扰(0:不开启；1:开启)
    private int contact_type = 0;// 联系人分类(0:好友(默认))

    private String last_msg;// 最后一条消息
    /**
     * Stored separately from last_msg, with its own getter and setter; no code here links the two.
     */
    private String my_last_msg;
    private String current_id;
    /**
     * Kept as text; this class neither parses nor formats the time.
     */
    private String updateTime;

    /**
     * Starts at 0, and only setIsNewFlag changes it.
     */
    private int isNewFlag = 0;// 标识消息是否已经推送过

    private int muc_size = 0;// 群成员个数
    /**
     * The getter is isService() and the setter setService(), the usual bean naming for a boolean
     * field.
     */
    private boolean isService = false; // 客服

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsNewFlag() {
        return isNewFlag;
    }

    public void setIsNewFlag(int isNewFlag) {
        this.isNewFlag = isNewFlag;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    public String getMy_last_msg() {
        return my_last_msg;
    }

    public void setMy_last_msg(String my_last_msg) {
        this.my_last_msg = my_last_msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_id() {

        return user_id;
    }

    public void setUser_id(String user_id) {

        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getNote_name() {

        return note_name;
    }

    public void setNote_name(String note_name) {

        this.note_name = note_name;
    }

    public String getUser_image() {

        return user_image;
    }

    public void setUser_image(String user_image) {

        this.user_image = user_image;
    }

    public int getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    public int getMessage_stick() {
        return message_stick;
    }

    public void setMessage_stick(int message_stick) {
        this.message_stick = message_stick;
    }

    public int getNews_dnd() {
        return news_dnd;
    }

    public void setNews_dnd(int news_dnd) {
        this.news_dnd = news_dnd;
    }

    public int getContact_type() {
        return contact_type;
    }

    public void setContact_type(int contact_type) {
        this.contact_type = contact_type;
    }

    public String getCurrent_id() {

        return current_id;
    }

    public void setCurrent_id(String current_id) {

        this.current_id = current_id;
    }

    public String getUpdateTime() {

        return updateTime;
    }

    public void setUpdateTime(String updateTime) {

        this.updateTime = updateTime;
    }

    public int getMuc_size() {
        return muc_size;
    }

    public void setMuc_size(int muc_size) {
        this.muc_size = muc_size;
    }

    public boolean isService() {
        return isService;
    }

    public void setService(boolean isService) {
        this.isService = isService;
    }
}
