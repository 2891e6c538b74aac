package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import java.time.LocalDate;

import backend.Backend;

/** My points, the sign-in calendar and the points instructions. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsActivityTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    @Test
    public void thePointsTheStreakAndTheMonthsSignInsAreShown() throws Exception {
        Host.start();
        String userId = (String) Host.saved("13900000061").get("user_id");
        LocalDate today = LocalDate.now();
        for (int daysAgo = 1; daysAgo >= 0; daysAgo--) {
            Host.backend.table("signin").add(Backend.record("user_id", userId, "sign_date",
                    today.minusDays(daysAgo).toString(), "reward_points", 6 - daysAgo));
            Host.backend.table("rewardpoints").add(Backend.record("user_id", userId, "reward_points", 6 - daysAgo));
        }

        MyPointsActivity points = Host.launch(MyPointsActivity.class, new Intent());
        TextView now = (TextView) points.findViewById(R.id.mypoints_nowpoints);
        Wait.until(() -> now.getText().toString().equals("目前积分：11"));
        assertTrue(((TextView) points.findViewById(R.id.mypoints_alot)).getText().toString()
                .startsWith("亲，您已经连续签到第2天啦"));
        Wait.until(() -> CommonUtil.getSignUpList(today.getYear() + "_" + today.getMonthValue()) != null);

        points.findViewById(R.id.mypoints_look).performClick();
        PointsInstructionActivity instructions = (PointsInstructionActivity) Host.follow(points);
        TextView text = (TextView) instructions.findViewById(R.id.mypoints_instructions_tv);
        Wait.until(() -> text.getText().toString().startsWith("积分说明"));
    }
}
