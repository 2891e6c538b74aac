package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Registration with the SMS code, and the user protocol it links to. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    @Before
    public void start() throws Exception {
        Host.start();
    }

    private RegistionActivity form() {
        RegistionActivity form = Host.launch(RegistionActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.userPhone)).setText("13900000021");
        ((EditText) form.findViewById(R.id.userPW)).setText("abc_123");
        ((EditText) form.findViewById(R.id.userPWSure)).setText("abc_123");
        ((CheckBox) form.findViewById(R.id.protocal_check)).setChecked(true);
        return form;
    }

    @Test
    public void aWrongCodeIsRefusedAndTheSentCodeVerifiesThePhoneAndLogsIn() {
        RegistionActivity form = form();
        assertTrue(form.findViewById(R.id.registerNextBtu).isEnabled());
        form.findViewById(R.id.registerNextBtu).performClick();
        RegisterPhoneCheckActivity check = (RegisterPhoneCheckActivity) Host.follow(form);
        Wait.until(() -> !Host.backend.select("verify", "mobile", "13900000021").isEmpty());
        String code = (String) Host.backend.select("verify", "mobile", "13900000021").get(0).get("code");
        EditText codeEdit = (EditText) check.findViewById(R.id.registerCheckNum);

        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        check.findViewById(R.id.registerphoneBtu).performClick();
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        codeEdit.setText(code);
        check.findViewById(R.id.registerphoneBtu).performClick();
        Wait.until(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(InfoZoneActivity.class.getName(),
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> user = Host.backend.select("user", "mobile", "13900000021").get(0);
        assertEquals("abc_123", user.get("password"));
        assertEquals(user.get("user_id"), new UserSharePrefence(RuntimeEnvironment.getApplication()).getUserId());
    }

    @Test
    public void theProtocolShowsTheUserAgreement() {
        RegistionActivity form = form();
        form.findViewById(R.id.protocal_read).performClick();
        RegisterProtocolActivity protocol = (RegisterProtocolActivity) Host.follow(form);
        assertEquals(CommonUtil.getAsset(protocol, "submit_protocol.txt"),
                ((TextView) protocol.findViewById(R.id.protocol_content)).getText().toString());
    }
}
