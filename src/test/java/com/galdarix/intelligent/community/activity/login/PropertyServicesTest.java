package com.galdarix.intelligent.community.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The community's phone book and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class PropertyServicesTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    /** A resident of community 101 whose session the app saved. */
    private static String session(String mobile) throws Exception {
        Host.start();
        return (String) Host.saved(mobile).get("user_id");
    }

    @Test
    public void aNumberOfThePhoneBookIsDialled() throws Exception {
        session("13911110004");
        ConvenientinformationActivity phones = Host.launch(ConvenientinformationActivity.class, new Intent());
        ListView list = phones.findViewById(R.id.CustomNumber);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认拨打物业服务中心？",
                ((TextView) dialog.findViewById(R.id.textView1_feedback)).getText().toString());
        dialog.findViewById(R.id.button1_feedback_sure).performClick();
        Intent call = shadowOf(phones).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:053288886666", call.getDataString());
    }

    @Test
    public void aSuggestionIsSentOnlyWithText() throws Exception {
        String userId = session("13911110005");
        OnlineServiceActivity online = Host.launch(OnlineServiceActivity.class, new Intent());
        TextView send = online.findViewById(R.id.nav_edit_btn);
        EditText text = online.findViewById(R.id.et_suggest);
        text.setText("  \n ");
        assertFalse(send.isEnabled());
        text.setText("希望小区多装几个路灯");
        assertTrue(send.isEnabled());
        shadowOf(online).setCurrentFocus(text);
        send.performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("已收录，感谢您的反馈", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.textView1_feedback)).getText().toString());
        Map<String, Object> stored = Host.backend.select("suggestion", "user_id", userId).get(0);
        assertEquals("希望小区多装几个路灯", stored.get("content"));
    }
}
