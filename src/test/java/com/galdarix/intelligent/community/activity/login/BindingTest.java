package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.launcher.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Binding a community after login, then the identity and the room. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    /** The spinners of the community screens (province, city, district, community) and the room screens. */
    public static final int[] ZONE = {R.id.provinceSpinner, R.id.citySpinner, R.id.areaSpinner, R.id.zoneSpinner};
    public static final int[] ROOM = {R.id.area_spinner, R.id.building_spinner, R.id.unit_spinner, R.id.floor_spinner,
            R.id.room_spinner};

    @Rule
    public final TestRule spinners = Host.phoneSpinners();

    @Before
    public void start() throws Exception {
        Host.start();
    }

    @Test
    public void aResidentWithoutACommunityBindsOneAndLandsOnTheMainScreen() {
        Map<String, Object> user = Host.resident("13900000031");
        user.remove("community_id");
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username_edit)).setText("13900000031");
        ((EditText) login.findViewById(R.id.password_edit)).setText("123456");
        login.findViewById(R.id.confirm_btn).performClick();
        InfoZoneActivity zone = (InfoZoneActivity) Host.follow(login);
        assertTrue(zone.getIntent().getBooleanExtra("from_login", false));
        Host.choose(zone, ZONE, "山东省", "济南市", "历下区", "泉城花园");
        zone.findViewById(R.id.zoneBtu_into_mainui).performClick();
        MainActivity main = (MainActivity) Host.follow(zone);
        assertEquals("201", user.get("community_id"));
        assertEquals("泉城花园", ((TextView) main.findViewById(R.id.nav_title)).getText().toString());
    }

    @Test
    public void theIdentityAndTheRoomAreStoredOnTheUser() {
        Map<String, Object> user = Host.resident("13900000032");
        Host.signIn("13900000032");
        InfoIdentifyActivity identity = Host.launch(InfoIdentifyActivity.class, new Intent());
        ((EditText) identity.findViewById(R.id.nickName)).setText("老王");
        ((EditText) identity.findViewById(R.id.job)).setText("教师");
        shadowOf(identity).setCurrentFocus(identity.findViewById(R.id.job)); // the field typed in last
        identity.findViewById(R.id.sex_layout).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_pop)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保密", ((Spinner) identity.findViewById(R.id.sex_spinner)).getSelectedItem());
        identity.findViewById(R.id.identifyBtu).performClick();
        InfoHouseActivity house = (InfoHouseActivity) Host.follow(identity);
        Host.choose(house, ROOM, "二期", "1号楼", "2单元", "2", "2");
        ((EditText) house.findViewById(R.id.ownerName_Home)).setText("王大明");
        house.findViewById(R.id.okBtu_Home).performClick();
        MainActivity main = (MainActivity) Host.follow(house);

        assertEquals("老王", user.get("nick_name"));
        assertEquals("教师", user.get("work"));
        assertEquals(-1, user.get("sex"));
        Map<String, Object> room = Host.backend.select("room", "id", user.get("room_id")).get(0);
        assertEquals("二期1号楼2单元22", "" + room.get("area") + room.get("building") + room.get("unit")
                + room.get("floor") + room.get("room"));
        assertEquals("王大明", user.get("host_name"));
        assertEquals("海尔世纪公馆 二期1号楼-2单元-202",
                ((TextView) main.findViewById(R.id.textView2_LeftDrawer)).getText().toString());
    }
}
