/*
 * Covers switching between MainActivity's four tab fragments and logging out. open builds the
 * screen with an optional login extra that picks the first tab shown, and shownTab checks that
 * only one of the four fragments is visible. loggedIn signs in through LoginActivity against
 * TestServer and starts the main screen from the intent that login started, so user state is what
 * a real login leaves. confirmLogout then goes through the person-centre tab, the exit button and
 * the confirm dialog. Logout keeps the main screen on a phone and returns to the login screen on
 * the large layout.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.login.view.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are fragment container ids in tab order; an index into this array is what shownTab
     * returns.
     */
    private static final int[] TABS = {R.id.mycourse, R.id.select_course_center, R.id.person_center, R.id.my_info};

    @Rule
    public TestServer server = new TestServer();


    private static MainActivity open(String login) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (login != null) {
            intent.putExtra("login", login);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The tab whose fragment is shown; the others must be hidden. */
    private static int shownTab(MainActivity main) {
        // -1 means no visible fragment found yet; asserting it is still -1 before each assignment
        // fails the test if a second fragment is also visible.
        int shown = -1;
        for (int i = 0; i < TABS.length; i++) {
            if (!main.getSupportFragmentManager().findFragmentById(TABS[i]).isHidden()) {
                assertEquals(-1, shown);
                shown = i;
            }
        }
        return shown;
    }

    /** Logs in as student01 on the login screen and opens the main screen it starts. */
    private static MainActivity loggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName_et)).setText("student01");
        ((EditText) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.login_tv).performClick();
        TestServer.settle(1000);
        // getNextStartedActivity gives the intent the login screen started after the server
        // accepted the credentials, so the main screen gets the same extras as in real use.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private static Dialog confirmLogout(MainActivity main) {
        // The tab button reacts to clicks on its inner container view, not on its outer view.
        main.findViewById(R.id.tabbutton_person_center).findViewById(R.id.container).performClick();
        View exit = main.findViewById(R.id.exit);
        // Exit is visible because loggedIn left a signed-in user; after logout the phone test sees
        // it gone.
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_tv).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void loginExtraPicksTabAndTabButtonsSwitch() {
        MainActivity main = open(null);
        assertEquals(0, shownTab(main));
        View courseCentre = main.findViewById(R.id.tabbutton_select_course_center);
        courseCentre.findViewById(R.id.container).performClick();
        // Idling the main looper lets the tab's fragment change take effect before visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownTab(main));
        // The selected tab's title takes this colour.
        assertEquals(Color.parseColor("#59b1de"), ((TextView) courseCentre.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals("选课中心", ((TextView) courseCentre.findViewById(R.id.title)).getText().toString());

        // The extra string 登录 opens on index 2 and the string 3 opens on index 3; with no extra,
        // index 0 is shown.
        assertEquals(2, shownTab(open("登录")));
        assertEquals(3, shownTab(open("3")));
    }

    @Test
    public void logoutOnPhoneStaysWithLoginOffered() {
        MainActivity main = loggedIn();
        confirmLogout(main);
        // userId 0 is the logged-out value that the other tests in this package also reset to.
        assertEquals(0, UserInfoUtils.userId);
        assertEquals("登录", ((TextView) main.findViewById(R.id.login_tv)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.exit).getVisibility());
        assertFalse(main.isFinishing());
        // Logout rewrites the stored user record: loginStatus becomes the string false while
        // domain stays the current base URL.
        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        assertEquals("false", stored.loginStatus);
        assertEquals(SchoolInfoUtils.baseUrl, stored.domain);
    }

    @Test
    @Config(qualifiers = "large")
    public void logoutOnTabletReturnsToLogin() {
        MainActivity main = loggedIn();
        confirmLogout(main);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("false", UserInfoDb.instance().getUserInfoEntity().loginStatus);
    }
}
