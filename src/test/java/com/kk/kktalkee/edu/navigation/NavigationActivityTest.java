/*
 * Tests the three-page guide. `swipe` changes pages with a simulated finger drag, `dotFill` reads
 * each page dot's fill colour, and `findText` locates the start button by its label inside the
 * pager's view tree. On a phone the button finishes the guide and opens the main screen. With the
 * large qualifier the button opens the login screen instead, after the pager is moved to the last
 * page directly.
 */
package com.kk.kktalkee.edu.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Before
    public void reset() {
        ReflectionHelpers.setStaticField(UserInfoDb.class, "mInstance", null);  // its database belongs to an earlier test
    }

    /** A finger drag one page to the left, let go, and the pager settles. */
    private static void swipe(ViewPager pager) {
        pager.beginFakeDrag();
        // A drag of 60 percent of the width to the left passes half a page, so the pager settles
        // on the next page when released.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Sixty steps of 16 ms, about one second of frames, advance the clock and let
        // `computeScroll` carry the settling scroll to its end.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    private static int dotFill(NavigationActivity guide, int id) {
        // The dot's background is a `GradientDrawable`, whose fill colour tells the current page
        // apart.
        return ((GradientDrawable) guide.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    private static TextView findText(View view, String text) {
        // Searches depth first and returns the first `TextView` whose text equals the label
        // exactly, or null when there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void swipeThreePagesThenStartOpensMain() {
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // Opaque white marks the current page's dot, while 0x00ffffff, the same white fully
        // transparent, marks the others.
        assertEquals(0xffffffff, dotFill(guide, R.id.fir));
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0xffffffff, dotFill(guide, R.id.sec));
        assertEquals(0x00ffffff, dotFill(guide, R.id.fir));
        swipe(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0xffffffff, dotFill(guide, R.id.thr));

        // The start button is looked up by its label, since the test reaches it through the
        // pager's children.
        findText(pager, "立即体验").performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletStartOpensLogin() {
        NavigationActivity guide = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // Jumps to the last page without animation; the looper is idled so the jump is applied
        // before the button is searched.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        findText(pager, "立即体验").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
