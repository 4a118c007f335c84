/*
 * Checks that Logger only writes to the log while BaseApp is attached in debug mode. The error
 * call with a null message adds no entry, since exactly one entry is expected under the tag. The
 * final attach with true restores debug mode for later tests.
 */
package com.kk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsOnlyWhenTheAppAttachedInDebug() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.sApp);  // the Application class attached itself
        Logger.i("LoggerTest", "shown");
        Logger.e("LoggerTest", null);
        // Reattaching with false turns logging off, so the next message must not appear.
        BaseApp.attach(RuntimeEnvironment.getApplication(), false);
        Logger.i("LoggerTest", "hidden");
        BaseApp.attach(RuntimeEnvironment.getApplication(), true);

        assertEquals(1, ShadowLog.getLogsForTag("LoggerTest").size());
        assertEquals("shown", ShadowLog.getLogsForTag("LoggerTest").get(0).msg);
    }
}
