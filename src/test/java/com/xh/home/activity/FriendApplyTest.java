/*
 * Checks incoming friend applies on the friends tab: accepting and refusing from the new-friends
 * list, applies and acceptances that arrive while the app runs, and ending a friendship. apply
 * sends an apply through the API from one account to another, and button finds a view inside the
 * list row showing a given name, by way of AddFriendTest.item. Results are confirmed both on
 * screen and through findAccount on the server.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.xh.home.Device;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendApplyTest extends ChatCase {

    @Test
    public void acceptingAnApplyMakesAFriend() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea"), cal = account("Cal");
        apply(bea, me, "我是Bea");
        apply(cal, me, "我是Cal");
        Device d = new Device();
        d.login(me.getString("mobile"), "123456");
        d.click("rl_community");
        d.click("ll_item_2");
        tap(d, "新朋友");
        d.waitFor("the applies", () -> d.screen().contains("我是Bea") && d.screen().contains("我是Cal"));
        // Accepting Bea must turn her row's button into the added mark; refusing Cal must turn his
        // into the refused mark.
        button(d, "Bea", "btn_apply").performClick();
        d.waitFor("accepted", () -> button(d, "Bea", "tv_added").isShown());
        button(d, "Cal", "btn_refuse").performClick();
        d.waitFor("refused", () -> button(d, "Cal", "tv_refused").isShown());
        d.click("iv_goback");
        assertTrue(d.screen(), d.screen().contains("Bea"));
        // Back on the friend list, the accepted applicant appears and the refused one does not.
        assertFalse(d.screen(), d.screen().contains("Cal"));
        JSONObject friend = api("findAccount", "accountToken", bea.getString("aToken"), "username", me.getString("mobile")).getJSONObject("returnResult");
        // Read from Bea's account; the test expects relation "2" once the apply is accepted.
        assertEquals("2", friend.getString("asRelation"));
    }

    @Test
    public void appliesArriveWhileRunningAndAFriendshipEnds() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea"), dan = account("Dan"), eve = account("Eve");
        befriend(bea, me);
        apply(me, eve, "我是Amy");
        Device d = new Device();
        d.login(me.getString("mobile"), "123456");
        d.click("rl_community");
        d.click("ll_item_2");
        // Dan's apply is sent after the friend list is already open, so the tab tip must appear
        // without the test reloading anything.
        apply(dan, me, "我是Dan");
        d.waitFor("the new-friend tip", () -> d.view("iv_tip_item_2").isShown());
        // Eve answers Amy's earlier op1 apply with op2, after which Eve must appear in Amy's list.
        api("sendFriendApply", "accountToken", eve.getString("aToken"), "friendId", me.getString("aId"), "operation", "op2");
        d.waitFor("Eve among the friends", () -> d.screen().contains("Eve"));

        tap(d, "Bea");
        d.waitFor(FriendInfoActivity.class);
        d.click("btn_cancel_friend");
        d.waitFor(MainActivity.class);
        assertFalse(d.screen(), d.screen().contains("Bea"));
        JSONObject mine = api("findAccount", "accountToken", bea.getString("aToken"), "username", me.getString("mobile")).getJSONObject("returnResult");
        // Seen from Bea's account, Amy's record must show isFriendOfTheOther as 0 after Amy
        // cancels.
        assertEquals("0", mine.getString("isFriendOfTheOther"));

        d.click("iv_add_item2");
        d.type("et_name", bea.getString("mobile"));
        ((EditText) d.view("et_name")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.waitFor(FriendInfoActivity.class);
        // Adding Bea again goes straight back to the add screen with no verify step, and after
        // going back she is in the list again.
        d.click("btn_add_friend");
        d.waitFor(AddFriendActivity.class);
        d.back();
        assertTrue(d.screen(), d.screen().contains("Bea"));
    }

    @Test
    public void anApplyArrivesWhileTheRefreshedFriendListIsScrolledDown() throws Exception {
        JSONObject me = account("Amy"), dan = account("Dan"), eve = account("Eve");
        // Thirty friends make the list long enough for row 0 to scroll off screen.
        for (int i = 0; i < 30; i++) {
            befriend(account("Fay" + i), me);
        }
        apply(me, eve, "我是Amy");
        Device d = new Device();
        d.login(me.getString("mobile"), "123456");
        d.click("rl_community");
        d.click("ll_item_2");
        tap(d, "新朋友");
        // Visiting and leaving the new-friends screen clears the tip, so a later tip can only come
        // from Dan's apply.
        d.click("iv_goback");
        assertFalse(d.view("iv_tip_item_2").isShown());
        ListView friends = (ListView) d.view("lv_view2");
        int rows = friends.getCount();
        friends.setSelection(rows - 1);
        d.settle();
        assertTrue("row 0 scrolled away", friends.getFirstVisiblePosition() > 0);
        api("sendFriendApply", "accountToken", eve.getString("aToken"), "friendId", me.getString("aId"), "operation", "op2");
        d.waitFor("Eve among the friends", () -> friends.getCount() > rows);
        apply(dan, me, "我是Dan");
        d.waitFor("the new-friend tip", () -> d.view("iv_tip_item_2").isShown());
    }

    /**
     * op1 with content sends an apply carrying the note that appears on the recipient's
     * new-friends list.
     */
    static void apply(JSONObject from, JSONObject to, String note) throws Exception {
        api("sendFriendApply", "accountToken", from.getString("aToken"), "friendId", to.getString("aId"), "operation", "op1", "content", note);
    }

    /** The view with this id in the apply row of that person. */
    static View button(Device d, String name, String id) {
        return AddFriendTest.item(d, name).findViewById(d.view(id).getId());
    }
}
