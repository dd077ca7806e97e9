/*
 * Robolectric tests drive the love-messages screen on a Device: paging the list, writing a message
 * with pictures, the picture limit and refusals, an offline send, failed sends, the student
 * chooser and the picture picker. Each test follows the same order: it seeds server posts through
 * BabyTabTest.Parent and pictures through BabyTabTest.Media, then logs in, then taps through the
 * screen. The static helpers at the end read the list's Message rows as one comma-joined string,
 * open the picker from the album's last cell, tap pictures and replay pull gestures.
 * MessageListTest reuses contents for its own list.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xh.home.Device;
import com.xh.home.R;
import com.xh.home.activity.BabyTabTest.Media;
import com.xh.home.activity.BabyTabTest.Parent;
import com.xh.home.adapter.SelectPicAdapter;
import com.xh.home.bean.Message;
import com.xh.home.bean.XhPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoveMessagesTest {

    @Test
    public void listLoadMoreWriteWithPicturesPullToRefresh() throws Exception {
        // Eleven posts, 寄语101 to 寄语111, are made so that the oldest one is missing from the first
        // page and only turns up after a load of older messages.
        for (int i = 1; i <= 11; i++) {
            Parent.teacherPosts("type", "5", "readerIds", "103", "range", "2", "content", "寄语" + (100 + i));
        }
        String mobile = Parent.fresh("103");
        Device d = new Device();
        Parent.login(d, mobile);
        Media.setUp();
        // Two pictures, one landscape and one portrait, so the picker later lists exactly two.
        Media.add(64, 48);
        Media.add(48, 64);
        Parent.waitPast(d);
        d.click("rl_love_messages");
        // Messages come newest first, so the list must begin with 寄语111.
        d.waitFor("newest page", () -> contents(d, "lv_lovemsgs_list").startsWith("寄语111,"));
        assertFalse(contents(d, "lv_lovemsgs_list").contains("寄语101"));
        pull(d, -1); // scrolls to the end
        // The first drag only brings the list's end into view; this second drag starts from the
        // bottom and asks for the older page.
        pull(d, -1);
        // The older page must continue in descending order right after 寄语111, down to 寄语101.
        d.waitFor("older page", () -> contents(d, "lv_lovemsgs_list").contains("寄语110,寄语109,寄语108,寄语107,寄语106,寄语105,寄语104,寄语103,寄语102,寄语101,"));

        ((ViewGroup) d.view("ll_to_students")).getChildAt(0).performClick();
        // The content is typed after the first student in ll_to_students is chosen, because a send
        // with no reader is refused (see pictureLimitAndRefusals).
        d.type("et_message_content", "宝贝今天真棒");
        d.click("iv_photograph");
        // The album grid holds the chosen pictures plus an add cell at its end, which openPicker
        // taps.
        GridView album = (GridView) d.view("gv_message_album");
        GridView grid = openPicker(d, album);
        d.waitFor("pictures", () -> grid.getCount() == 2);
        // Tapping both picker cells selects the two pictures; after tv_finish, the album holds 2
        // pictures + 1 add cell = 3.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        d.click("tv_finish");
        assertEquals(3, album.getCount());
        d.click("btn_writetohim");
        // The new message is put at the top of the list right away, before the server has it; the
        // server check comes after.
        assertTrue(contents(d, "lv_lovemsgs_list").startsWith("宝贝今天真棒,寄语111,"));
        // The regex needs the content and a /upload/message/ path whose name ends in _1.jpg in the
        // same answer.
        d.waitFor("on the server with its pictures", () -> Parent.api("queryMessageList", "type", "5", "isGetMyself", "1")
                .matches(".*宝贝今天真棒.*/upload/message/\\d+_1.jpg.*"));

        // A post made after the app's own message; only a pull-down from the top brings it in,
        // ahead of 宝贝今天真棒.
        Parent.teacherPosts("type", "5", "readerIds", "103", "range", "2", "content", "强强今天午睡很好");
        Parent.waitPast(d);
        pull(d, 1);
        d.waitFor("pulled down", () -> contents(d, "lv_lovemsgs_list").startsWith("强强今天午睡很好,宝贝今天真棒,"));
    }

    @Test
    public void pictureLimitAndRefusals() throws Exception {
        Device d = new Device();
        Parent.login(d, Parent.fresh("103"));
        Media.setUp();
        // Nine pictures, enough for two picks to reach the album's limit.
        for (int i = 0; i < 9; i++) {
            Media.add(40, 30);
        }
        d.click("rl_love_messages");
        // Sending with no content is refused with a dialog, which must be dismissed before the
        // next tap.
        d.click("btn_writetohim");
        assertTrue(d.screen().contains("请填写内容"));
        ShadowDialog.getLatestDialog().dismiss();
        d.type("et_message_content", "想你了");
        d.click("btn_writetohim");
        // With content but no student chosen, the refusal changes to asking who the message is
        // for.
        assertTrue(d.screen().contains("请选择写给谁"));
        ShadowDialog.getLatestDialog().dismiss();

        d.click("iv_photograph");
        GridView album = (GridView) d.view("gv_message_album");
        // The picker lists all nine pictures whatever was picked before; this first pick selects
        // two.
        assertEquals(9, pick(d, album, 2));
        assertEquals("(2/9)", ((TextView) d.view("tv_count")).getText().toString());
        d.click("tv_finish");
        assertEquals("two pictures and the add cell", 3, album.getCount());
        // Tapping all nine after two are already in the album: 9 − 2 = 7 can still be taken, so
        // the counter stops at (7/7) and the extra taps bring a toast.
        assertEquals(9, pick(d, album, 9));
        assertEquals("(7/7)", ((TextView) d.view("tv_count")).getText().toString());
        assertEquals("你只能选择7张照片", ShadowToast.getTextOfLatestToast());
        d.click("tv_finish");
        // 2 + 7 = 9 pictures fill the album, so the add cell is no longer shown.
        assertEquals("nine pictures, no add cell", 9, album.getCount());
    }

    @Test
    public void writtenOfflineGoesUpOnceOnline() throws Exception {
        Device d = new Device();
        Parent.login(d, Parent.fresh("103"));
        d.click("rl_love_messages");
        ConnectivityManager cm = (ConnectivityManager) d.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the phone look offline when the message is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((ViewGroup) d.view("ll_to_students")).getChildAt(0).performClick();
        d.type("et_message_content", "离线写的");
        d.click("btn_writetohim");
        Thread.sleep(5500); // a tick of the upload timer finds no network
        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, a later upload attempt must send the message with no further
        // taps.
        d.waitFor("on the server", () -> Parent.api("queryMessageList", "type", "5", "isGetMyself", "1").contains("离线写的"));
    }

    @Test
    public void eachFailedSendDropsItsOwnRow() {
        Device d = new Device();
        Parent.login(d, Parent.fresh("103"));
        d.click("rl_love_messages");
        Parent.api("studentUnbind", "studentId", "103", "code", "103103"); // unbound on another phone: sends are refused
        // Each failure dialog is kept, so the wait for the second failure can skip the first
        // dialog, which is still showing.
        List<Dialog> failed = new ArrayList<>();
        for (String content : new String[] {"第一条", "第二条"}) {
            ((ViewGroup) d.view("ll_to_students")).getChildAt(0).performClick();
            d.type("et_message_content", content);
            d.click("btn_writetohim");
            d.waitFor("the failure of " + content, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && !failed.contains(ShadowDialog.getLatestDialog()));
            failed.add(ShadowDialog.getLatestDialog());
        }
        // Both refused messages stay in the list while their dialogs are up, newest first.
        assertTrue(contents(d, "lv_lovemsgs_list").startsWith("第二条,第一条,"));
        ((AlertDialog) failed.get(0)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the older message's dialog must remove only that message's row, which shows
        // each dialog is tied to its own row.
        d.settle();
        assertTrue(contents(d, "lv_lovemsgs_list").startsWith("第二条,"));
        assertFalse(contents(d, "lv_lovemsgs_list").contains("第一条"));
        ((AlertDialog) failed.get(1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        d.settle();
        assertFalse(contents(d, "lv_lovemsgs_list").contains("第二条"));
    }

    @Test
    public void studentChoiceClosedUnconfirmedShowsTheConfirmedOneAgain() throws Exception {
        Device d = new Device();
        Parent.login(d, Parent.fresh("103"));
        d.click("rl_love_messages");
        d.click("iv_more_operate");
        // The half mark on the first student's row is shown while that student is not chosen.
        View half = ((ViewGroup) d.view("ll_students")).getChildAt(0).findViewById(R.id.iv_student_half);
        assertTrue(half.isShown());
        ((View) half.getParent().getParent()).performClick();
        // Tapping the row hides the mark, but this choice is not confirmed yet.
        assertFalse(half.isShown());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // closed, not confirmed
        d.click("iv_more_operate");
        // Reopening must rebuild the rows from the confirmed choice, so the mark shows again.
        assertTrue("the student is not chosen", half.isShown());
    }

    @Test
    public void pickerLoadsPastAnUnreadablePictureAndAfterANewList() throws Exception {
        Device d = new Device();
        Parent.login(d, Parent.fresh("103"));
        Media.setUp();
        // Three pictures are added, and the file of the third is deleted, so the picker's first
        // cell cannot be read.
        String first = Media.add(40, 30), second = Media.add(40, 30);
        new File(Media.add(40, 30)).delete(); // the newest comes first in the picker
        d.click("rl_love_messages");
        d.click("iv_photograph");
        GridView album = (GridView) d.view("gv_message_album");
        GridView grid = openPicker(d, album);
        // Loading must continue past the unreadable cell 0: all three cells exist and cells 1 and
        // 2 show their pictures.
        d.waitFor("the readable pictures", () -> grid.getChildCount() == 3 && shown(grid, 1) && shown(grid, 2));

        ((SelectPicAdapter) grid.getAdapter()).dataChanged(Arrays.asList(new XhPicture(1, first, 0, false), new XhPicture(2, second, 0, false)));
        d.settle();
        d.waitFor("the new list's pictures", () -> grid.getChildCount() == 2 && shown(grid, 0) && shown(grid, 1));
    }

    /** Whether the picker cell shows its picture. */
    static boolean shown(GridView grid, int i) {
        // A cell counts as shown once its iv_picture has a drawable set; before loading finishes,
        // it has none.
        return ((ImageView) grid.getChildAt(i).findViewById(R.id.iv_picture)).getDrawable() != null;
    }

    /** Opens the picker from the album's add cell, its last one. */
    static GridView openPicker(Device d, GridView album) {
        // The add cell is always the album's last cell, and the click listener is on its iv_album
        // child rather than on the cell itself.
        album.getChildAt(album.getCount() - 1).findViewById(R.id.iv_album).performClick();
        d.settle();
        // select_picture is tapped only after settle(), because the choice it belongs to has to be
        // on screen first.
        d.click("select_picture");
        return (GridView) d.view("gv_add_album");
    }

    /** Opens the picker and taps its first pictures; gives how many it shows. */
    static int pick(Device d, GridView album, int taps) {
        GridView grid = openPicker(d, album);
        // Cells are created after the pictures load, so the taps wait for them; getCount gives how
        // many pictures are listed, not how many were picked.
        d.waitFor("pictures", () -> grid.getChildCount() > 0);
        for (int i = 0; i < taps; i++) {
            grid.performItemClick(grid.getChildAt(i), i, 0);
        }
        return grid.getCount();
    }

    /** The contents of the messages a pull-to-refresh list holds, in order. */
    static String contents(Device d, String listId) {
        // The pull-to-refresh view wraps the ListView that holds the adapter.
        ListView list = ((PullToRefreshListView) d.view(listId)).getRefreshableView();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only Message items are read, so any other adapter items are left out of the string.
            if (list.getAdapter().getItem(i) instanceof Message) {
                // Each content is followed by a comma, so two messages a and b give "a,b,"; the
                // trailing comma lets startsWith checks match whole contents in order.
                b.append(((Message) list.getAdapter().getItem(i)).getContent()).append(',');
            }
        }
        return b.toString();
    }

    /** Drags the list down from its top (1) or up from its bottom (-1) and lets go. */
    static void pull(Device d, int direction) {
        View v = d.view("lv_lovemsgs_list");
        // One down time is shared by every event, so the views treat them as a single gesture.
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px inside the top edge when pulling down, or 5 px above the bottom
        // edge when pulling up.
        float x = v.getWidth() / 2f, y = direction > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 60 px each, 20 ms apart: pull(d, 1) goes from y = 5 to y = 605, and pull(d,
        // -1) from height − 5 to height − 605.
        for (int i = 1; i <= 10; i++) {
            y += direction * 60;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at 250 ms, 50 ms after the last move, at the last position.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y, 0));
        // settle() runs the work queued by the release, so the refresh or the load of more
        // messages starts before the helper returns.
        d.settle();
    }
}
