/*
 * Tests the push receiver and the client id upload. push hands a payload to the app as a broadcast
 * shaped like the push service's and runs the main looper, so the receiver has handled it on
 * return; notices reads back the texts of the posted notifications. api posts a form straight to
 * the test server's /jx/api endpoints, bypassing the app. One test checks that after login the
 * app's stored client id replaces the id the server held for the account; the other feeds a series
 * of payloads and checks which notifications appear and in what order.
 */
package com.xh.home.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xh.home.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PushHomeReceiverTest {

    /** A payload as the push service hands it to the app (action 10001). */
    public static void push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app; the payload goes as UTF-8 bytes with fixed
        // task and message ids.
        Intent intent = new Intent("com.igexin.sdk.action.MESSAGE").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
                .putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(intent);
        // Idling runs the receiver before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the notifications shown, oldest first. */
    public static List<String> notices() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Each notification must carry EXTRA_TEXT, or toString throws.
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    private static String api(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Device.SERVER.domain() + "/jx/api/" + name).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void clientIdIsSentForTheLoggedInAccount() throws Exception {
        // the account was last used on another device
        Matcher token = Pattern.compile("\"aToken\":\"(\\w+)\"").matcher(api("parentLogin", "username=13900000001&password=123456"));
        assertTrue(token.find());
        api("updatePushDeviceId", "accountToken=" + token.group(1) + "&deviceId=other");
        // The server now holds another device's id for this account.
        assertEquals("other", Device.SERVER.pushId("13900000001"));
        Device d = new Device();
        d.login("13900000001", "123456");
        // Passes once the client id the app stored under deviceId equals the id the server holds,
        // so the app sent its own id after login.
        d.waitFor("the client id on the server", () -> {
            String cid = RuntimeEnvironment.getApplication().getSharedPreferences("xh_homeschool_home", Context.MODE_PRIVATE)
                    .getString("deviceId", null);
            return cid != null && cid.equals(Device.SERVER.pushId("13900000001"));
        });
    }

    @Test
    public void payloadsShowNotifications() {
        // cmType is filled in per push; every message shares id 501 and one title.
        String msg = "\"classMessage\":{\"cmId\":\"501\",\"cmType\":\"%s\",\"cmTitle\":\"春游\"}";
        String creator = ",\"creator\":{\"aId\":\"9\",\"aNickname\":\"王老师\"}";
        push("{\"opType\":\"addMessage\"," + String.format(msg, "2") + creator + "}");
        push("{\"opType\":\"addMessage\"," + String.format(msg, "4") + creator + "}");
        push("{\"opType\":\"addMessage\"," + String.format(msg, "3") + creator + "}");
        push("{\"opType\":\"addMessage\"," + String.format(msg, "5") + creator + "}");
        push("{\"opType\":\"replyMessage\"," + String.format(msg, "2")
                + ",\"comment\":{\"cmcContent\":\"好的\",\"cmcCreatorNickname\":\"红红妈妈\"}}");
        // With cmcRootId the comment is shown as a reply, without it as a comment.
        push("{\"opType\":\"replyMessage\"," + String.format(msg, "2")
                + ",\"comment\":{\"cmcRootId\":\"7\",\"cmcContent\":\"谢谢\",\"cmcCreatorNickname\":\"王老师\"}}");
        push("{\"opType\":\"upsMessage\"," + String.format(msg, "2") + ",\"creator\":{\"aNickname\":\"强强爸爸\"}}");
        // No opType.
        push("{" + String.format(msg, "1") + "}");
        push("not json");
        // Nine pushes give six notifications in push order: the type 5 message, the payload
        // without opType and the non-JSON text show nothing.
        assertEquals(List.of("王老师发表了相册<<春游>>！", "您收到一条班级通知!", "您收到一条班级公告!",
                "来自 红红妈妈 的评论：好的", "来自 王老师 的回复：谢谢", "强强爸爸 赞了你的消息"), notices());
    }
}
