package com.galdarix.intelligent.community.activity.contact;

import static com.galdarix.intelligent.community.Host.text;
import static com.galdarix.intelligent.community.activity.contact.Neighbours.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.login.CommunityMessageActivity;
import com.galdarix.intelligent.community.database.DBHelperUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Property;

/** The property manager's messages (pushed over XMPP, listed by manager, opened with their picture) and settings. */
@RunWith(RobolectricTestRunner.class)
public class ManagerMessageTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    private DBHelperUtil db;

    /** A resident signed in, the managers the server offers loaded: the user's id. */
    private String signedIn(String mobile) throws Exception {
        Host.start();
        String userId = (String) Host.resident(mobile).get("user_id");
        Host.signIn(mobile);
        db = new DBHelperUtil(RuntimeEnvironment.getApplication());
        Wait.until(() -> db.queryAllManagers().size() == 4);
        return userId;
    }

    @Test
    public void aNoticeThePropertyPushesIsListedAndOpened() throws Exception {
        String userId = signedIn("13911110002");

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        Host.backend.files.put("/IntelligentCommunity/upload/message/water.png", png.toByteArray());
        Property.publish(Host.backend, "101", "00", "停水通知", "明天上午九点至十二点停水，请提前储水。",
                "/upload/message/water.png");
        Wait.until(() -> !db.queryManagerMessageByType("00", userId).isEmpty());

        ManagerActivity managers = Host.launch(ManagerActivity.class, new Intent());
        ListView managerList = managers.findViewById(R.id.managerLV);
        assertEquals("物业管家", text(row(managerList, 0), R.id.user_name));
        managerList.performItemClick(null, 0, 0);
        ManagerDetailActivity manager = (ManagerDetailActivity) Host.follow(managers);
        assertEquals("小区通知、物业公告", text(manager, R.id.contentIntroduce_ManagerDetail));
        manager.findViewById(R.id.getInfo_ManagerDetail_Btn).performClick();
        ManagerDetailInfoListActivity messages = (ManagerDetailInfoListActivity) Host.follow(manager);
        ListView messageList = messages.findViewById(R.id.infoList_ManagerDetail_LV);
        assertEquals("停水通知", text(row(messageList, 0), R.id.name));
        messageList.performItemClick(null, 0, 0);

        ManagerDetailInfoListInfoActivity message = (ManagerDetailInfoListInfoActivity) Host.follow(messages);
        View page = message.getWindow().getDecorView();
        assertEquals("停水通知", text(page, R.id.title_Notice_Detial));
        assertEquals("明天上午九点至十二点停水，请提前储水。", text(page, R.id.content_Notice_Detial));
        assertEquals("物业服务中心", text(page, R.id.manager_Notice_Detial));
        ImageView picture = message.findViewById(R.id.pic_Notice_Detial);
        Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void turningAManagerOffIsStoredOnTheServer() throws Exception {
        String userId = signedIn("13911110003");
        CommunityMessageActivity settings = Host.launch(CommunityMessageActivity.class, new Intent());
        ListView list = settings.findViewById(R.id.manager_set_list);
        assertEquals("物业管家", text(list.getChildAt(0), R.id.manager_name));
        list.getChildAt(0).findViewById(R.id.manager_switch).performClick();
        Wait.until(() -> db.querySingleManager("00").getIsAccept() == 0);
        Map<String, Object> stored = Host.backend.select("message_setting", "user_id", userId).get(0);
        assertEquals(Collections.singletonList("00"), stored.get("list"));
    }
}
