package com.galdarix.community.merchant.view;

import static com.galdarix.community.merchant.Merchants.tap;
import static com.galdarix.community.merchant.Merchants.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.community.merchant.Merchants;
import com.galdarix.intelligent.community.Host;
import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.Wait;
import com.galdarix.intelligent.community.activity.login.RegisterProtocolActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A seller's registration with the SMS code, and a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class MerchantAccountTest {

    @Rule
    public final TestRule replies = Host.repliesIn();

    @Before
    public void start() throws Exception {
        Host.start();
    }

    /** The code the backend last "sent" to the phone, and one that is not it. */
    private static String[] codes(String mobile) {
        String code = (String) Host.backend.select("verify", "mobile", mobile).get(0).get("code");
        return new String[]{code, code.equals("111111") ? "222222" : "111111"};
    }

    @Test
    public void aSellerRegistersWithTheSmsCodeAfterAWrongOneAndReadsTheProtocol() {
        MerchantRegistionActivity screen = Host.launch(MerchantRegistionActivity.class, new Intent());
        type(screen, R.id.m_userName_edittext, "freshseller");
        type(screen, R.id.m_userPhone_edittext, "13800000011");
        type(screen, R.id.m_userPW_edittext, "abc123");
        type(screen, R.id.m_userPWSure_edittext, "abc123");
        tap(screen.findViewById(R.id.m_getCaptchaBtn));
        Wait.until(() -> !Host.backend.select("verify", "mobile", "13800000011").isEmpty());
        String[] codes = codes("13800000011");
        type(screen, R.id.m_captcha_edittext, codes[1]);
        ((CheckBox) screen.findViewById(R.id.merchant_protocal_check)).setChecked(true);
        assertTrue(screen.findViewById(R.id.merchant_registerBtn).isEnabled());
        tap(screen.findViewById(R.id.merchant_registerBtn));
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, R.id.m_captcha_edittext, codes[0]);
        tap(screen.findViewById(R.id.merchant_registerBtn));
        Wait.until(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
        Map<String, Object> seller = Host.backend.select("seller", "userName", "freshseller").get(0);
        assertEquals("13800000011", seller.get("mobile"));
        assertEquals("abc123", seller.get("password"));

        tap(screen.findViewById(R.id.merchant_protocal_link));
        RegisterProtocolActivity protocol = (RegisterProtocolActivity) Host.follow(screen);
        TextView content = protocol.findViewById(R.id.protocol_content);
        Wait.until(() -> content.getText().toString().startsWith("智慧社区平台使用协议"));
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterAWrongCodeAndTheNewOneLogsIn() {
        Merchants.seller("forgetful1", "13800000012");
        MerchantForgetPWActivity screen = Host.launch(MerchantForgetPWActivity.class, new Intent());
        type(screen, R.id.m_forgetPW_userName_edittext, "forgetful1");
        tap(screen.findViewById(R.id.m_forgetPW_getCaptchaBtn));
        Wait.until(() -> "验证码已发送至您的手机".equals(ShadowToast.getTextOfLatestToast()));
        String[] codes = codes("13800000012");
        tap(screen.findViewById(R.id.merchant_submit_Btn));
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.m_forgetPW_captcha_edittext, codes[1]);
        tap(screen.findViewById(R.id.merchant_submit_Btn));
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.m_forgetPW_captcha_edittext, codes[0]);
        tap(screen.findViewById(R.id.merchant_submit_Btn));
        Wait.until(() -> "新密码已发送至您的手机".equals(ShadowToast.getTextOfLatestToast()) && screen.isFinishing());
        String sms = (String) Host.backend.select("sms", "mobile", "13800000012").get(0).get("content");
        assertTrue(Merchants.signIn("forgetful1", sms.substring(sms.length() - 6)) instanceof ShopApplyMainActivity);
    }
}
