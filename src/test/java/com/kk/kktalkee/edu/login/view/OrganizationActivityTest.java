/*
 * Checks the organisation chooser that follows a phone login whose number belongs to two
 * organisations. The chooser helper logs in through the real login screen and builds the chooser
 * from the intent it started. Nothing is stored until a choice is made. Picking a row fills
 * UserInfoUtils and SchoolInfoUtils from that organisation's account, stores the login and opens
 * MainActivity, while back takes the first organisation.
 */
package com.kk.kktalkee.edu.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.main.view.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrganizationActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void reset() {
        // loginMsg is static and would carry one test's login reply into the next, so it is
        // cleared first.
        OrganizationActivity.loginMsg = null;
    }

    /** Logs in by phone with the number two organisations share; the login screen hands over to the chooser. */
    private OrganizationActivity chooser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login", "登录");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.phone_login_title).performClick();
        ((EditText) login.findViewById(R.id.userName_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.login_tv).performClick();
        TestServer.settle(1000);
        // The login screen finishes once it hands over to the chooser.
        assertTrue(login.isFinishing());
        assertNull(UserInfoDb.instance().getUserInfoEntity().loginStatus);  // nothing stored before the choice
        // The chooser is built from the intent the login screen started, so it gets whatever the
        // login passed on.
        return Robolectric.buildActivity(OrganizationActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void phoneLoginWithTwoOrganisationsLetsUserChoose() {
        OrganizationActivity chooser = chooser();
        ListView rows = chooser.findViewById(R.id.list_view);
        assertEquals(2, rows.getAdapter().getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("示例教育B", ((TextView) second.findViewById(R.id.school_address)).getText().toString());
        assertEquals("school-b.example", ((TextView) second.findViewById(R.id.school_url)).getText().toString());

        // Choosing the second organisation switches every field to that account: user 2, its login
        // name, coin balance, organisation id, name and site.
        rows.performItemClick(second, 1, 1);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("login"));
        assertEquals(2, UserInfoUtils.userId);
        assertEquals("student01b", UserInfoUtils.userLogin);
        assertEquals("100", UserInfoUtils.coin);
        assertEquals(2, SchoolInfoUtils.oid);
        assertEquals("示例教育B", SchoolInfoUtils.oName);
        assertEquals("school-b.example", SchoolInfoUtils.schoolUrl);
        // The avatar address is built on the chosen organisation's host.
        assertTrue(UserInfoUtils.userAvatar.startsWith("http://school-b.example:8067/upload/avatar/"));
        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        assertEquals("true", stored.loginStatus);
        assertEquals(2, stored.oid);
        // The stored user name is the phone number typed, not the organisation's login name.
        assertEquals("13800000001", stored.userName);
    }

    @Test
    public void backTakesTheFirstOrganisation() {
        OrganizationActivity chooser = chooser();
        // Back without a choice takes the first organisation: user 1 and organisation 1 are both
        // set and stored.
        chooser.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, UserInfoUtils.userId);
        assertEquals("示例教育A", SchoolInfoUtils.oName);
        assertEquals(1, UserInfoDb.instance().getUserInfoEntity().oid);
    }
}
