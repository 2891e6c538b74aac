package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.mainMenu.RepaireActivity;
import com.galdarix.intelligent.community.activity.topics.MyTopicsActivity;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.common.api.BindRoom;
import com.galdarix.intelligent.community.fragment.BusinessFragment;
import com.galdarix.intelligent.community.fragment.ContactsFragment;
import com.galdarix.intelligent.community.fragment.InteractionFragment;
import com.galdarix.intelligent.community.fragment.TopicFragment;
import com.galdarix.intelligent.community.view.NavigationBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: its four tabs, the side menu with the user and its screens, the top-right popup. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void start() throws Exception {
        Host.start();
    }

    @After
    public void signOut() {
        Host.imService.logout();
    }

    /** The main screen as the app opens it at start (sign 2: the topics tab). */
    private static MainActivity open() {
        return Host.launch(MainActivity.class, new Intent().putExtra(MainActivity.CURRENT_TAB, 2));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Clicks the item of the popup at the top right. */
    private static void popupItem(MainActivity main, int position) {
        ((NavigationBarView) main.findViewById(R.id.main_NavigationBarView)).getRightBtn().performClick();
        ListView items = (ListView) main.mPopupWindow.getContentView().findViewById(R.id.settingGrid);
        items.performItemClick(null, position, position);
    }

    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSideMenuShowsTheResidentTheTabsSwapAndMenusOpenTheirScreens() {
        String userId = (String) Host.resident("13900000011").get("user_id");
        Host.call(new BindRoom(userId, "101-0", "王先生"));
        Host.signIn("13900000011");
        // the app started anew with the saved session: the service signs in again, then the menu asks for the user
        Host.imService.logout();
        Host.imService.login_community = -1;
        MainActivity main = open();
        Wait.until(() -> text(main, R.id.textView2_LeftDrawer).equals("海尔世纪公馆 一期1号楼-1单元-1101"));
        assertEquals("13900000011", text(main, R.id.textView1_LeftDrawer));
        assertEquals("海尔世纪公馆", text(main, R.id.nav_title));

        GridView tabs = (GridView) main.findViewById(R.id.menu_grid);
        Class<?>[] fragments = {InteractionFragment.class, BusinessFragment.class, TopicFragment.class,
                ContactsFragment.class};
        for (int tab : new int[]{1, 3, 0, 2}) {
            tabs.performItemClick(null, tab, tab);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[tab], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }

        popupItem(main, 0);
        assertEquals(RepaireActivity.class.getName(), next(main));
        ((NavigationBarView) main.findViewById(R.id.main_NavigationBarView)).getLeftBtn().performClick();
        main.findViewById(R.id.rl_Topics_LeftDrawer).performClick();
        assertEquals(MyTopicsActivity.class.getName(), next(main));
    }

    @Test
    public void aVisitorIsAskedToLogInAndMaySeeTheConvenientInformation() {
        UserSharePrefence prefs = new UserSharePrefence(RuntimeEnvironment.getApplication());
        prefs.setVisitorLogin(true);
        prefs.setCommunityId("101");
        prefs.setCommunityName("海尔世纪公馆");
        MainActivity main = open();
        assertEquals("游客", text(main, R.id.textView1_LeftDrawer));
        popupItem(main, 0);
        assertEquals("您还没有登录，请先登录",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        popupItem(main, 1);
        assertEquals(ConvenientinformationActivity.class.getName(), next(main));
    }
}
