/*
 * Holds app-wide int codes and Intent action strings as static constants, so the screens that pass
 * a mode code and the senders and receivers of a broadcast agree on one value. The friend-state
 * codes and the room-creation source codes each take the values 0 to 3, so a bare int does not say
 * which set it came from and the caller must know. An action string matches only when a receiver
 * registers exactly the same text, so the differing prefixes and spellings must be kept as they
 * stand.
 */
package com.galdarix.intelligent.community.util.interactive;

public class Contastant {
    /**
     * Friend-state codes; the four values are distinct, so a state can be tested with ==.
     */
    public final static int WAIT_FRIEND = 1;
    public final static int ACCEPT_FRIEND = 2;
    public final static int BOTH_FRIEND = 0;
    public final static int STRANGE_FRIEND = 3;
    //联系人 界面
    public static final int CREATEROOM_CONTACT = 0;
    //聊天详情打开联系人
    public final static int CREATEROOM_CHATDETAILS = 1;
    //转发界面
    public static final int CREATEROOM_FOWARD = 2;
    //群聊 邀请好友加入群聊
    public final static int CREATEROOM_GROUP_INVITE = 3;
    /**
     * Broadcast actions; an Intent sent with one of these reaches only receivers whose filter
     * names the same string.
     */
    public static final String INTENT_MSGRECEIVE = "com.intelligent.community.receive.message";
    public static final String INTENT_GROUP_MSG = "com.intelligent.community.receive.group.message";
    public static final String INTENT_MANAGER_MSG = "com.intelligent.community.receive.manager.message";
    public static final String GROUP_NAME = "com.intelligent.community.group.modify.group.name";
    public static final String GROUP_MODIFY_NAME = "com.intelligent.community.group.modify.user.name";
    public static final String GROUP_ADD_OTHER = "com.intelligent.community.group.add.other";
    public static final String GROUP_DELETE_OTHER = "com.intelligent.community.group.delete.other";
    public static final String GROUP_DELETE_ME = "com.intelligent.community.group.delete.me";
    //联系人 刷新
    public static final String CONTACT_FRFRESH = "com.intelligent.community.contact.refresh";
    public static final String KEFU_FRFRESH = "com.intelligent.community.kefu.refresh";
    public static final String MODULE_FRFRESH = "com.intelligent.community.module.refresh";
    public static final String SHOP_FRFRESH = "com.intelligent.community.shop_refresh";
    public static final String CONTACT_CHANGE = "com.intelligent.community.contact.statue.change";
    //购物车中选中项变化 广播
    public static final String CART_DATA_CHANGE = "com.intelligent.community.shopingcart.cart_data_change";
    //购物车中商家商品的选中变化 广播
    public static final String CART_STORE_SELECT_CHANGE = "com.intelligent.community.shopingcart.cart_store_select_change";
    //课程选择变化广播
    public static final String COURSE_DATA_CHANGE = "com.intelligent.community.course.course_data_change";
    //预约列表选择变化 广播
    public static final String APPOINTMENT_DATA_CHANGE = "com.intelligent.community.appointment.appointment_data_change";
    //数据初始化完成广播
    public static final String DATA_INIT_SUCCESS = "com.intelligent.community.data.init.success";
    //订单列表选择变化 广播
    public static final String ORDER_DATA_CHANGE = "com.intelligent.community.order.order_data_change";
    //维修投诉页面 选中项变化
    public static final String REPAIRE_COMPLAINT_CHANGE = "com.galdarix.intelligent.community.repaire.selected";
    /**
     * CusTextView sends these two actions with an int extra "position" holding the list position
     * of the long-pressed chat row.
     */
    public static final String ACTION_DELETE_CHATMSG = "com.intelligent.community.delete.chat.message";
    public static final String ACTION_FORWARD_CHATMSG = "com.intelligent.community.forward.chat.message";
    public static final String DELETE_RECORD_CHANGE = "com.intelligent.community.delete.record.selected.change";
}
