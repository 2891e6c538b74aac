package com.galdarix.community.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.community.mercha.common.api.SellerRegister;
import com.galdarix.community.mercha.common.api.StoreCreate;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.launcher.LoginActivity;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sellers and their stores for the merchant tests, made through the api classes and the backend's audit call. */
public class Merchants {

    /** A registered seller (password 123456) without a store: its record on the backend. */
    public static Map<String, Object> seller(String userName, String mobile) {
        Host.call(new SellerRegister(userName, mobile, "123456"));
        return Host.backend.select("seller", "userName", userName).get(0);
    }

    /** A seller whose store (海尔世纪公馆, type 3) has passed the audit: the store's record. */
    public static Map<String, Object> store(String userName, String storeName) throws IOException {
        Map<String, Object> seller = seller(userName, "13800000000");
        Host.call(new StoreCreate("张三", "370202199001011234", "370202", "101", "3号楼底商", "266000",
                "0532-88886666", storeName, "3", 2, "08:00:00", "20:00:00", 0, "", "日用百货", "logo", "card",
                "license", (String) seller.get("user_id")));
        audit(seller.get("store_id"), 2, null);
        return Host.backend.select("store", "store_id", seller.get("store_id")).get(0);
    }

    /** The backend's own audit call: passes (2), bans (3) or refuses (4) the store. */
    public static void audit(Object storeId, int status, String reason) throws IOException {
        HttpUrl.Builder url = HttpUrl.parse(IMConstant.REST_URL + "admin/auditStore.json").newBuilder()
                .addQueryParameter("store_id", String.valueOf(storeId))
                .addQueryParameter("store_status", String.valueOf(status));
        if (reason != null) {
            url.addQueryParameter("reason", reason);
        }
        try (Response reply = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!reply.body().string().contains("\"code\":0")) {
                throw new AssertionError("audit refused");
            }
        }
    }

    /** Logs the seller in on the login screen in merchant mode and returns the screen it opens. */
    public static Activity signIn(String userName, String password) {
        new UserSharePrefence(RuntimeEnvironment.getApplication()).setMechantLogin(true);
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.username_edit)).setText(userName);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the screens started before (the list is the app's) are not this login's
        }
        login.findViewById(R.id.confirm_btn).performClick();
        return Host.follow(login);
    }

    /** Types the text into the screen's field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A tap the app takes for a new one: CommonUtil.isFastDoubleClick ignores taps closer than 500 ms to the last
     * one (Host.start forgets the one of an earlier test).
     */
    public static void tap(View view) {
        do {
            SystemClock.sleep(600);
        } while (CommonUtil.isFastDoubleClick());
        view.performClick();
    }

    /** Opens the screen the activity started for a result last; done(from, screen) hands its result back. */
    public static Activity opened(Activity from) {
        return Host.launch(shadowOf(from).getNextStartedActivityForResult().intent);
    }

    public static void done(Activity from, Activity screen) {
        Wait.until(screen::isFinishing);
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        Wait.until(() -> true);
    }

    /** A picture the tap on the view asks for: chosen from the gallery, clipped and uploaded as the nth upload. */
    public static void picture(Activity screen, View view, int uploads) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        tap(view);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.choosePic_RepaireNew_Btn).performClick();
        IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Activity clip = opened(screen);
        tap(clip.findViewById(R.id.nav_edit_btn));
        done(screen, clip);
        Wait.until(() -> Host.backend.table("upload").size() == uploads);
        Host.settle(); // the screen has the upload's reply
    }

    /** The row the list shows at the position, once the list holds it. */
    public static View row(ListView list, int position) {
        Wait.until(() -> list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }
}
