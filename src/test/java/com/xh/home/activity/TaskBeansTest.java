/*
 * Follows a newly registered parent through beans and tasks: the balance screen, the first daily
 * check-in adding one bean, and a second check-in the same day being refused. The instructions
 * page URL is also fetched for real to check its content. A final step builds TaskActivity with no
 * user in memory, and it must finish and send the user to login.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.xh.home.Device;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TaskBeansTest {

    static String text(Device d, String id) {
        // Delegates to UserInfoTest.text so the helper is shared.
        return UserInfoTest.text(d, id);
    }

    @Test
    public void dailyCheckInEarnsBeans() throws Exception {
        Device d = new Device();
        d.login(UserInfoTest.register("13820000001"), "123456");
        d.click("rl_me");
        d.click("rl_my_beans");
        // A fresh registration starts with 20 beans and none sent.
        UserInfoTest.shows(d, "tv_my_beans", "20");
        UserInfoTest.shows(d, "tv_send_beans", "0");
        assertTrue(text(d, "tv_instructions").contains("“萌芽”"));
        d.back();
        d.click("rl_task");
        UserInfoTest.shows(d, "tv_checkin", "立即签到");
        d.click("rl_checkin");
        d.waitFor(CheckInActivity.class);
        UserInfoTest.shows(d, "tv_checkin_days", "已连续签到1天");
        // The first check-in gives 20 + 1 = 21.
        UserInfoTest.shows(d, "tv_time_bean", "21");
        UserInfoTest.shows(d, "tv_tip", "恭喜您，成功领取1个时光豆，\n明天继续签到，可领取2个");
        d.click("tv_task_instructions");
        String url = shadowOf((WebView) d.view("webview")).getLastLoadedUrl();
        assertEquals(HttpUrl.DOMAIN + HttpUrl.API.TASK_INSTRUCTIONS, url);
        // Reads the page from the server to check its content, not only its URL.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("时光豆说明"));
        }
        d.back();
        d.back();
        d.click("rl_checkin");
        // A second check-in on the same day is refused and stays on the task screen.
        UserInfoTest.toast(d, "今天已经签到过了");
        assertTrue(d.top() instanceof TaskActivity);
        d.back();
        d.click("rl_task");
        UserInfoTest.shows(d, "tv_checkin", "已签到");
        d.back();
        d.click("rl_my_beans");
        // The new balance of 21 is kept when the screen is opened again.
        UserInfoTest.shows(d, "tv_my_beans", "21");

        // No user in memory (the process was restored): the task screen logs out as its siblings do.
        GlobalValue.ins().setUser(null);
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).create().get();
        // Created with no user, the screen finishes and starts LoginActivity.
        assertTrue(task.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(task).getNextStartedActivity().getComponent().getClassName());
    }
}
