package com.galdarix.community.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.galdarix.community.mercha.common.api.SellerRegister;
import com.galdarix.community.mercha.common.api.StoreCreate;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.attr.interactive.UserSharePrefence;
import com.galdarix.intelligent.community.im.IMConstant;
import com.galdarix.intelligent.community.launcher.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Map;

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
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Host.follow(login);
    }

    /** A tap the app takes for a new one (CommonUtil.isFastDoubleClick ignores taps closer than 500 ms). */
    public static void tap(View view) {
        SystemClock.sleep(600);
        view.performClick();
    }
}
