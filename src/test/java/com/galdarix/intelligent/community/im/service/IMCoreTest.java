package com.galdarix.intelligent.community.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.interactive.ChatActivity;
import com.galdarix.intelligent.community.attr.interactive.ChatMessage;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.Register;
import com.galdarix.intelligent.community.database.DBHelperUtil;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The IM core: two residents log in through IMClientService; a text one sends in ChatActivity reaches the other. */
@RunWith(RobolectricTestRunner.class)
public class IMCoreTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    /** Registers a resident on the backend (which creates the XMPP account too): its user_id and im_pwd. */
    private String[] register(String mobile) {
        Host.call(new Register(mobile, "123456"));
        Map<String, Object> user = Host.backend.select("user", "mobile", mobile).get(0);
        return new String[]{(String) user.get("user_id"), (String) user.get("im_pwd")};
    }

    @Test
    public void aTextSentInChatActivityIsStoredByTheReceiversMessageListener() throws Exception {
        Host.start();
        String[] a = register("13900000001");
        String[] b = register("13900000002");
        Application app = RuntimeEnvironment.getApplication();
        UserSharePrefence prefs = new UserSharePrefence(app);
        DBHelperUtil db = new DBHelperUtil(app);
        IMClientService service = Host.imService;

        prefs.setUserId(a[0]);
        assertTrue(service.login(a[0], a[1]));
        AtomicBoolean sent = new AtomicBoolean();
        service.getIMClient().getConnection().addPacketSendingListener(packet -> sent.set(true),
                new PacketTypeFilter(Message.class));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("isGroup", false).putExtra("userId", b[0])).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) chat.get().findViewById(R.id.chat_input)).setText("你好，邻居");
        chat.get().findViewById(R.id.chat_send).performClick();
        Wait.until(sent::get);
        List<ChatMessage> mine = db.queryAllMessageByJID(b[0], false, a[0]);
        assertEquals(1, mine.size());
        assertEquals(1, mine.get(0).getFromTo());
        chat.pause().stop().destroy();
        service.logout();

        // b was offline: the message waits on the server and reaches b's IMMessagePacketListener at login
        prefs.setUserId(b[0]);
        assertTrue(service.login(b[0], b[1]));
        Wait.until(() -> !db.queryAllMessageByJID(a[0], false, b[0]).isEmpty());
        ChatMessage received = db.queryAllMessageByJID(a[0], false, b[0]).get(0);
        assertEquals("你好，邻居", received.getMessageContent());
        assertEquals(0, received.getFromTo());
        assertEquals(0, received.getMessageType());
        assertEquals(mine.get(0).getMessage_id(), received.getMessage_id());
        service.logout();
    }
}
