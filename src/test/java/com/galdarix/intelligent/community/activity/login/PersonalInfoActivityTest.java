package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.shop.AddressEditActivity;
import com.galdarix.intelligent.community.common.api.BindRoom;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Personal info (profile fields, avatar, address), changing the community and the room. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    @Rule
    public final TestRule spinners = Host.phoneSpinners();

    private Map<String, Object> user;
    private ActivityController<PersonalInfoActivity> screen;
    private PersonalInfoActivity personal;

    @Before
    public void start() throws Exception {
        Host.start();
        user = Host.resident("13900000081");
        Host.call(new BindRoom((String) user.get("user_id"), "101-0", "王五"));
        MainActivity main = Host.signIn("13900000081");
        user.put("status", 1); // meanwhile the property approves the room
        main.findViewById(R.id.user_head_layout).performClick();
        screen = Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        personal = screen.get();
        // the screen first loads the profile and the address from the server
        Host.settle();
        assertEquals("已绑定", text(R.id.houseInfo_text));
    }

    private String text(int id) {
        return ((TextView) personal.findViewById(id)).getText().toString();
    }

    /** Opens the screen the personal info screen started for a result. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(IntentForResult started) {
        screen.pause();
        return (T) Host.launch(started.intent);
    }

    /** Hands the screen's result back to the personal info screen. */
    private void back(IntentForResult started, Activity screen) {
        shadowOf(personal).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        this.screen.resume();
    }

    @Test
    public void theNicknameAndSexAreStoredAnEmptyNicknameIsRefusedAndTheAddressOpens() {
        personal.findViewById(R.id.nick_name_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.EditText_input);
        input.setText(" ");
        dialog.findViewById(R.id.button1_input).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        input.setText("老李");
        dialog.findViewById(R.id.button1_input).performClick();
        Wait.until(() -> "老李".equals(user.get("nick_name")) && text(R.id.nickname_PersonalInfo_TV).equals("老李"));

        personal.findViewById(R.id.sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioButtonman).performClick();
        Wait.until(() -> Integer.valueOf(1).equals(user.get("sex")) && text(R.id.sex_PersonalInfo_TV).equals("男"));

        personal.findViewById(R.id.receiveAddress_PersonalInfo_RL).performClick();
        Intent address = shadowOf(personal).getNextStartedActivity();
        assertEquals(AddressEditActivity.class.getName(), address.getComponent().getClassName());
        assertEquals("myinfo_address", address.getStringExtra("myinfo_address"));
    }

    @Test
    public void aPhotoClippedAndUploadedBecomesTheAvatar() throws Exception {
        personal.findViewById(R.id.headPic_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.takePic_RepaireNew_Btn).performClick();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("data", photo));
        IntentForResult clipping = shadowOf(personal).getNextStartedActivityForResult();
        ClipImageActivity clip = open(clipping);
        clip.findViewById(R.id.nav_edit_btn).performClick();
        back(clipping, clip);
        Wait.until(() -> user.get("photo") != null);
        Map<String, Object> upload = Host.backend.select("upload", "folder_name", "avatar").get(0);
        assertEquals(upload.get("url"), user.get("photo"));
    }

    @Test
    public void theCommunityAndThenTheRoomAreChanged() throws Exception {
        personal.findViewById(R.id.zoneInfo_PersonalInfo_RL).performClick();
        IntentForResult zoneStarted = shadowOf(personal).getNextStartedActivityForResult();
        PersonalInfoChangeZoneActivity zone = open(zoneStarted);
        Spinner current = (Spinner) zone.findViewById(R.id.zoneSpinner);
        Wait.until(() -> "海尔世纪公馆".equals(current.getSelectedItem())); // it shows the current community first
        Host.choose(zone, BindingTest.ZONE, "山东省", "青岛市", "崂山区", "海尔山海湾");
        zone.findViewById(R.id.finish_PersonalInfoChangeZone_Btn).performClick();
        Wait.until(zone::isFinishing);
        assertEquals("102", user.get("community_id"));
        back(zoneStarted, zone);
        Wait.until(() -> text(R.id.houseInfo_text).equals("未绑定"));

        personal.findViewById(R.id.houseInfo_PersonalInfo_RL).performClick();
        IntentForResult houseStarted = shadowOf(personal).getNextStartedActivityForResult();
        PersonalInfoChangeHouseActivity house = open(houseStarted);
        Host.choose(house, BindingTest.ROOM, "一期", "2号楼", "1单元", "1", "2");
        ((EditText) house.findViewById(R.id.ownerName_Home)).setText("李四");
        house.findViewById(R.id.finish_PersonalInfoChangeHouse_Btn).performClick();
        Wait.until(house::isFinishing);
        Map<String, Object> room = Host.backend.select("room", "id", user.get("room_id")).get(0);
        assertEquals("102一期2号楼1单元12", "" + room.get("community_id") + room.get("area") + room.get("building")
                + room.get("unit") + room.get("floor") + room.get("room"));
        back(houseStarted, house);
        Wait.until(() -> text(R.id.houseInfo_text).equals("待审核"));
    }
}
