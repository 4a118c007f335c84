/*
 * Checks that the screen adaptation helpers scale layout and text sizes by the device width over a
 * design width: CustomScreenS against 720, CustomScreen against 1920, and ScreenAdaptationSForPad
 * against 1080 for views inside a ViewPager. Each case builds views, runs one helper over them and
 * reads the resulting pixel values.
 */
package com.kk.kktalkee.edu.Utils.screen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user agreement layout: an 88px bar, a 100px back button with a 28px label. */
@RunWith(RobolectricTestRunner.class)
public class CustomScreenTest {

    /**
     * Wraps the inflated layout in a FrameLayout passed as the content searched for R.id.root,
     * then reports the bar height, back button width and label text size after scaling.
     */
    private static String scaled(boolean tabletDesign) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = activity.getLayoutInflater().inflate(R.layout.user_agreement, null);
        View content = new android.widget.FrameLayout(activity);
        ((ViewGroup) content).addView(root);
        if (tabletDesign) {
            CustomScreen.screenAdaptation(activity, R.id.root, content);
        } else {
            CustomScreenS.screenAdaptation(activity, R.id.root, content);
        }
        ViewGroup back = root.findViewById(R.id.back);
        return "bar " + ((View) back.getParent()).getLayoutParams().height + ", back " + back.getLayoutParams().width
                + ", text " + ((TextView) back.getChildAt(0)).getTextSize();
    }

    @Test
    public void sizesScaleByScreenWidthOverTheDesignWidth() {
        // 88 × 320/720 = 39.1, 100 × 320/720 = 44.4 and 28 × 320/720 = 12.4 become 39, 44 and
        // 12.0, so results are truncated; the 1920 case truncates 14.7, 16.7 and 4.7 the same way.
        assertEquals("bar 39, back 44, text 12.0", scaled(false));  // 320 of 720
        assertEquals("bar 14, back 16, text 4.0", scaled(true));  // 320 of 1920
        ScreenAdaptationCustom.initDisplayMetrics(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(320 / 1920f, ScreenAdaptationCustom.Display_Scal, 0.0001f);
    }

    @Test
    public void pagerPagesAreScaledToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        ViewPager pager = new ViewPager(activity);
        TextView page = new TextView(activity);
        page.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        pager.addView(page);
        root.addView(pager);
        // dm is static, so it is cleared to start without stored metrics.
        ScreenAdaptationSForPad.dm = null;
        // The page sits inside the pager, so this passes only if the list helper reaches a
        // ViewPager's children: 30 × 320/1080 = 8.9, truncated to 8.
        ScreenAdaptationSForPad.screenAdaptationList(activity, root);
        assertEquals(8.0f, page.getTextSize(), 0f);  // 30px, 320 of 1080
    }
}
