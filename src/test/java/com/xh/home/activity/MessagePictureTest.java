/*
 * Robolectric test of the full-screen picture viewer, plus helpers that build posts with pictures
 * through multipart API calls. loginWithPictures registers a parent, binds student 103, posts one
 * love message per entry in pictures, then logs the app in and waits until the clock has passed
 * the last post's time. Picture i of a post is a PNG 40 + i pixels wide, so the width of a saved
 * file tells which page was saved. longPress holds a finger on the page currently scrolled into
 * view.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.xh.common.util.XhDateUtil;
import com.xh.home.Device;
import com.xh.home.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MessagePictureTest {

    @Test
    public void pagesThroughAPostsPicturesAndSavesTheOneShown() throws Exception {
        // One post, 图0, with three pictures 40, 41 and 42 pixels wide.
        Device d = loginWithPictures("13911120001", "图", 3);
        d.click("rl_time_axis");
        ((ViewGroup) d.view("ll_babylist")).getChildAt(0).performClick();
        d.settle();
        GridView album = (GridView) d.view("gv_message_album");
        // Tapping the second album cell must open the viewer on page 1.
        album.performItemClick(album.getChildAt(1), 1, 1);
        d.waitFor(MessagePictureActivity.class);
        ViewPager pager = (ViewPager) d.view("vp_picture");
        assertEquals(1, pager.getCurrentItem());
        // Paging to 2 shows the third picture, the one 42 pixels wide.
        d.page("vp_picture", 2);
        File camera = new File(FileUtil.getCameraPath());

        longPress(d, pager);
        d.click("cancel_picture");
        // Cancelling must write nothing to the camera folder.
        assertTrue(!camera.exists() || camera.list().length == 0);

        longPress(d, pager);
        d.click("save_picture");
        d.waitFor("the saved picture", () -> camera.exists() && camera.listFiles().length == 1 && camera.listFiles()[0].length() > 0);
        // 42 = 40 + 2, so the saved file is the picture on the page shown, not the one first
        // tapped.
        assertEquals(42, ImageIO.read(camera.listFiles()[0]).getWidth());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存至" + camera));
    }

    /** Holds a finger on the picture shown until the long press. */
    private static void longPress(Device d, ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one on screen.
            if (page.getLeft() == pager.getScrollX()) {
                long t = SystemClock.uptimeMillis();
                page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
                // settle() between down and up lets the long press fire before the finger lifts.
                d.settle();
                page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
            }
        }
    }

    /**
     * Through the API: a new parent (mobile, password 123456) bound to student 103 posts there love messages
     * content0, content1, ... with that many pictures (picture i is 40 + i pixels wide); then the app logs in
     * as that parent, after the posts' times have passed.
     */
    static Device loginWithPictures(String mobile, String content, int... pictures) throws Exception {
        // The token is taken from the register answer's returnResult.aToken.
        String token = new JSONObject(Device.register(mobile, "123456")).getJSONObject("returnResult").getString("aToken");
        // The bind sends no pictures.
        api("studentBind", 0, "accountToken", token, "studentId", "103", "code", "103103");
        String last = null;
        for (int i = 0; i < pictures.length; i++) {
            // Only the last post's time is kept; it is the latest of them.
            last = post(token, content + i, pictures[i]);
        }
        Device d = new Device();
        d.login(mobile, "123456");
        String posted = last;
        // The times are compared as strings, which works because this format sorts the same way as
        // the times themselves.
        d.waitFor("the posts' times", () -> XhDateUtil.formatTime("yyyy-MM-dd HH:mm:ss", new Date()).compareTo(posted) > 0);
        return d;
    }

    /** A love message to student 103 with that many pictures; gives its time. */
    static String post(String token, String content, int pictures) throws Exception {
        return api("addMessage", pictures, "accountToken", token, "type", "5", "readerIds", "103", "content", content)
                .getJSONObject("returnResult").getString("cmCreateTime");
    }

    /** A multipart POST with the fields and that many pictures; fails unless the API answers result 1. */
    static JSONObject api(String name, int pictures, String... fields) throws Exception {
        // Built by hand as a multipart POST to /jx/api/<name> on the test server.
        HttpURLConnection c = (HttpURLConnection) new URL(Device.SERVER.domain() + "/jx/api/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Fields come in pairs, name then value; an odd count makes fields[i + 1] go out of range.
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--XX\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        for (int i = 0; i < pictures; i++) {
            // Pictures are sent as parts picture0, picture1, … with the file name p.png.
            body.write(("--XX\r\nContent-Disposition: form-data; name=\"picture" + i + "\"; filename=\"p.png\"\r\n\r\n").getBytes());
            // The PNG is compressed straight into the body, between its part header and the
            // closing CRLF.
            Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, body);
            body.write("\r\n".getBytes());
        }
        // The closing boundary ends the body.
        body.write("--XX--\r\n".getBytes());
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any answer other than result 1 fails the test, with the whole answer in the message.
        assertEquals(name + ": " + answer, 1, answer.getInt("result"));
        return answer;
    }
}
