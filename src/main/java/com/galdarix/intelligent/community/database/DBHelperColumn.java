/*
 * Holds the SQLite file name, the schema version, and each table and column name as shared
 * constants, so that CREATE and DROP statements spell every name the same way. DATABASE_VERSION is
 * handed to the open helper. Raising it makes the helper drop most of its tables and recreate them
 * empty the next time the database is opened. Some constants are reused across tables, such as ID,
 * USER_ID and CURRENT_ID, and two different constants both map to the text "status".
 */
package com.galdarix.intelligent.community.database;

/**
 * 定义数据库中的表和字段名字
 * 
 */
public class DBHelperColumn {

	// 数据库名字
	public static final String DB_NAME = "community.db";
	// 数据库版本
	public static final int DATABASE_VERSION = 28;
	
	// 好友表名
	public static final String CONTACT_TABLE_NAME = "contact";
	// 聊天记录信息表名
	public static final String RECORD_TABLE_NAME = "record";
	// 版主信息表名
	public static final String MANAGER_TABLE_NAME = "manager";
	// 版主消息信息表
	public static final String MANAGER_MESSAGE_TABLE_NAME = "manager_message";
	// 商铺信息表
	public static final String STORE_TABLE_NAME = "store";
	// 话题类型表
	public static final String TOPIC_TYPE_TABLE_NAME = "topic_type";
	/**
	 * 
	 * 用户信息表(保存当前的用户和群聊好友的信息)
	 */
	public static final String USER_TABLE_NAME = "user";
	/**
	 * 创建群聊好友名字的数据库
	 */
	public static final String GROUP_USER_NAME_TABLE_NAME = "group_user_name";
	/**
	 * 
	 * 临时消息表(保存用户推出程序时在内存中的信息)
	 */
	public static final String TEMP_MESSAGE_TABLE_NAME = "temp_message";
	
	/**
	 * 
	 * 用户操作记录表
	 */
	public static final String USER_OPERATION_TABLE_NAME = "user_operation";
	/**
	 * 
	 * 广告表
	 */
	public static final String ADVERT_TABLE = "advert";
	/**
	 * 
	 * 收货地址表
	 */
	public static final String ADDRESS_TABLE = "address";

	//收货地址id
	public static final String ADDRESS_ID = "address_id";
	//收货人姓名
	public static final String ADDRESS_NAME = "address_name";
	//收货人手机号
	public static final String ADDRESS_MOBILE = "address_mobile";
	//详细地址
	public static final String ADDRESS_DETAIL = "address_detail";
	//是否为默认地址
	public static final String ADDRESS_DEFAULT = "address_default";
	//地址id
	public static final String ADDRESS_AREA_ID = "address_area_id";
	//地址名
	public static final String ADDRESS_AREA_NAME = "address_area_name";


	//广告id
	public static final String ADVERT_ID = "ad_id";
	//广告链接
	public static final String ADVERT_ICON = "ad_acc_url";
	//广告序列号
	public static final String ADVERT_SEQUENCE = "ad_slide_sequence";
	//广告类型
	public static final String ADVERT_TYPE = "ad_type";
	
	// 好友表中用户的ID String//用户ID 唯一
	public static final String USER_ID = "user_id";
	// 操作表中的记录Id 唯一
	public static final String ID = "id";
	// 好友的昵称 String
	public static final String NICK_NAME = "nick_name";
	// 好友备注名 String
	public static final String NOTE_NAME = "note_name";
	// 用户的照片String
	public static final String USER_IMAGE = "user_image";
	// 用户是否加入黑名单 int
	public static final String BLACKLIST = "blacklist";
	// 消息置顶 int
	public static final String MESSAGE_STICK = "message_stick";
	// 消息免打扰 int
	public static final String NEWS_DND = "news_dnd";
	// 单人还是群聊 int
	public static final String CONTACT_TYPE = "contact_type";
	// 是否是新的好友 int
	public static final String IS_NEW_FLAG = "is_new_flag";
	// 用户自己的jid String (该好友所属的用户)
	public static final String CURRENT_ID = "current_id";
	// 群聊 muc创建时的时间 String
	public static final String UPDATE_TIME = "updateTime";
	// 该群聊的用户 个数 int
	public static final String MUC_SIZE = "muc_size";
	// 该用户是否是服务人员 int
	public static final String IS_SERVICE = "is_service";
	// 版主信息表的字段
	public static final String MANAGER_ID = "manager_id";
	/**
	 * These three columns, together with MANAGER_ID above, make up the manager table, which is
	 * keyed by manager_id as text.
	 */
	public static final String MANAGER_NAME = "manager_name";
	public static final String MANAGER_DES = "manager_des";
	public static final String MANAGER_ACCEPT = "manager_accept";
	// 版主发内部消息表的字段和初始表
	public static final String MANAGER_MSG_ID = "manager_msg_id";
	/**
	 * COMMUNITY_ID is also a column of the user table, so renaming it changes both schemas.
	 */
	public static final String COMMUNITY_ID = "community_id";
	public static final String MANAGER_MSG_TITTLE = "manager_msg_title";
	public static final String MANAGER_MSG_TIME = "manager_msg_time";
	public static final String MANAGER_MSG_CONTENT = "manager_msg_content";
	public static final String MANAGER_MSG_ISREAD = "manager_msg_isread";
	public static final String MANAGER_MSG_PROPETRY = "manager_msg_property";
	public static final String MANAGER_MSG_PIC = "manager_msg_pic";
	// 小区住址
	public static final String BUILDING = "building";
	/**
	 * Building, unit, floor and room are columns of the user table only.
	 */
	public static final String UNIT = "unit";
	public static final String FLOOR = "floor";
	public static final String ROOM = "room";

	// 商铺信息表
	public static final String STORE_ID = "store_id";
	/**
	 * Columns of the store table, where store_id is the text primary key.
	 */
	public static final String STORE_NAME = "store_name";
	public static final String STORE_INFO = "store_info";
	public static final String STORE_LOGO = "store_logo";
	// 话题类型表
	public static final String TOPIC_TYPE_ID = "topic_type_id";
	/**
	 * TOPIC_TYPE_ID is a plain integer column; the topic_type table takes its key from the
	 * autoincrement ID column instead.
	 */
	public static final String TOPIC_TYPE_NAME = "topic_type_name";
	public static final String TOPIC_TYPE_ICON = "topic_type_icon";

	// 聊天记录信息
	public static final String FROM_TO = "from_to";
	/**
	 * MESSAGE_ID is nullable text in the record table, separate from that table's autoincrement ID
	 * key.
	 */
	public static final String MESSAGE_ID = "message_id";
	public static final String MESSAGE_TYPE = "message_type";
	public static final String MESSAGE_TIME = "message_time";
	public static final String MESSAGE_ISREAD = "message_isread";
	public static final String MESSAGE_CONTENT = "message_content";
	public static final String TIME_STAMP = "time_stamp";
	public static final String GROUP_JID = "group_jid";
	/**
	 * MESSAGE_FAILED is a not-null integer in the record table, so every insert there must supply
	 * it.
	 */
	public static final String MESSAGE_FAILED = "message_failed";
	// 类型
	public static final String TYPE = "type";

	// 个人用户信息表
	public static final String USER_ISLOGIN = "islogin";
	/**
	 * Columns of the user table, each stored as text.
	 */
	public static final String TRUE_NAME = "true_name";
	public static final String SEX = "sex";
	public static final String MOBILE = "mobile";
	public static final String WORK = "work";
	public static final String HABIT = "habit";

	/**
	 * UNION_ID and ROOM_ID are text columns of the user table.
	 */
	public static final String UNION_ID = "union_id";
	public static final String ROOM_ID = "room_id";

	// 删除联系人或者该群的用户
	public static final String USER_DELETE = "user_delete";
	/**
	 * ROOM_STATUS and STATUS below hold the same text "status", so either one names the same
	 * column in any table that has it.
	 */
	public static final String ROOM_STATUS = "status";

	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String COMMUNITY = "community";
	public static final String AREA = "area";
	/**
	 * DISTRICT_ID is stored in the user table as text, like the other location ids.
	 */
	public static final String DISTRICT_ID = "district_id";
	public static final String STATUS = "status";
	/**
	 * ADDRESS is a column of the user table, while ADDRESS_TABLE is a table name; both are the
	 * text "address".
	 */
	public static final String ADDRESS = "address";
	public static final String OWNER_NAME = "owner_name";

	// 省、市id
	public static final String PROVINCE_ID = "province_id";
	/**
	 * Stored as text in the user table, not as numbers.
	 */
	public static final String CITY_ID = "city_id";
	//操作记录
	public static final String OPERATION_TIME = "operation_time";
	/**
	 * OPERATION_TIME and ACTION belong to the user_operation table, which also keeps a not-null
	 * STATUS.
	 */
	public static final String ACTION = "action";
}
