/*
 * Tests the settings and what depends on them. The three switches start at their defaults, keep
 * their values across reopening, and the reminder switch decides whether a pushed class message
 * yields a notice. The update check is driven by a version string set on the test server;
 * setVersion returns the previous value, which is restored in finally so that other tests see the
 * seed. The intent the app starts for installing is taken through the shadow application's queue
 * of started activities. Sharing writes the app icon, and logout clears the token, the user, the
 * stored students and that icon.
 */
package com.xh.home.activity;

import static com.xh.home.receiver.PushHomeReceiverTest.notices;
import static com.xh.home.receiver.PushHomeReceiverTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.xh.home.Device;
import com.xh.home.service.impl.StudentServiceImpl;
import com.xh.home.util.GlobalValue;
import com.xh.home.util.ShareSDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {

    /**
     * A class-message push whose notice depends on the reminder switch.
     */
    private static final String UPS = "{\"opType\":\"upsMessage\",\"classMessage\":{\"cmId\":\"1\"},\"creator\":{\"aNickname\":\"王老师\"}}";

    @Test
    public void settingsAreKeptAndObeyed() throws Exception {
        Device d = new Device();
        d.login(ChatCase.account("Sam").getString("mobile"), "123456");
        d.click("rl_me");
        d.click("rl_system_settings");
        assertTrue(d.view("cb_is_allowremind").isSelected());
        assertFalse(d.view("cb_is_messagemute").isSelected());
        assertTrue(d.view("cb_is_messageshock").isSelected());
        d.click("cb_is_allowremind");
        d.click("cb_is_messageshock");
        // Leaving and reopening the screen makes the switches come from stored values.
        d.click("iv_goback");
        d.click("rl_system_settings");
        assertFalse(d.view("cb_is_allowremind").isSelected());
        assertFalse(d.view("cb_is_messageshock").isSelected());
        push(UPS);
        // With reminders off the push makes no notice; turned on again, the same push makes one.
        assertEquals(0, notices().size());
        d.click("cb_is_allowremind");
        push(UPS);
        assertEquals(1, notices().size());
    }

    /** Runs the main thread until the app starts an activity outside itself, and takes that intent. */
    private static Intent started(Device d) {
        Application app = RuntimeEnvironment.getApplication();
        // Polls for up to 10 s of wall time, idling the main looper 100 ms per turn; each start is
        // consumed when taken, so a later call returns a later start.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
            if (next != null) {
                return next.intent;
            }
        }
        // The failure names the current screen.
        throw new AssertionError("nothing started on " + d.screen());
    }

    private static AlertDialog shownDialog(Device d, String message) {
        // Waits for the message text on screen and then takes the latest dialog as the one showing
        // it.
        d.waitFor(message, () -> d.screen().contains(message));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        String seed = Device.SERVER.setVersion("31|/upload/apk/app_parent_v31.apk|0|新版");
        try {
            Device d = new Device();
            d.login("13900000001", "123456");
            // In this dialog the negative button accepts the update, as the install intent that
            // follows shows.
            shownDialog(d, "发现新版本，是否升级？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Intent install = started(d);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            // The downloaded file holds exactly the body the server serves for that path.
            assertEquals("stand-in apk, version 31", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

            // a must update has no cancel; the apk already downloaded is offered again
            Device.SERVER.setVersion("31|/upload/apk/app_parent_v31.apk|1|新版");
            // A relaunch runs the version check again.
            d.launch();
            d.waitFor(MainActivity.class);
            AlertDialog must = shownDialog(d, "发现新版本，请升级！");
            // A must update hides the negative button.
            assertFalse(must.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
            must.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The same file URI shows that no new download was made.
            assertEquals(install.getData(), started(d).getData());
        } finally {
            Device.SERVER.setVersion(seed);
        }
    }

    @Test
    public void shareTheAppThenLogout() {
        Device d = new Device();
        d.login("13900000001", "123456");
        d.click("rl_me");
        d.click("rl_share");
        // Sharing to WeChat writes the app icon to APP_IMAGE_PATH.
        d.click("ll_share_wechat");
        File icon = new File(ShareSDKUtil.APP_IMAGE_PATH);
        assertTrue(icon.exists());
        d.click("rl_share");
        d.click("ll_share_sinaweibo");
        assertEquals("新浪微博分享成功", ShadowToast.getTextOfLatestToast());

        // Students are present before logout, so their absence afterwards proves they were
        // deleted.
        assertFalse(new StudentServiceImpl(d.top()).queryAllStudentList().isEmpty());
        d.click("rl_exit");
        assertTrue(d.top() instanceof LoginActivity);
        // The token is stored as an empty string, not removed.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("xh_homeschool_home", Context.MODE_PRIVATE)
                .getString("token", null));
        assertNull(GlobalValue.ins().getUser());
        assertTrue(new StudentServiceImpl(d.top()).queryAllStudentList().isEmpty());
        // Logout also deletes the icon written for sharing.
        assertFalse(icon.exists());
    }
}
