package com.galdarix.intelligent.community.activity.topics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import backend.Backend;

/** The daily sign-in from the topics banner. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    /** A tap a second after the last one (CommonUtil.isFastDoubleClick ignores quicker ones). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void aSignInEarnsItsRewardAndASecondOneTheSameDayIsRefused() throws Exception {
        Host.start();
        String userId = (String) Host.saved("13900000051").get("user_id");
        LocalDate today = LocalDate.now();
        Host.backend.table("signin").add(Backend.record("user_id", userId, "sign_date",
                today.minusDays(1).toString(), "reward_points", 5));

        SignUpActivity signUp = Host.launch(SignUpActivity.class, new Intent().putExtra("banner_id", 7));
        TextView days = (TextView) signUp.findViewById(R.id.signup_daynum);
        Wait.until(() -> days.getText().toString().equals("连续签到第1天"));
        tap(signUp.findViewById(R.id.signup_btn));
        Wait.until(() -> days.getText().toString().equals("连续签到第2天"));
        Map<String, Object> sign = Host.backend.select("signin", "sign_date", today.toString()).get(0);
        assertEquals(6, sign.get("reward_points"));
        assertEquals(today.toString(), CommonUtil.getSignUpList(today.getYear() + "_" + today.getMonthValue())
                .get(1).getSign_date());

        tap(signUp.findViewById(R.id.signup_btn));
        Wait.until(() -> "您今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Host.backend.select("signin", "user_id", userId).size());
    }
}
