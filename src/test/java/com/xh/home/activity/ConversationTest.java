/*
 * Exercises the chat screen with a friend and with a class group, checking what the other account
 * receives from the chat service. openChat logs in and walks from the friend list into a
 * conversation, press drives the hold-to-talk button with raw touch events, and received polls a
 * friend's messages with their chat token, keeping the last one of a given object name. Some tests
 * reach into the running activity or its services directly, to set up recreation, queued uploads,
 * failing clips, or a microphone replaced by the SilentMicrophone shadow.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.People;
import com.xh.home.Device;
import com.xh.home.bean.ChatMessage;
import com.xh.home.service.impl.ChatMsgServiceImpl;
import com.xh.home.service.impl.HideDataServiceImpl;
import com.xh.home.util.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest extends ChatCase {

    @Test
    public void chatsWithAFriendBothWays() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea");
        befriend(bea, me);
        Device d = openChat(me, "Bea");
        d.type("et_content", "你好");
        d.click("iv_emoji");
        ((GridView) AddFriendTest.first(d.view("vp_emoji"), GridView.class)).performItemClick(null, 0, 0);
        String typed = ((EditText) d.view("et_content")).getText().toString();
        assertTrue(typed, typed.contains(People.DATA[0].getEmoji()) && typed.contains("你好"));
        d.click("btn_send");
        assertEquals(typed, received(bea, "XH:TxtMsg").getString("content"));

        // The reply is sent as Bea through the API, addressed to Amy's union code.
        api("sendMessage", "accountToken", bea.getString("aToken"), "targetId", me.getString("aUnionCode"),
                "msgType", "0", "classify", "0", "content", "在吗");
        d.waitFor("the reply", () -> d.screen().contains("在吗"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The reply must also raise a notification whose text is the sender's nickname, a colon
        // and the message.
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n -> shadowOf(n).getContentText().toString().equals("Bea: 在吗")));
        d.back();
        d.click("ll_item_1");
        assertTrue(d.screen(), find(d.top().getWindow().getDecorView(), "Bea") != null);
    }

    @Test
    public void sendsAPictureAndAVoiceMessage() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea");
        befriend(bea, me);
        BabyTabTest.Media.setUp();
        // One 40 by 30 picture in the media store, so the album grid must hold exactly one item.
        BabyTabTest.Media.add(40, 30);
        Device d = openChat(me, "Bea");
        d.click("iv_extend");
        d.click("ll_extend_item_image");
        d.waitFor(PickOnePicActivity.class);
        d.waitFor("the gallery", () -> ((GridView) d.view("gv_add_album")).getCount() == 1);
        GridView grid = (GridView) d.view("gv_add_album");
        grid.performItemClick(null, 0, 0);
        d.waitFor(ConversationActivity.class);
        d.waitFor("the picture sent", () -> sent(bea, "XH:ImgMsg"));

        // The recorder writes nothing under Robolectric: the screen takes it for a blocked microphone.
        d.click("iv_voice");
        press(d, MotionEvent.ACTION_DOWN);
        d.settle();
        assertEquals("录音权限被禁止", ShadowToast.getTextOfLatestToast());
        // Besides the permission toast, the voice folder must be left empty after the failed
        // attempt.
        assertEquals(0, new File(FileUtil.getLocalFileVoicePath()).list().length);

        press(d, MotionEvent.ACTION_DOWN);
        // The second press leaves a file in the voice folder, which the test fills with bytes; the
        // sent message must carry them Base64-encoded.
        File voice = new File(FileUtil.getLocalFileVoicePath()).listFiles()[0];
        Files.write(voice.toPath(), "#!AMR\n voice".getBytes("UTF-8")); // what the microphone gives
        d.settle();
        // Holding for more than a second makes the reported duration at least 1.
        Thread.sleep(1100); // held for a second
        press(d, MotionEvent.ACTION_UP);
        JSONObject sent = received(bea, "XH:VcMsg");
        assertEquals("#!AMR\n voice", new String(Base64.getDecoder().decode(sent.getString("content")), "UTF-8"));
        assertTrue(Integer.parseInt(sent.getString("duration")) >= 1);
    }

    @Test
    public void detailsListTheGroupAndOpenTheFriend() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea");
        befriend(bea, me);
        // Binding Amy to student 103 with code 103103 gives her the class group she taps later.
        api("studentBind", "accountToken", me.getString("aToken"), "studentId", "103", "code", "103103");
        Device d = openChat(me, "Bea");
        d.click("iv_more_operate");
        d.waitFor(DetailPrivateActivity.class);
        assertEquals("Bea", ((TextView) d.view("tv_nickname")).getText().toString());
        d.click("iv_head");
        d.waitFor(FriendInfoActivity.class);
        assertEquals("Bea", ((TextView) d.view("tv_nick_name")).getText().toString());
        d.back();
        d.back();
        d.back();

        // Three backs leave the detail screens and the chat; ll_item_3 and the group's name then
        // open the group chat.
        d.click("ll_item_3");
        tap(d, "大一班");
        d.waitFor(ConversationActivity.class);
        d.click("iv_more_operate");
        d.waitFor(DetailGroupActivity.class);
        d.waitFor("the members", () -> d.screen().contains("王老师") && d.screen().contains("Amy"));
    }

    @Test
    public void aQueuedMessageWhoseCopyIsGoneDoesNotHoldUpTheOthers() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea");
        befriend(bea, me);
        Device d = openChat(me, "Bea");
        d.type("et_content", "你好");
        d.click("btn_send");
        d.waitFor("sent", () -> sent(bea, "XH:TxtMsg"));
        // The rows timed-out sends leave for the upload queue; the first one's message was deleted since.
        HideDataServiceImpl queue = new HideDataServiceImpl(d.top());
        String id = me.getString("aId"), union = me.getString("aUnionCode");
        queue.addHideData(id, union, "chat_message", "deleted", "submit", "1");
        ChatMessage hello = new ChatMsgServiceImpl(d.top()).queryChatMessageList(union, "private", bea.getString("aUnionCode")).get(0);
        queue.addHideData(id, union, "chat_message", hello.getId(), "submit", "1");
        d.waitFor("the queued one sent again", () -> sent(bea, "XH:TxtMsg"));
    }

    @Test
    public void aPhotoTakenWhileTheChatWasRecreatedIsSent() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea");
        befriend(bea, me);
        Device d = openChat(me, "Bea");
        // A second chat built from the same intent is the one that takes the picture and is
        // recreated, so the result lands on a new instance.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, d.top().getIntent()).setup();
        MainActivityTest.camera();
        chat.get().takePicture();
        // The camera intent is captured before recreation and handed back to the new instance as
        // RESULT_OK with no data, so the chat has to locate the photo itself.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        chat.recreate(); // the system ends the chat while the camera app is in front
        MainActivityTest.photo();
        shadowOf(chat.get()).receiveResult(camera, Activity.RESULT_OK, null);
        d.waitFor("the photo sent", () -> sent(bea, "XH:ImgMsg"));
    }

    @Test
    public void aClipThatFailsToLoadLetsTheNextOnePlay() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea");
        befriend(bea, me);
        Device d = openChat(me, "Bea");
        ConversationActivity chat = (ConversationActivity) d.top();
        File bad = File.createTempFile("bad", ".amr"), good = File.createTempFile("good", ".amr");
        // The bad path makes the player fail with an IOException; the good one is a 1000 ms clip
        // that prepares with no delay.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("unreadable"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageView icon = new ImageView(chat), anim = new ImageView(chat);
        anim.setBackground(new AnimationDrawable());
        // A failed clip must leave the still icon showing, and the next clip must still start,
        // which hides the icon.
        chat.clickVoice(0, icon, anim, bad.getPath(), "");
        assertEquals(View.VISIBLE, icon.getVisibility());
        chat.clickVoice(1, icon, anim, good.getPath(), "");
        assertEquals("playing", View.GONE, icon.getVisibility());
        chat.stopPlayer();
    }

    @Test
    @Config(shadows = SilentMicrophone.class)
    public void aQuickReleaseOrABusyMicrophoneLeavesTheChatWorking() throws Exception {
        // Static, so it is reset here before any recorder starts in this test.
        SilentMicrophone.busy = false;
        JSONObject me = account("Amy"), bea = account("Bea");
        befriend(bea, me);
        Device d = openChat(me, "Bea");
        d.click("iv_voice");
        press(d, MotionEvent.ACTION_DOWN);
        // The file holds only the header written here and the finger is lifted at once, so the
        // shadow's stop throws and the chat must show the too-short toast.
        Files.write(new File(FileUtil.getLocalFileVoicePath()).listFiles()[0].toPath(), "#!AMR\n".getBytes("UTF-8"));
        d.settle();
        press(d, MotionEvent.ACTION_UP); // let go at once: nothing recorded
        assertEquals("录音时间太短，无法发送", ShadowToast.getTextOfLatestToast());

        SilentMicrophone.busy = true;
        press(d, MotionEvent.ACTION_DOWN);
        d.settle();
        // With start throwing, the recording tip must not stay on screen.
        assertFalse(d.view("rl_recode_tip").isShown());
    }

    /** A microphone that hears nothing (Android's stop then throws); busy, it can't start (held by another app). */
    @Implements(MediaRecorder.class)
    public static class SilentMicrophone extends ShadowMediaRecorder {
        /**
         * Read by start on every call; being static, the test can set it before the shadow
         * instance exists.
         */
        static boolean busy;
        private boolean started;

        @Implementation
        protected void start() {
            if (busy) {
                throw new IllegalStateException("start failed");
            }
            started = true;
        }

        @Implementation
        protected void stop() {
            // After a successful start, stop throws RuntimeException; without one, it throws
            // IllegalStateException, so stop never returns normally.
            throw started ? new RuntimeException("stop failed") : new IllegalStateException();
        }
    }

    /** A finger on the hold-to-talk button. */
    static void press(Device d, int action) {
        // Aims at the middle of the button in window coordinates and dispatches through the
        // activity, so the touch goes through normal dispatch.
        View button = d.view("rl_voice");
        int[] at = new int[2];
        button.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        d.top().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f, 0));
        // Only a release settles, letting the send or the error toast finish before the caller
        // checks; a press returns at once so the caller can act while the finger is down.
        if (action == MotionEvent.ACTION_UP) {
            d.settle();
        }
    }

    /**
     * Goes through the community tab, the friend list, the friend's card and its send-message
     * button, so the two accounts must already be friends.
     */
    Device openChat(JSONObject me, String friend) throws Exception {
        Device d = new Device();
        d.login(me.getString("mobile"), "123456");
        d.click("rl_community");
        d.click("ll_item_2");
        tap(d, friend);
        d.waitFor(FriendInfoActivity.class);
        d.click("btn_send_message");
        d.waitFor(ConversationActivity.class);
        return d;
    }

    /**
     * Turns received's checked exceptions into an unchecked one so that it can be called inside
     * lambdas; true means at least one message of that kind was in the poll.
     */
    static boolean sent(JSONObject to, String objectName) {
        try {
            return received(to, objectName) != null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last message of this kind the account's phone gets from the chat service. */
    static JSONObject received(JSONObject who, String objectName) throws Exception {
        JSONObject found = null;
        // Polls with the account's chat token, not its API token.
        JSONArray got = api("pollChatMessages", "token", who.getString("aRongToken")).getJSONObject("returnResult").getJSONArray("messages");
        for (int i = 0; i < got.length(); i++) {
            // Keeps overwriting, so the last matching message wins; null if none matched.
            if (objectName.equals(got.getJSONObject(i).getString("objectName"))) {
                found = got.getJSONObject(i);
            }
        }
        return found;
    }
}
