/*
 * Checks the server switch screen: a host typed without scheme or path becomes the full API base
 * URL, and the next screen gets "1" under "login". A login started from that intent then opens
 * MainActivity and stores the switched base URL as the user's domain.
 */
package com.kk.kktalkee.edu.login.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen nothing starts (a developer's server switch), started directly. */
@RunWith(RobolectricTestRunner.class)
public class UrlActivityTest {
    @Rule
    public TestServer server = new TestServer();


    @Test
    public void typedServerIsUsedAndKeptByTheNextLogin() {
        UrlActivity screen = Robolectric.buildActivity(UrlActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et)).setText("qa2.school-api.example:8067");
        screen.findViewById(R.id.bt).performClick();
        // The screen adds the http scheme and the API path to the typed host.
        assertEquals("http://qa2.school-api.example:8067/api/public/", SchoolInfoUtils.baseUrl);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("login"));

        // The login screen is built from the intent the switch screen started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.userName_et)).setText("student01");
        ((EditText) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.login_tv).performClick();
        TestServer.settle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored domain is the typed server, so it carries over to the next start.
        assertEquals("http://qa2.school-api.example:8067/api/public/", UserInfoDb.instance().getUserInfoEntity().domain);
    }
}
