/*
 * Covers third-party login, registration and password recovery, each starting from a Device that
 * has passed the welcome guide to the login screen. Registration and recovery read the codes and
 * passwords the test server records per mobile through Device.SERVER. Where a refusal is checked,
 * a code sure to be wrong is typed first and then the right one. The device id is set through
 * Settings.Secure, so each third-party login sees a fixed id.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.xh.home.Device;
import com.xh.home.service.impl.UserServiceImpl;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4-6: third-party login, register, find password. */
@RunWith(RobolectricTestRunner.class)
public class RegistPasswordTest {

    /** This phone's id, which the share and push stand-ins make their ids from. */
    static void phone(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    static Device toLogin() {
        Device d = new Device();
        // A fresh Device shows the guide first; paging to its third page, index 2, makes the start
        // button usable.
        d.launch();
        d.waitFor(WelcomeGuideActivity.class);
        d.page("vp_picture", 2);
        d.click("btn_start");
        return d;
    }

    static String error(Device d) {
        return ((TextView) d.view("tv_errormsg")).getText().toString();
    }

    @Test
    public void qqLoginOfAnUnknownBindingMakesAnAccountAndShowsTheAfterRegisterTips() {
        // A new device id gives a qq binding the server does not know, so logging in creates an
        // account.
        phone("j01qqphone");
        Device d = toLogin();
        d.click("iv_qqicon");
        MainActivity main = d.waitFor(MainActivity.class);
        // The local store holds a qq binding for the newly made user.
        assertNotNull(new UserServiceImpl(main).getUserThird(GlobalValue.ins().getUser().getId(), "qq"));
        assertTrue(d.view("rl_tip").isShown());
    }

    @Test
    public void registerWithTheTextedCode() {
        String mobile = "13901010501";
        Device d = toLogin();
        d.click("btn_regist");
        d.click("tv_protocol_link");
        WebView terms = (WebView) d.view("webview");
        // The terms page loads the server's protocol URL.
        assertEquals(HttpUrl.DOMAIN + HttpUrl.API.REG_PROTOCOL, shadowOf(terms).getLastLoadedUrl());
        d.back();

        d.click("btn_regist");
        // With empty fields the missing-name message shows in tv_errormsg, not as a toast.
        assertEquals("请输入用户名！", error(d));
        d.type("et_regist_name", mobile);
        d.click("btn_get_code");
        d.waitFor("code", () -> Device.SERVER.sentCode(mobile) != null);
        // Picks a code that differs from the one sent: if 000000 was sent it types 111111, and
        // otherwise 000000.
        d.type("et_code", Device.SERVER.sentCode(mobile).equals("000000") ? "111111" : "000000");
        d.type("et_regist_password", "abc123");
        d.type("et_regist_confirm_password", "abc123");
        d.click("btn_regist");
        d.waitFor("refusal", () -> error(d).equals("验证码错误"));

        // The code sent earlier is still accepted after the refusal.
        d.type("et_code", Device.SERVER.sentCode(mobile));
        d.click("btn_regist");
        d.waitFor(MainActivity.class);
        // The new account's name is its mobile.
        assertEquals(mobile, GlobalValue.ins().getUser().getName());
        assertTrue(d.view("rl_tip").isShown());
    }

    @Test
    public void findPasswordTextsANewOneToLogInWith() throws Exception {
        String mobile = "13901010601";
        // The account exists with a known old password before recovery starts.
        Device.register(mobile, "old123");

        Device d = toLogin();
        d.click("btn_foget_passord");
        d.click("btn_find_password");
        // An empty mobile is refused by toast.
        StartLoginTest.toast(d, "请输入手机号");
        // A refused code request ends the countdown and gives the button back.
        d.type("et_mobile", "123");
        d.click("btn_get_code");
        // The button is shown again only once the countdown has stopped.
        d.waitFor("the get-code button back", () -> d.view("btn_get_code").isShown());
        d.type("et_mobile", mobile);
        d.click("btn_get_code");
        d.waitFor("code", () -> Device.SERVER.sentCode(mobile) != null);
        d.type("et_code", Device.SERVER.sentCode(mobile));
        d.click("btn_find_password");
        d.waitFor(LoginActivity.class);
        StartLoginTest.toast(d, "最新密码已发送至手机，请登录后修改密码？");

        d.type("et_login_name", mobile);
        // Logs in with the password the server texted.
        d.type("et_login_password", Device.SERVER.sentPassword(mobile));
        d.click("btn_login");
        d.waitFor(MainActivity.class);
    }
}
