/*
 * Checks the park-footprints screen against seeded attendance for student 101. Each month with
 * attendance gets a row titled by year and month, with calendar cells coloured by presence, and
 * the date of the last query is kept in SharedPreferences per student. The range picker is driven
 * both by touch gestures on its month wheel and by setting wheel items directly and calling sure,
 * whose callback receives the student id and the from and to dates. The helpers rebuild each
 * qualifying row from the list adapter and search its cells by title and day number, so they read
 * what the adapter renders rather than what is laid out.
 */
package com.xh.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xh.home.Device;
import com.xh.home.R;
import com.xh.home.pop.ParkFootShowWhichPop;
import com.xh.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ParkFootPrintsTest {

    /** Seed: student 101 attended 1, 2, 4, 5, 8 and 9 days ago, was absent 3 days ago. */
    private static final int[] DAYS_AGO = {1, 2, 3, 4, 5, 8, 9};

    @Test
    public void footprintsShowTheDaysAndTheWheelEndsTheRangeAMonthEarlier() {
        Device d = new Device();
        d.login("13900000001", "123456");
        d.click("rl_partfootprints");
        LocalDate today = LocalDate.now();
        // The days 1 to 9 ago fall in one or two months, so the expected list holds one or two
        // titles, each once.
        TreeSet<String> months = new TreeSet<>();
        for (int ago : DAYS_AGO) {
            months.add(title(today.minusDays(ago)));
        }
        assertEquals(new ArrayList<>(months.descendingSet()), titles(d));
        for (int ago : DAYS_AGO) {
            // The absent day's text is black and the attended days' text is white, one check per
            // seeded day.
            assertEquals(ago == 3 ? Color.BLACK : Color.WHITE, cell(d, today.minusDays(ago)).getCurrentTextColor());
        }
        // After a load, today's date is stored under a key that ends in the student id.
        assertEquals(today.toString(), d.top().getSharedPreferences("xh_homeschool_home_stuatte", Context.MODE_PRIVATE)
                .getString("last_query_date_101", null));

        // the range's end one month back on the wheel: only earlier months, from the local store
        d.click("iv_more_operate");
        View wheel = d.view("wv_toMonth");
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px down and ends a full wheel height lower, moving the end month one
        // item back, as the assertion below expects.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 30, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 5 + wheel.getHeight(), 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 5 + wheel.getHeight(), 0));
        // Lets the wheel's scroll finish before sure reads its item.
        d.settle();
        d.click("btn_sure");
        // Dropping the current month's title gives the expected list; if today is the 20th, all
        // seeded days fall in this month and the list becomes empty.
        months.remove(title(today));
        assertEquals(new ArrayList<>(months.descendingSet()), titles(d));
    }

    @Test
    public void calendarRowsStartOnMondayAndTheWheelRangeEndsOnTheMonthsLastDay() {
        Device d = new Device();
        d.login("13900000001", "123456");
        d.click("rl_partfootprints");
        // The first day of yesterday's month, which has a row because the seed has attendance
        // yesterday; when today is the 1st, it is the first day of last month.
        LocalDate first = LocalDate.now().minusDays(1).withDayOfMonth(1);
        TextView one = cell(d, first);
        // Three parents up from the cell is the month row holding the ll_week header, and the
        // cell's index in its week row is its weekday column.
        ViewGroup week = (ViewGroup) ((View) one.getParent().getParent().getParent()).findViewById(R.id.ll_week);
        // getDayOfWeek gives 1 for Monday through 7 for Sunday, so 1 takes the first character and
        // 7 the last; the header column at the same index must show it.
        String weekday = "一二三四五六日".substring(first.getDayOfWeek().getValue() - 1, first.getDayOfWeek().getValue());
        assertEquals(weekday, ((TextView) week.getChildAt(((ViewGroup) one.getParent()).indexOfChild(one))).getText());

        // A bare activity hosts the pop, apart from the footprints screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParkFootShowWhichPop pop = new ParkFootShowWhichPop(activity, new ArrayList<>());
        List<String> got = new ArrayList<>();
        pop.setCallBack((student, from, to) -> got.add(student + " " + from + " " + to));
        pop.setSelectedStudentId("101");
        View root = pop.getContentView();
        ((WheelView) root.findViewById(R.id.wv_toYear)).setCurrentItem(14);
        ((WheelView) root.findViewById(R.id.wv_toMonth)).setCurrentItem(1);
        // With the from wheels at their defaults, year item 14 and month item 1 give 2010-01-01 to
        // 2024-02-29, so year item 0 is 2010 and the end is the last day of the month, 29 in the
        // leap year 2024.
        pop.sure();
        ((WheelView) root.findViewById(R.id.wv_fromYear)).setCurrentItem(15);
        ((WheelView) root.findViewById(R.id.wv_fromMonth)).setCurrentItem(11);
        ((WheelView) root.findViewById(R.id.wv_toYear)).setCurrentItem(15);
        ((WheelView) root.findViewById(R.id.wv_toMonth)).setCurrentItem(11);
        // Year item 15 and month item 11 give 2025 and December, so the range is 2025-12-01 to
        // 2025-12-31.
        pop.sure();
        // Both callbacks fired, in call order, with the student id set on the pop.
        assertEquals("[101 2010-01-01 2024-02-29, 101 2025-12-01 2025-12-31]", got.toString());
    }

    @Test
    public void aLoginElsewhereEndsTheFootprintsAtLogin() {
        Device d = new Device();
        d.login("13900000001", "123456");
        // A second login to the same account through the API makes the device's session stale, so
        // the next load leads to login.
        Device.api("parentLogin", "username", "13900000001", "password", "123456");
        d.click("rl_partfootprints");
        d.waitFor(LoginActivity.class);
    }

    @Test
    public void aStudentPickedWhileALoadRunsKeepsHisOwnHistory() {
        // The parent has student 103, and 102 is bound as well, so there are two students to pick
        // from.
        String mobile = BabyTabTest.Parent.fresh("103");
        BabyTabTest.Parent.api("studentBind", "studentId", "102", "code", "102102");
        Device d = new Device();
        BabyTabTest.Parent.login(d, mobile);
        d.click("rl_partfootprints");
        ParkFootPrintsActivity prints = (ParkFootPrintsActivity) d.top();
        SharedPreferences dates = prints.getSharedPreferences("xh_homeschool_home_stuatte", Context.MODE_PRIVATE);
        // Only one student's date is stored after the first load, and which student comes first is
        // not fixed.
        d.waitFor("the first load", () -> dates.getAll().size() == 1);
        // If 102 was loaded first the other student is 103, and otherwise it is 102.
        String other = dates.contains("last_query_date_102") ? "103" : "102";

        // Starts a load for the current student without waiting for it.
        prints.getAtteData(); // a load under way while the other student is picked
        // The pop is opened for the student who is not the other one, that is, the current one.
        prints.showWhichPop(other.equals("102") ? "103" : "102");
        ParkFootShowWhichPop pop = (ParkFootShowWhichPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.setSelectedStudentId(other);
        pop.sure();
        d.settle();
        // The load still running must not store a date under the student picked meanwhile.
        assertFalse("the other student's history is still to be fetched", dates.contains("last_query_date_" + other));
    }

    private static String title(LocalDate day) {
        // Matches the row title format; the month is not zero-padded, so March 2025 gives
        // "2025年3月".
        return day.getYear() + "年" + day.getMonthValue() + "月";
    }

    /** The month rows' titles, top first (the first row is the baby). */
    private static List<String> titles(Device d) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(d)) {
            titles.add(((TextView) row.findViewById(R.id.tv_yearmonth)).getText().toString());
        }
        return titles;
    }

    /** The calendar cell of that day in its month's row. */
    private static TextView cell(Device d, LocalDate day) {
        for (View row : rows(d)) {
            ViewGroup weeks = (ViewGroup) row.findViewById(R.id.ll_content);
            // The week loop runs only in the row whose title is the day's month; other rows are
            // passed over.
            for (int w = 0; title(day).equals(((TextView) row.findViewById(R.id.tv_yearmonth)).getText().toString()) && w < weeks.getChildCount(); w++) {
                for (int i = 0; i < 7; i++) {
                    TextView cell = (TextView) ((ViewGroup) weeks.getChildAt(w)).getChildAt(i);
                    if (cell.getText().toString().equals("" + day.getDayOfMonth())) {
                        return cell;
                    }
                }
            }
        }
        // Fails when no row for that month shows the day's number.
        throw new AssertionError("no cell for " + day);
    }

    private static List<View> rows(Device d) {
        ListAdapter adapter = ((PullToRefreshListView) d.view("lv_footprints_list")).getRefreshableView().getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so it reflects the adapter's
            // data.
            View row = adapter.getView(i, null, null);
            // Rows without a visible ll_prints, such as the baby row at the top, are left out.
            if (row != null && row.findViewById(R.id.ll_prints) != null && row.findViewById(R.id.ll_prints).getVisibility() == View.VISIBLE) {
                rows.add(row);
            }
        }
        return rows;
    }
}
