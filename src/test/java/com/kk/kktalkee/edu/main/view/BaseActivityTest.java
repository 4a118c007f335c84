/*
 * Checks that a FULL_VERTICAL_BAR_S screen scales its bar by screen width: ScreenAdaptationS on
 * phones and ScreenAdaptationSForPad on large screens. sizes() reports the width, the bar height
 * (the back button's parent), the back button width and the label text size. setUp clears both dm
 * fields so each test measures its own screen.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationSForPad;
import com.kk.kktalkee.edu.login.view.UserAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A FULL_VERTICAL_BAR_S screen: its 88px bar, 100px back button and 28px label, scaled to the screen width. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        ScreenAdaptationS.dm = null;  // the first screen's metrics are kept for the process
        ScreenAdaptationSForPad.dm = null;
    }

    private static String sizes(Activity activity) {
        ViewGroup back = activity.findViewById(R.id.back);
        // The bar is the back button's parent, and the label is the back button's first child.
        return activity.getResources().getDisplayMetrics().widthPixels + " wide: bar " + ((View) back.getParent()).getLayoutParams().height
                + ", back " + back.getLayoutParams().width + ", text " + ((TextView) back.getChildAt(0)).getTextSize();
    }

    @Test
    public void phoneScalesFrom720() {
        Activity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        // From a 720 design width at 320: 88*320/720 ≈ 39.1 → 39, 100*320/720 ≈ 44.4 → 44,
        // 28*320/720 ≈ 12.4 → 12.0.
        assertEquals("320 wide: bar 39, back 44, text 12.0", sizes(activity));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void tabletScalesFrom1080() {
        Activity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        // 88*640/1080 ≈ 52.1 → 52, 100*640/1080 ≈ 59.3 → 59. Text is 28*640/1080 ≈ 16.6, yet 16.0,
        // so it is cut down to whole pixels rather than rounded.
        assertEquals("640 wide: bar 52, back 59, text 16.0", sizes(activity));
    }
}
