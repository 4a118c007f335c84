/*
 * Checks the portal sign-in screen. Username and password extras prefill the fields, and the login
 * button is enabled only while the password is non-empty. Signing in opens PagesActivity and
 * stores a LoginInfoEntity whose user id is the typed username. The change-school link then
 * returns to the join hub and finishes the screen. A second test shows expired school info being
 * fetched again as the screen starts.
 */
package com.gensee.ui.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.gensee.entity.LoginInfoEntity;
import com.gensee.entity.SchoolInfoEntity;
import com.gensee.entity.TabItem;
import com.gensee.eschool.R;
import com.gensee.ui.PagesActivity;
import com.gensee.utils.PreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Signing in to the school's portal. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void signedOut() {
        // Each test starts signed out, so no stored login can change what the screen does.
        PreferUtil.getIns().putObject(PreferUtil.KEY_LOGIN_INFO, null);
    }

    @Test
    public void signInOpensThePortal() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("username", "zhangsan").putExtra("password", "abc123");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText psw = a.findViewById(R.id.et_login_psw);
        assertEquals("zhangsan", ((EditText) a.findViewById(R.id.et_login_account)).getText().toString());
        assertTrue(a.findViewById(R.id.btn_login).isEnabled());
        // Clearing the password disables the button; it is filled again so the click below goes
        // through.
        psw.setText("");
        assertFalse(a.findViewById(R.id.btn_login).isEnabled());
        psw.setText("abc123");

        a.findViewById(R.id.btn_login).performClick();
        assertEquals(PagesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", ((LoginInfoEntity) PreferUtil.getIns().getObject(PreferUtil.KEY_LOGIN_INFO)).getUserId());

        a.findViewById(R.id.tv_change_school_code).performClick();
        assertEquals(JoinSelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void expiredSchoolInfoIsFetchedAgain() {
        PreferUtil.getIns().putString(PreferUtil.KEY_SCHOOL_CODE, "school-a.example");
        // An expiry time of 0 makes the stored info already expired. Starting the screen therefore
        // fetches it again for the stored code, behind a loading dialog.
        PreferUtil.getIns().putObject(PreferUtil.KEY_SCHOOL_INFO, new SchoolInfoEntity("http://school-a.example/login", new ArrayList<TabItem>(), 0));
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());  // loading ended
        // The stored entity has been replaced with a fresh one that is no longer expired.
        assertFalse(((SchoolInfoEntity) PreferUtil.getIns().getObject(PreferUtil.KEY_SCHOOL_INFO)).isExpire());
    }
}
