/*
 * Robolectric test of GuideServiceImpl. The test saves no guide itself, yet four guide records are
 * expected in the store. MainActivity is expected to get one unseen guide, version "30", until
 * setHaveGuide marks it as seen. ClassesFragment gets none.
 */
package com.xh.home.service.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.xh.home.bean.Guide;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideServiceImplTest {

    @Test
    public void onlyTheNewestUnseenGuidesAreShown() {
        GuideServiceImpl service = new GuideServiceImpl(Robolectric.buildActivity(Activity.class).get());
        List<Guide> guides = service.getGuides("MainActivity", "0");
        assertEquals(1, guides.size());
        assertEquals("30", guides.get(0).getVersion());
        assertEquals(0, service.getGuides("ClassesFragment", "0").size());

        // Marking the guide as seen is expected to hide it from getGuides without deleting it:
        // findAll still returns all four records.
        service.setHaveGuide("MainActivity");
        assertEquals(0, service.getGuides("MainActivity", "0").size());
        assertEquals(4, service.findAll(Guide.class).size());
    }
}
