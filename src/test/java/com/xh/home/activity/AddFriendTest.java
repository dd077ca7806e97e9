/*
 * Drives the add-friend screens on a Device and checks what reaches the server. Each test makes
 * accounts with the inherited helpers, logs in through openAddFriend, and then finds people in
 * three ways: a typed mobile number, a scanned union code, and the phone's contacts, which the
 * nested Phonebook provider supplies from its static people table. applies reads the target's
 * received applies back from the API, while item and first locate views inside list rows and the
 * scanner window.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.home.Device;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddFriendTest extends ChatCase {

    /** The phone's contacts provider with the people a test puts in it (name, number as typed). */
    public static class Phonebook extends ContentProvider {
        /**
         * Rows of {display name, number}, set by a test before the provider is registered; query
         * reads it on every call, so it must be non-null by then.
         */
        static String[][] people;

        /**
         * Ignores uri, projection, selection and order and returns every person, numbering
         * contact_id from 1 in table order, so a three-row table yields ids 1, 2 and 3.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {"contact_id", "display_name", "data1"});
            for (int i = 0; i < people.length; i++) {
                c.addRow(new Object[] {i + 1, people[i][0], people[i][1]});
            }
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void findsAnAccountAndSendsTheApply() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea");
        Device d = openAddFriend(me);
        // The search is fired through the keyboard's search action on the field; the verify screen
        // that follows must prefill the note from the sender's own nickname, which the server then
        // records as afaExtra.
        d.type("et_name", bea.getString("mobile"));
        ((EditText) d.view("et_name")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.waitFor(FriendInfoActivity.class);
        assertEquals("Bea", ((TextView) d.view("tv_nick_name")).getText().toString());
        d.click("btn_add_friend");
        d.waitFor(AddFriendVerifyActivity.class);
        assertEquals("我是Amy", ((TextView) d.view("et_name")).getText().toString());
        d.click("btn_finish");
        d.waitFor(AddFriendActivity.class);
        JSONObject apply = applies(bea).getJSONObject(0);
        assertEquals(me.getString("aId"), apply.getString("afaApplyUserId"));
        assertEquals("我是Amy", apply.getString("afaExtra"));
    }

    @Test
    public void scanAndContactsFindPeopleUnknownAccountsAreRefused() throws Exception {
        JSONObject me = account("Amy"), bea = account("Bea"), cal = account("Cal"), fay = account("Fay");
        // Fay is a friend before the screen opens, so her contacts row must show the added mark
        // instead of an add button.
        befriend(fay, me);
        Device d = openAddFriend(me);
        d.type("et_name", "nobody-here");
        ((EditText) d.view("et_name")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());

        // The scanner's views are reached by type: the first EditText takes Cal's union code and
        // the first Button submits it, as a scanned code would arrive.
        d.click("ll_add_scan");
        View scanner = d.top().getWindow().getDecorView();
        ((EditText) first(scanner, EditText.class)).setText(cal.getString("aUnionCode"));
        first(scanner, Button.class).performClick();
        d.waitFor(FriendInfoActivity.class);
        assertEquals("Cal", ((TextView) d.view("tv_nick_name")).getText().toString());
        d.back();

        String m = bea.getString("mobile");
        // Bea's number is written the way a contact entry might hold it, e.g. 13712345678 becomes
        // "+86 137 12345678", and the app still has to match it to her account; Nemo's number
        // belongs to no account.
        Phonebook.people = new String[][] {{"Bea", "+86 " + m.substring(0, 3) + " " + m.substring(3)},
                {"Fay", fay.getString("mobile")}, {"Nemo", "12345"}};
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        d.click("ll_add_mobile");
        // The wait ends once some row carries the unregistered label; the marks of the other rows
        // are checked after that.
        d.waitFor("contacts", () -> find(d.top().getWindow().getDecorView(), "未注册") != null);
        assertTrue(item(d, "Fay").findViewById(d.view("tv_added").getId()).isShown());
        assertTrue(item(d, "Nemo").findViewById(d.view("tv_unregist").getId()).isShown());
        item(d, "Bea").findViewById(d.view("btn_add_friend").getId()).performClick();
        d.waitFor(AddFriendVerifyActivity.class);
        d.click("btn_finish");
        d.waitFor(AddFriendActivity.class);
        assertEquals(me.getString("aId"), applies(bea).getJSONObject(0).getString("afaApplyUserId"));
    }

    /**
     * Logs in with the password the test accounts share, then opens the community tab and its add
     * icon, waiting until the add-friend screen is on top.
     */
    static Device openAddFriend(JSONObject me) throws Exception {
        Device d = new Device();
        d.login(me.getString("mobile"), "123456");
        d.click("rl_community");
        d.click("iv_add_item2");
        d.waitFor(AddFriendActivity.class);
        return d;
    }

    /**
     * Applies the account has received, read with its own token; index 0 is the first one the
     * server lists.
     */
    static JSONArray applies(JSONObject of) throws Exception {
        return api("queryMyFriendApply", "accountToken", of.getString("aToken")).getJSONArray("returnResult");
    }

    /** The list row showing this text. */
    static View item(Device d, String text) {
        // Climbs from the view showing the text up to the direct child of the ListView, so the
        // text must sit inside a list row.
        View v = find(d.top().getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first search in child order that also tests the starting view; leaves skip the loop
     * because they are not ViewGroups, and null means nothing below matched.
     */
    static View first(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
