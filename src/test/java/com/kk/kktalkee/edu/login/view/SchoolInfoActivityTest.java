/*
 * Checks the site picker when the server is down: it shows the network error, hides its loading
 * dialog and sets no adapter, and back closes it without choosing an organisation.
 */
package com.kk.kktalkee.edu.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SchoolInfoActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void withoutServerShowsErrorAndBackCloses() {
        // oName is cleared so the final check can show that a failed load picked nothing.
        SchoolInfoUtils.baseUrl = "http://qa1.school-api.example:8067/api/public/";
        SchoolInfoUtils.oName = null;
        server.server.stop();
        SchoolInfoActivity screen = Robolectric.buildActivity(SchoolInfoActivity.class).setup().get();
        TestServer.settle(1000);
        assertEquals("请检查网络或服务器连接异常", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // No adapter at all is set when the list fails to load.
        assertNull(((ListView) screen.findViewById(R.id.listview)).getAdapter());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
        assertNull(SchoolInfoUtils.oName);
    }
}
