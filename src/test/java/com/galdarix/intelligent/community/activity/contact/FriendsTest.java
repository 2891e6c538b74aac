package com.galdarix.intelligent.community.activity.contact;

import static com.galdarix.intelligent.community.Host.text;
import static com.galdarix.intelligent.community.activity.contact.Neighbours.click;
import static com.galdarix.intelligent.community.activity.contact.Neighbours.id;
import static com.galdarix.intelligent.community.activity.contact.Neighbours.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.interactive.ChatActivity;
import com.galdarix.intelligent.community.activity.login.MainActivity;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.database.DBHelperUtil;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** Neighbours as friends: the contacts, friend requests and a friend's information, two residents taking turns. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private DBHelperUtil db;
    private Map<String, Object> wang;
    private Map<String, Object> li;

    @Before
    public void start() throws Exception {
        Neighbours.start();
        db = new DBHelperUtil(RuntimeEnvironment.getApplication());
        wang = Neighbours.resident("13900000021", "王五");
        li = Neighbours.resident("13900000022", "李四");
    }

    /** The contacts tab of the main screen. */
    private static ListView contacts() {
        return Neighbours.tab(3).findViewById(R.id.contact_list);
    }

    @Test
    public void theContactsAreSortedByPinyinAndOpenAFriendsInformation() throws Exception {
        Map<String, Object> zoe = Neighbours.resident("13900000023", "zoe");
        Map<String, Object> mao = Neighbours.resident("13900000024", "阿毛");
        for (Map<String, Object> friend : Arrays.asList(li, zoe, mao)) {
            Neighbours.befriend(wang, friend);
        }
        Host.signIn("13900000021");
        ListView contacts = contacts();
        Wait.until(() -> contacts.getAdapter().getCount() == 7
                && text(row(contacts, 4), R.id.user_name).equals("阿毛"));
        assertEquals("李四", text(row(contacts, 5), R.id.user_name));
        assertEquals("zoe", text(row(contacts, 6), R.id.user_name));
        click(contacts, 5);
        FrinedInfoActivity info = (FrinedInfoActivity) Host.follow((MainActivity) contacts.getContext());
        assertEquals(id(li), info.getIntent().getStringExtra("user_id"));
        assertEquals("李四", text(info, R.id.friend_nickname));
        Neighbours.signOut();
    }

    @Test
    public void aFriendsInformationSetsARemarkOpensTheChatAndDeletesTheFriend() throws Exception {
        Neighbours.befriend(wang, li);
        Host.signIn("13900000021");
        Intent friend = new Intent().putExtra("user_id", id(li)).putExtra("type", 0);
        FrinedInfoActivity info = Host.launch(FrinedInfoActivity.class, friend);
        View screen = info.getWindow().getDecorView();
        Wait.until(() -> text(screen, R.id.friend_nickname).equals("李四"));
        info.findViewById(R.id.friendNote).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.EditText_input)).setText("老李");
        remark.findViewById(R.id.button1_input).performClick();
        Wait.until(() -> text(screen, R.id.friendNote).equals("老李"));
        RosterEntry entry = Host.imService.getIMClient().getConnection().getRoster().getEntry(id(li) + "@localhost");
        assertEquals("老李", entry.getName());
        info.findViewById(R.id.sendMsgBtu).performClick();
        ChatActivity chat = (ChatActivity) Host.follow(info);
        assertEquals("老李", text(chat, R.id.nav_title));

        info = Host.launch(FrinedInfoActivity.class, friend);
        info.findViewById(R.id.delFriendBtu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(info::isFinishing);
        assertNull(db.querySingleContact(id(li), id(wang)).getUser_id());
        XMPPConnection liPhone = Neighbours.connect(li);
        entry = liPhone.getRoster().getEntry(id(wang) + "@localhost");
        assertTrue(entry == null || entry.getType() == RosterPacket.ItemType.none);
        liPhone.disconnect();
        Neighbours.signOut();
    }

    /** Mistakes the screens check: a search with nothing typed is not sent, a request over 20 characters is refused. */
    @Test
    public void anEmptySearchAndAnOverlongRequestAreRefused() {
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setUserId(id(wang));
        AddFriendActionActivity search = Host.launch(AddFriendActionActivity.class, new Intent());
        search.findViewById(R.id.searchFriendBtn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(search.findViewById(R.id.searchFriendBtn).isEnabled());

        Intent toLi = new Intent().putExtra("user_id", id(li));
        SendCheckInfoActivity check = Host.launch(SendCheckInfoActivity.class, toLi);
        ((EditText) check.findViewById(R.id.sendToFriendsInfo)).setText("我是王五，住在一期一号楼一单元一零一，想加您为好友");
        check.findViewById(R.id.nav_edit_btn).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("字数超出范围", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(db.queryTempMsgByJID(id(li), id(wang)).isEmpty());
    }

    @Test
    public void aFriendRequestAcceptedLeavesBothRostersAgreeing() throws Exception {
        Host.signIn("13900000021");
        ListView contacts = contacts();
        click(contacts, 0);
        AddFriendActivity newFriends = (AddFriendActivity) Host.follow((MainActivity) contacts.getContext());
        newFriends.findViewById(R.id.nav_right).performClick();
        AddFriendActionActivity search = (AddFriendActionActivity) Host.follow(newFriends);
        ((EditText) search.findViewById(R.id.keyWords_searchFriend)).setText("李四");
        search.findViewById(R.id.searchFriendBtn).performClick();
        ListView found = search.findViewById(R.id.searchFriendResult);
        Wait.until(() -> found.getAdapter().getCount() == 1);
        assertEquals("添加", text(row(found, 0), R.id.accept_friend_btn));
        click(found, 0);
        FriendStrangerActivity stranger = (FriendStrangerActivity) Host.follow(search);
        Wait.until(() -> text(stranger, R.id.friend_nickname).equals("李四"));
        stranger.findViewById(R.id.addFriendBtu).performClick();
        SendCheckInfoActivity check = (SendCheckInfoActivity) Host.follow(stranger);
        EditText greeting = check.findViewById(R.id.sendToFriendsInfo);
        shadowOf(check).setCurrentFocus(greeting);
        assertEquals("我是王五", greeting.getText().toString());
        check.findViewById(R.id.nav_edit_btn).performClick();
        Wait.until(check::isFinishing);
        assertEquals("wait", db.querySingleContact(id(li), id(wang)).getType());
        Neighbours.signOut();

        // 李四 finds the request among the new friends at login and accepts it
        Host.signIn("13900000022");
        Wait.until(() -> "accept".equals(db.querySingleContact(id(wang), id(li)).getType()));
        contacts = contacts();
        assertEquals("1", text(row(contacts, 0), R.id.isnew_image));
        click(contacts, 0);
        AddFriendActivity requests = (AddFriendActivity) Host.follow((MainActivity) contacts.getContext());
        ListView list = requests.findViewById(R.id.newFriendList);
        View request = row(list, 0);
        assertEquals("王五", text(request, R.id.newfriend_name));
        assertEquals("我是王五", text(request, R.id.newfriend_lastmsg));
        assertEquals("接受", text(request, R.id.accept_friend_btn));
        Thread[] roster = new Thread[1];
        Host.imService.getIMClient().getConnection().addPacketInterceptor(
                packet -> roster[0] = Thread.currentThread(), new PacketTypeFilter(RosterPacket.class));
        request.findViewById(R.id.accept_friend_btn).performClick();
        Wait.until(() -> "已添加".equals(text(row(list, 0), R.id.accept_friend_btn)));
        // the roster waits for the chat server's answer away from the screen's thread
        assertTrue(roster[0] != null && roster[0] != Looper.getMainLooper().getThread());
        Neighbours.signOut();

        // at 王五's next login both are friends, in his roster and in 李四's
        Host.signIn("13900000021");
        Wait.until(() -> "both".equals(db.querySingleContact(id(li), id(wang)).getType()));
        XMPPConnection liPhone = Neighbours.connect(li);
        Wait.until(() -> Neighbours.both(liPhone, wang));
        liPhone.disconnect();
        assertEquals("李四", text(row(contacts(), 4), R.id.user_name));
        Neighbours.signOut();
    }
}
