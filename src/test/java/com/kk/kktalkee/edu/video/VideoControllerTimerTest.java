/*
 * A Robolectric test of VideoControllerTimer: start() shows the top and bottom bars, and after
 * three seconds they hide unless controllerTimer has been given a panel to keep them up.
 */
package com.kk.kktalkee.edu.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTimerTest {

    @Test
    public void barsShowThenHideAfterThreeSeconds() throws Exception {
        LinearLayout top = new LinearLayout(RuntimeEnvironment.getApplication());
        LinearLayout bottom = new LinearLayout(RuntimeEnvironment.getApplication());
        RelativeLayout liveBottom = new RelativeLayout(RuntimeEnvironment.getApplication());
        // The live bottom bar starts hidden and must stay hidden.
        liveBottom.setVisibility(View.GONE);
        VideoControllerTimer timer = new VideoControllerTimer(top, bottom, false, liveBottom);

        timer.start();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The test sleeps in real time and then runs the main looper's pending tasks, so the hide
        // posted after 3 s takes effect.
        Thread.sleep(3600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, liveBottom.getVisibility());

        timer.start();
        // A fresh RelativeLayout is passed as the shown panel; after 3.2 s the bar is still
        // visible.
        timer.controllerTimer(new RelativeLayout(top.getContext()));  // a shown panel keeps the bars up
        Thread.sleep(3200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, top.getVisibility());
    }
}
