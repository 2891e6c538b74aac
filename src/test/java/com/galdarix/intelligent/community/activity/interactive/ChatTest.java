package com.galdarix.intelligent.community.activity.interactive;

import static com.galdarix.intelligent.community.Host.text;
import static com.galdarix.intelligent.community.activity.contact.Neighbours.click;
import static com.galdarix.intelligent.community.activity.contact.Neighbours.id;
import static com.galdarix.intelligent.community.activity.contact.Neighbours.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.contact.Neighbours;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.GroupOwner;
import com.galdarix.intelligent.community.database.DBHelperUtil;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Chatting between neighbours: one to one, the recent conversations, group chats. Residents take turns in the app. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private Application app;
    private DBHelperUtil db;
    private Map<String, Object> wang;
    private Map<String, Object> li;

    @Before
    public void start() throws Exception {
        Neighbours.start();
        app = RuntimeEnvironment.getApplication();
        db = new DBHelperUtil(app);
        wang = Neighbours.resident("13900000031", "王五");
        li = Neighbours.resident("13900000032", "李四");
        Neighbours.befriend(wang, li);
    }

    private static String title(Activity screen) {
        return text(screen, R.id.nav_title);
    }

    private static Intent chatWith(Map<String, Object> user) {
        return new Intent().putExtra("isGroup", false).putExtra("userId", id(user));
    }

    private static void say(Activity chat, String words) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(words);
        chat.findViewById(R.id.chat_send).performClick();
    }

    private List<ChatMessage> messages(Map<String, Object> with, Map<String, Object> me) {
        return db.queryAllMessageByJID(id(with), false, id(me));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void textFacesAndPicturesGoBothWaysAndDoNotDisturbSilencesTheNotifications() throws Exception {
        Host.signIn("13900000031");
        List<Message> sent = new CopyOnWriteArrayList<>();
        Host.imService.getIMClient().getConnection().addPacketSendingListener(p -> sent.add((Message) p),
                new PacketTypeFilter(Message.class));
        ChatActivity chat = Host.launch(ChatActivity.class, chatWith(li));
        EditText input = chat.findViewById(R.id.chat_input);
        input.setText("你好");
        input.setSelection(2);
        chat.findViewById(R.id.chat_face).performClick();
        ((ViewGroup) chat.findViewById(R.id.chat_face_layout)).getChildAt(0).performClick();
        chat.findViewById(R.id.chat_send).performClick();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.chat_picture).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Wait.until(() -> sent.size() == 2);
        Neighbours.signOut();

        // 李四 was offline: both reach him at login, with a notification
        Host.signIn("13900000032");
        Wait.until(() -> messages(wang, li).size() == 2);
        assertEquals("你好[微笑]", messages(wang, li).get(0).getMessageContent());
        assertEquals(2, messages(wang, li).get(1).getMessageType());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("[图片]", notification.extras.getString(Notification.EXTRA_TEXT));
        XMPPConnection wangPhone = Neighbours.connect(wang);
        List<String> received = new CopyOnWriteArrayList<>();
        wangPhone.addPacketListener(p -> received.add(((Message) p).getBody()), new PacketTypeFilter(Message.class));
        chat = Host.launch(ChatActivity.class, chatWith(wang));
        ListView list = chat.findViewById(R.id.chat_list);
        assertEquals("你好[微笑]", text(row(list, 0), R.id.tv_chatcontent));
        row(list, 1).findViewById(R.id.content_layout).performClick();
        ShowImageActivity image = (ShowImageActivity) Host.follow(chat);
        assertTrue(new File(image.getIntent().getStringExtra("path")).isFile());
        say(chat, "收到");
        Wait.until(() -> received.contains("收到"));

        // do not disturb and a cleared history: once he has left the chat, a message from 王五 is stored silently
        chat.findViewById(R.id.nav_right).performClick();
        ChatDetailsActivity details = (ChatDetailsActivity) Host.follow(chat);
        details.findViewById(R.id.switchclose_ChatDetails).performClick();
        Wait.until(() -> {
            try {
                return Host.imService.getIMClient().getDisturbIQ().get(0).getUserId().equals(id(wang));
            } catch (Exception e) {
                return false;
            }
        });
        details.findViewById(R.id.delete_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_feedback_sure).performClick();
        Neighbours.close(details);
        Neighbours.close(chat);
        notifications().cancelAll();
        ChatManager.getInstanceFor(wangPhone).createChat(id(li) + "@localhost", null).sendMessage("在吗");
        Wait.until(() -> messages(wang, li).get(messages(wang, li).size() - 1).getMessageContent().equals("在吗"));
        assertEquals(0, shadowOf(notifications()).size());
        list = Host.launch(ChatActivity.class, chatWith(wang)).findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        wangPhone.disconnect();
        Neighbours.signOut();
    }

    @Test
    public void theRecentConversationsShowTheLastMessageAndTheUnreadCount() throws Exception {
        XMPPConnection wangPhone = Neighbours.connect(wang);
        Chat toLi = ChatManager.getInstanceFor(wangPhone).createChat(id(li) + "@localhost", null);
        toLi.sendMessage("晚上好");
        toLi.sendMessage("明天八点开业主大会");
        wangPhone.disconnect();
        Host.signIn("13900000032");
        ListView recent = Neighbours.tab(0).findViewById(R.id.interaction_list);
        Wait.until(() -> recent.getAdapter().getCount() == 1 && text(row(recent, 0), R.id.name).equals("王五"));
        View conversation = row(recent, 0);
        assertEquals("明天八点开业主大会", text(conversation, R.id.desc));
        assertEquals("2", text(conversation, R.id.read_count));
        click(recent, 0);
        ChatActivity chat = (ChatActivity) Host.follow((Activity) recent.getContext());
        assertEquals("王五", title(chat));
        assertEquals(2, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
        Neighbours.close(chat);
        ListView again = Neighbours.tab(0).findViewById(R.id.interaction_list);
        Wait.until(() -> again.getAdapter().getCount() == 1);
        assertEquals("", text(row(again, 0), R.id.read_count));
        Neighbours.signOut();
    }

    /** The members' names in a group's details, then the add and remove buttons' (empty). */
    private static List<String> members(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(text(row(grid, i), R.id.user_name));
        }
        return names;
    }

    @Test
    public void aGroupChatIsCreatedJoinedByTheInviteesAndManagedInItsDetails() throws Exception {
        Map<String, Object> zoe = Neighbours.resident("13900000033", "zoe");
        Map<String, Object> mao = Neighbours.resident("13900000034", "阿毛");
        Neighbours.befriend(wang, zoe);
        Neighbours.befriend(wang, mao);
        Host.signIn("13900000031");
        ListView contacts = Neighbours.tab(3).findViewById(R.id.contact_list);
        Wait.until(() -> contacts.getAdapter().getCount() == 7 && text(row(contacts, 4), R.id.user_name).equals("阿毛"));
        click(contacts, 1);
        Activity start = Host.follow((Activity) contacts.getContext());
        ListView friends = start.findViewById(R.id.startGroupChatLV);
        // two of his three friends (阿毛, 李四, zoe)
        row(friends, 1).findViewById(R.id.RelativeLayout1).performClick();
        row(friends, 2).findViewById(R.id.RelativeLayout1).performClick();
        start.findViewById(R.id.nav_right).performClick();
        ChatActivity group = (ChatActivity) Host.follow(start);
        String roomId = group.getIntent().getStringExtra("muc_name");
        assertEquals("王五、李四、zoe", title(group));
        say(group, "大家好");
        group.findViewById(R.id.nav_right).performClick();
        ChatGroupDetailsActivity details = (ChatGroupDetailsActivity) Host.follow(group);
        GridView grid = details.findViewById(R.id.gridview_Chat_SetGroup);
        Wait.until(() -> title(details).equals("聊天信息(3)"));
        assertFalse(members(grid).contains("阿毛"));
        details.findViewById(R.id.group_name_layout).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.EditText_input)).setText("邻里群");
        rename.findViewById(R.id.button1_input).performClick();
        Wait.until(() -> text(details, R.id.modify_group_name).equals("邻里群"));
        // 阿毛 invited with the add button (the members are ticked already), then removed
        row(grid, 3).findViewById(R.id.user_head).performClick();
        Activity invite = Host.follow(details);
        row(invite.findViewById(R.id.startGroupChatLV), 0).findViewById(R.id.RelativeLayout1).performClick();
        invite.findViewById(R.id.nav_right).performClick();
        Wait.until(invite::isFinishing);
        ChatGroupDetailsActivity back = Host.launch(ChatGroupDetailsActivity.class, details.getIntent());
        GridView members = back.findViewById(R.id.gridview_Chat_SetGroup);
        Wait.until(() -> title(back).equals("聊天信息(4)"));
        row(members, 5).findViewById(R.id.user_head).performClick();
        row(members, members(members).indexOf("阿毛")).findViewById(R.id.user_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_feedback_sure).performClick();
        Wait.until(() -> title(back).equals("聊天信息(3)"));
        Neighbours.signOut();

        // 李四 was invited while offline: he joins at login and finds the group, its message and its members
        Host.signIn("13900000032");
        Wait.until(() -> db.querySingleContact(roomId, id(li)).getUser_id() != null);
        ListView hisContacts = Neighbours.tab(3).findViewById(R.id.contact_list);
        click(hisContacts, 2);
        Activity groups = Host.follow((Activity) hisContacts.getContext());
        ListView saved = groups.findViewById(R.id.groupChatLV);
        assertEquals("邻里群", text(row(saved, 0), R.id.managerListName));
        click(saved, 0);
        ChatActivity joined = (ChatActivity) Host.follow(groups);
        Wait.until(() -> ((ListView) joined.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);
        joined.findViewById(R.id.nav_right).performClick();
        ChatGroupDetailsActivity mine = (ChatGroupDetailsActivity) Host.follow(joined);
        GridView memberGrid = mine.findViewById(R.id.gridview_Chat_SetGroup);
        // zoe is no friend of his: her name comes from GetGroupUserList
        Wait.until(() -> title(mine).equals("聊天信息(3)") && members(memberGrid).contains("zoe"));
        mine.findViewById(R.id.my_name_layout).performClick();
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.EditText_input)).setText("小李");
        nickname.findViewById(R.id.button1_input).performClick();
        Wait.until(() -> {
            try {
                for (GroupOwner member : Host.imService.getIMClient().findMulitUser(roomId)) {
                    if (member.getOwnerId().equals(id(li))) {
                        return "小李".equals(member.getOwnerNick());
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        });
        mine.findViewById(R.id.delete_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_feedback_sure).performClick();
        assertTrue(mine.isFinishing());
        assertTrue(db.queryGroupContacts(id(li)).isEmpty());
        assertTrue(Host.imService.getIMClient().getSavedRoomList().isEmpty());
        Neighbours.signOut();
    }

    /** The owner quitting dissolves the group (XmppFunction.logoutRoom destroys the room): its details say so. */
    @Test
    public void aGroupItsOwnerDissolvedShowsAsDissolved() throws Exception {
        XMPPConnection wangPhone = Neighbours.connect(wang);
        String roomId = "dissolved" + System.currentTimeMillis();
        MultiUserChat room = new MultiUserChat(wangPhone, roomId + "@conference.localhost");
        room.create("王五");
        room.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        room.invite(id(li) + "@localhost", "");
        Host.signIn("13900000032");
        Wait.until(() -> Host.imService.multiUserChats.containsKey(roomId));
        room.destroy(null, null);
        wangPhone.disconnect();
        Host.launch(ChatGroupDetailsActivity.class, new Intent().putExtra("muc_id", roomId));
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView1_feedback) != null);
        assertEquals("本群已撤销", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textView1_feedback));
        assertTrue(db.queryGroupContacts(id(li)).isEmpty());
        Neighbours.signOut();
    }
}
