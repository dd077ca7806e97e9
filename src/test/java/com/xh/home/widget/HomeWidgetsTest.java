/*
 * Robolectric tests of two widgets. HomeCalendar is built with a yearMonth attribute, and the text
 * it draws is recorded by a Canvas that overrides drawText. The result is compared with the day
 * numbers of whole weeks. MyScrollView is given a child and finished the way layout inflation does
 * it. The test then checks that the declared child is moved into an inner container.
 */
package com.xh.home.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.xh.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home widgets no screen lays out yet, built as inflating them from a layout does. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    @Test
    public void aMonthGivenAsYearMonthIsDrawnInWholeWeeks() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute set stands in for the layout XML; the 300 by 300 bitmap only gives the
        // canvas a target.
        HomeCalendar april = new HomeCalendar(a, Robolectric.buildAttributeSet().addAttribute(R.attr.yearMonth, "2015-04").build());
        final List<String> drawn = new ArrayList<String>();
        // Only drawText is captured, so the assertion requires that every string drawn this way is
        // a day number, in drawing order.
        april.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // April 2015 runs from a Wednesday to a Thursday: Sunday 29 March to Saturday 2 May, five weeks.
        List<String> weeks = new ArrayList<String>();
        // Three trailing days of the previous month, thirty days and two leading days of the next
        // month make 35 cells, five rows of seven.
        for (String day : "29 30 31".split(" ")) {
            weeks.add(day);
        }
        for (int day = 1; day <= 30; day++) {
            weeks.add(String.valueOf(day));
        }
        weeks.add("1");
        weeks.add("2");
        assertEquals(weeks, drawn);
    }

    @Test
    public void aScrollViewDeclaredInsideGoesIntoTheInnerOne() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final ScrollView declared = new ScrollView(a);
        final List<MyScrollView> built = new ArrayList<MyScrollView>();
        // On a thread of its own, so that a hanging inflation fails the test instead of stopping it.
        Thread inflating = new Thread(() -> built.add(new MyScrollView(a, null) {
            {
                // What the inflater does with a child declared in the layout.
                addView(declared);
                // The instance initializer runs after MyScrollView's constructor, so the child is
                // added before onFinishInflate, as in inflation.
                onFinishInflate();
            }
        }));
        // A daemon thread left hanging does not keep the test JVM alive; join then waits at most
        // ten seconds.
        inflating.setDaemon(true);
        inflating.start();
        inflating.join(10000);
        assertFalse("inflation hangs", inflating.isAlive());
        assertEquals(2, built.get(0).getChildCount());
        // The widget is expected to keep its own view at index 0 and hold the declared ScrollView
        // as the first child of the ViewGroup at index 1.
        assertSame(declared, ((ViewGroup) built.get(0).getChildAt(1)).getChildAt(0));
    }
}
