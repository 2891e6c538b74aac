package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.database.DBHelperUtil;
import com.galdarix.intelligent.community.launcher.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's side menu and popup: logout (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void start() throws Exception {
        Host.start();
    }

    @Test
    public void logoutFromTheSideMenuEndsTheSessionAndReturnsToLogin() {
        String userId = (String) Host.resident("13900000041").get("user_id");
        MainActivity main = Host.signIn("13900000041");
        main.findViewById(R.id.btn_Main).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(Host.imService.getIMClient().isAuthenticated());
        assertEquals(0, new DBHelperUtil(main).queryUser(userId).getIslogin());
    }
}
