/*
 * Checks that CountDownTimerUtils turns a TextView into a resend-code countdown: grey and not
 * clickable while counting, then clickable, in another colour and with the resend text, once the
 * time runs out. The main looper is advanced with Robolectric's idleFor instead of real waiting.
 */
package com.kk.kktalkee.edu.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerUtilsTest {

    @Test
    public void resendCountsDownThenBecomesClickable() {
        TextView code = new TextView(RuntimeEnvironment.getApplication());
        // 3 × 60 × 1000 = 180000 ms with 1000 ms ticks; after one second 179 s remain, the number
        // in the first text.
        new CountDownTimerUtils(code, 3 * 60 * 1000L, 1000L).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("179秒后可重发", code.getText().toString());
        assertFalse(code.isClickable());
        assertEquals(Color.GRAY, code.getCurrentTextColor());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals("重新发送", code.getText().toString());
        assertTrue(code.isClickable());
        assertEquals(Color.parseColor("#43bbff"), code.getCurrentTextColor());
    }
}
