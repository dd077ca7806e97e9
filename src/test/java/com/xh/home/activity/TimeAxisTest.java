/*
 * Drives the baby time-axis screens through Robolectric: each test logs in with posts already on
 * the server, opens the first baby's detail through open, and reads the detail list through shown.
 * The first test checks paging: the list starts with the newest ten posts, pulling up at its end
 * appends older ones, and pulling down at its top puts new ones first. The second test checks the
 * year and month list beside the detail, its highlight, and how picking a month reloads the detail
 * list. pull fakes the finger gestures, and Device.settle lets the screens finish their work
 * before each check.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xh.home.Device;
import com.xh.home.R;
import com.xh.home.bean.Message;
import com.xh.home.util.GlobalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeAxisTest {

    @Test
    public void detailShowsTheNewestPageThenLoadsOlderAndNewer() throws Exception {
        int[] pictures = new int[11];
        Arrays.fill(pictures, 1);
        // Eleven pictures, one per post; going by the checks below, the posts' contents are the
        // prefix plus 0 to 10, with 10 the newest.
        Device d = open(MessagePictureTest.loginWithPictures("13911130001", "轴", pictures));
        // Only ten of the eleven appear at first, so a page holds ten posts and 轴0 is left for the
        // next page.
        List<String> newest = Arrays.asList("轴10", "轴9", "轴8", "轴7", "轴6", "轴5", "轴4", "轴3", "轴2", "轴1");
        assertEquals(newest, shown(d));

        ListView list = ((PullToRefreshListView) d.view("lv_message_list")).getRefreshableView();
        // Scrolls to the second-to-last row so the list sits at its end, where an upward pull asks
        // for the older page.
        list.setSelection(list.getCount() - 2);
        d.settle();
        pull(d, -1);
        // The older page is appended after the first one without reordering it, so the eleventh
        // post arrives at index 10.
        assertEquals(newest, shown(d).subList(0, 10));
        assertEquals("轴0", shown(d).get(10));

        // Posted on the server after the detail opened, so it appears only after the pull-down
        // below.
        MessagePictureTest.post(GlobalValue.ins().getToken(), "新", 1);
        list.setSelection(0);
        d.settle();
        pull(d, 1);
        assertEquals("新", shown(d).get(0));
        // The new post goes in front and the first page stays behind it, shifted by one.
        assertEquals(newest, shown(d).subList(1, 11));
    }

    @Test
    public void dateListMarksThisMonthAndReloadsAPickedMonth() throws Exception {
        // One picture, so the detail starts with the single post 月0.
        Device d = open(MessagePictureTest.loginWithPictures("13911130002", "月", 1));
        Calendar now = Calendar.getInstance();
        ListView dates = (ListView) d.view("lv_date_list");
        View thisYear = dates.getChildAt(0);
        // The year row shows the year minus 2000.
        assertEquals("" + (now.get(Calendar.YEAR) - 2000), ((TextView) thisYear.findViewById(R.id.tv_year)).getText().toString());
        // Calendar.MONTH counts from 0, so the +1 gives the 1-to-12 number used in the tv_month
        // ids.
        TextView thisMonth = month(thisYear, now.get(Calendar.MONTH) + 1);
        // The current month is marked by this text color; the same value marks a month picked
        // later.
        assertEquals(0xFFFF4C23, thisMonth.getCurrentTextColor());
        // Months after the current one are hidden; only December is checked, and the check is
        // skipped when the current month is December (index 11).
        assertTrue(now.get(Calendar.MONTH) == 11 || !month(thisYear, 12).isShown());
        assertEquals("月0", shown(d).get(0));

        // last year's December: nothing posted before this year
        dates.setSelection(1);
        d.settle();
        // After the scroll, child 0 is the row for last year.
        View lastYear = dates.getChildAt(0);
        lastYear.findViewById(R.id.tv_year).performClick();
        month(lastYear, 12).performClick();
        d.settle();
        assertEquals(0xFFFF4C23, month(lastYear, 12).getCurrentTextColor());
        // A month with no posts leaves the detail list empty rather than keeping the earlier
        // posts.
        assertEquals(new ArrayList<String>(), shown(d));

        // thisMonth was looked up before the date list scrolled; clicking it again brings this
        // month's posts back.
        thisMonth.performClick();
        d.settle();
        assertEquals("月0", shown(d).get(0));
    }

    /** Baby tab -> time axis -> the first baby's detail. */
    private static Device open(Device d) {
        d.click("rl_time_axis");
        ((ViewGroup) d.view("ll_babylist")).getChildAt(0).performClick();
        // Blocks until the detail activity is on top, so callers can read its views right away.
        d.waitFor(TimeAxisDetailActivity.class);
        return d;
    }

    private static TextView month(View year, int month) {
        // Looks the id up by name, tv_month1 to tv_month12, in the app's package, and finds that
        // view inside the given year row.
        return (TextView) year.findViewById(year.getResources().getIdentifier("tv_month" + month, "id", "com.xh.home"));
    }

    /** The contents of the posts in the detail list, top first. */
    private static List<String> shown(Device d) {
        ListView list = ((PullToRefreshListView) d.view("lv_message_list")).getRefreshableView();
        List<String> shown = new ArrayList<>();
        // Walks the adapter rather than the visible children, so rows scrolled off screen count
        // too; items that are not Message are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Message) {
                shown.add(((Message) list.getAdapter().getItem(i)).getContent());
            }
        }
        return shown;
    }

    /** A finger drags the list down (1, at its top) or up (-1, at its end) and lets go. */
    private static void pull(Device d, int direction) {
        View v = d.view("lv_message_list");
        long t = SystemClock.uptimeMillis();
        // Every event starts from the middle of the list.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each 40 px further along the pull; with direction 1 the y value
        // grows, dragging the content down.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + direction * 40 * i, 0));
        }
        // Released at 300 ms, 400 px from the start, the same offset the last move reached (10 ×
        // 40 px at 200 ms).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + direction * 400, 0));
        // Lets the refresh the gesture started finish before the caller reads the list.
        d.settle();
    }
}
