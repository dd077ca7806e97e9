/*
 * Robolectric test of the community message tab, plus ChatCase, the base class of the chat tests.
 * The test makes two accounts through the API, has one apply to the other and the other accept
 * while the app runs, then checks the friend list and its letter strip, sends to and clears a
 * group conversation, and deletes that conversation from the list. ChatCase supplies the shared
 * tools: raw touches, a depth-first search of shown TextViews by text, tapping the nearest
 * clickable ancestor, API calls that must succeed, and accounts with random mobiles.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.home.Device;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends ChatCase {

    @Test
    public void messageTabListsFriendsGroupsAndChats() throws Exception {
        // Two fresh accounts with the nicknames Amy and Zed; me is the one the app logs in as.
        JSONObject me = account("Amy"), zed = account("Zed");
        api("studentBind", "accountToken", me.getString("aToken"), "studentId", "102", "code", "102102");
        FriendApplyTest.apply(me, zed, "");
        Device d = new Device();
        d.login(me.getString("mobile"), "123456");
        // Zed accepts while the app runs (no chat connection here): opening the friend list fetches the follows.
        api("sendFriendApply", "accountToken", zed.getString("aToken"), "friendId", me.getString("aId"), "operation", "op2");
        d.click("rl_community");
        d.click("ll_item_2");
        assertTrue(d.screen(), d.screen().contains("Zed"));

        View strip = d.view("ll_letter2");
        // The touch lands at 25.5/27 of the strip's height; for a 540 px strip that is y = 510.
        // The test expects it to select Z.
        touch(strip, MotionEvent.ACTION_DOWN, strip.getHeight() * 25.5f / 27);
        assertEquals("Z", ((TextView) d.view("tv_selected_letter2")).getText().toString());
        touch(strip, MotionEvent.ACTION_UP, 0);
        // Lifting the finger hides the selected-letter bubble.
        assertFalse(d.view("tv_selected_letter2").isShown());

        d.click("ll_item_3");
        // Opens the conversation for the group 大一班.
        tap(d, "大一班");
        d.waitFor(ConversationActivity.class);
        d.type("et_content", "大家好");
        d.click("btn_send");
        assertTrue(d.screen(), d.screen().contains("大家好"));
        d.click("iv_more_operate");
        d.click("rl_clear_conversation");
        d.click("tv_clear");
        d.click("iv_goback");
        // After the conversation is cleared and the user goes back, the list must no longer show
        // the last message.
        assertFalse(d.screen(), d.screen().contains("大家好"));
        d.click("iv_goback");
        d.click("ll_item_1");
        assertTrue(d.screen(), d.screen().contains("大一班"));

        // A long click on the conversation row opens a menu titled with the group's name;
        // tv_delete removes the row.
        row(d, "大一班").performLongClick();
        d.settle();
        assertEquals("大一班", ((TextView) d.view("tv_title")).getText().toString());
        d.click("tv_delete");
        assertFalse(d.screen(), d.screen().contains("大一班"));
    }
}

/** What the message-tab, add-friend, apply and chat tests share: another phone's API calls, taps by text. */
abstract class ChatCase {

    /**
     * Down time and event time are the same, and x is the view's center.
     */
    static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0));
    }

    /** The shown view with this text on the top activity or pop. */
    static View find(View v, String text) {
        // Depth-first search in child order; only a shown TextView whose text matches exactly is
        // returned, otherwise null.
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row or button showing this text on the top activity. */
    static View row(Device d, String text) {
        View v = find(d.top().getWindow().getDecorView(), text);
        assertTrue("no " + text + " on " + d.screen(), v != null);
        // Climbs from the text to the nearest ancestor that has a click listener, so the tap
        // reaches the row or button as a finger's would.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the row or button showing this text, as a finger on it would. */
    static void tap(Device d, String text) {
        row(d, text).performClick();
        d.settle();
    }

    /** A call to the API stand-in, as another phone makes it: its answer, which must be a success. */
    static JSONObject api(String name, String... fields) throws Exception {
        JSONObject answer = new JSONObject(Device.api(name, fields));
        // Fails unless result is 1, and reports the server's msg.
        assertEquals(name + ": " + answer.optString("msg"), 1, answer.getInt("result"));
        return answer;
    }

    /** A fresh account registered with a mobile (password 123456) and a nickname; its login answer and "mobile". */
    static JSONObject account(String nick) throws Exception {
        // 100000000 plus a random value below 900000000 always gives nine digits, so the mobile is
        // "13" followed by nine digits: eleven digits in all.
        String mobile = "13" + (100000000 + new Random().nextInt(900000000));
        JSONObject a = new JSONObject(Device.register(mobile, "123456")).getJSONObject("returnResult");
        // The nickname set here is the name the other account sees.
        api("updateAccount", "accountToken", a.getString("aToken"), "nickname", nick);
        // put returns the same object, now with the mobile added.
        return a.put("mobile", mobile);
    }

    /** from applies to be to's friend, to accepts. */
    static void befriend(JSONObject from, JSONObject to) throws Exception {
        // op1 sends the application from from; op2, sent with to's token, accepts it.
        api("sendFriendApply", "accountToken", from.getString("aToken"), "friendId", to.getString("aId"), "operation", "op1");
        api("sendFriendApply", "accountToken", to.getString("aToken"), "friendId", from.getString("aId"), "operation", "op2");
    }
}
