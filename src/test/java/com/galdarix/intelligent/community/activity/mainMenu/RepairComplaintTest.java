package com.galdarix.intelligent.community.activity.mainMenu;

import static com.galdarix.intelligent.community.Host.text;
import static com.galdarix.intelligent.community.activity.contact.Neighbours.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.QueryProvider;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Repairs and complaints: a repair with a picture is filed, listed, opened, answered and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RepairComplaintTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    /** The phone's downloads hold the picture as download 7, and its picker serves them as documents. */
    private static void downloads(File picture) {
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        ShadowContentResolver.registerProviderInternal("downloads", new QueryProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                if (uri.toString().equals("content://downloads/public_downloads/7")) {
                    cursor.addRow(new Object[]{picture.getPath()});
                }
                return cursor;
            }
        });
    }

    @Test
    public void aRepairWithAPictureIsFiledAnsweredAndDeleted() throws Exception {
        Host.start();
        // a resident whose session the app saved
        new UserSharePrefence(RuntimeEnvironment.getApplication())
                .setUserId((String) Host.resident("13911110001").get("user_id"));
        RepaireActivity repairs = Host.launch(RepaireActivity.class, new Intent());
        Wait.until(() -> text(repairs, R.id.empty_text_repaire).equals("您还没有报修记录"));
        repairs.findViewById(R.id.create_new_layout).performClick();
        RepaireNewActivity form = (RepaireNewActivity) Host.follow(repairs);

        // no subject: the form refuses it
        form.findViewById(R.id.publishBtn).performClick();
        assertEquals("主题字数不符", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // a picture picked from the downloads in the system's picker is uploaded at once
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leak.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        downloads(picture);
        form.findViewById(R.id.addRepairePic_Img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choosePic_RepaireNew_Btn).performClick();
        Intent gallery = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("content://com.android.providers.downloads.documents/document/7")));
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) form.findViewById(R.id.title_RepaireNew_ET)).setText("厨房水管漏水");
        ((EditText) form.findViewById(R.id.et_other)).setText("水槽下面的水管一直在滴水");
        form.findViewById(R.id.publishBtn).performClick();
        Wait.until(form::isFinishing);
        shadowOf(repairs).receiveResult(form.getIntent(), shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
        ListView list = repairs.findViewById(R.id.repaire_LV);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("厨房水管漏水", text(row(list, 0), R.id.title_Info_RepaireAdapter_TV));
        assertEquals("未受理", text(row(list, 0), R.id.accepted_RepaireAdapter_TV));
        Map<String, Object> stored = Host.backend.table("complaint").get(0);
        assertEquals("0", stored.get("type_id"));
        String url = (String) ((List<?>) stored.get("photos")).get(0);
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Host.backend.files.get(url.substring(url.indexOf("/IntelligentCommunity/"))));

        // the property has accepted it; the resident opens it and replies
        stored.put("status", "2");
        list.performItemClick(null, 0, 0);
        RepaireListInfoDetailActivity detail = (RepaireListInfoDetailActivity) Host.follow(repairs);
        View page = detail.getWindow().getDecorView();
        Wait.until(() -> text(page, R.id.title_RepaireDetail_TV).equals("厨房水管漏水"));
        assertEquals("已受理", text(page, R.id.status_RepaireDetail_TV));
        assertEquals("水槽下面的水管一直在滴水", text(page, R.id.additional_RepaireDetail_TV));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_picture).getVisibility());
        EditText input = detail.findViewById(R.id.sendInfo_RepaireDetail_ET);
        shadowOf(detail).setCurrentFocus(input);
        input.setText("请明天上午来修");
        detail.findViewById(R.id.replay_Repaire_Btn).performClick();
        ListView replies = detail.findViewById(R.id.repaireChat_LV);
        Wait.until(() -> replies.getAdapter().getCount() == 1);
        assertEquals("请明天上午来修", text(row(replies, 0), R.id.chatContent_RepaireDetail_TV));
        assertEquals("13911110001", text(row(replies, 0), R.id.speakerTitle_RepaireDetail_TV));

        // edit mode: all selected, deleted on the server
        repairs.findViewById(R.id.nav_right).performClick();
        repairs.findViewById(R.id.chooseAllDeleInfo_Repaire_CB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        repairs.findViewById(R.id.deleInfoBtn_Repaire_CB).performClick();
        Wait.until(() -> Host.backend.table("complaint").isEmpty());
    }
}
