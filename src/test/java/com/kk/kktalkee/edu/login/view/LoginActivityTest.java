/*
 * Runs the login screen against the test server on phone and, with the large qualifier, on tablet
 * layouts. Each case types into the account or phone tab and clicks login, then settles so the
 * reply arrives. It then reads the next started screen, the static UserInfoUtils and
 * SchoolInfoUtils fields, the stored UserInfoEntity and the saved login type. Other cases cover
 * local input checks, server refusals, the agreement page or dialog, back navigation, and the
 * tablet reset-password dialog with its organisation drop-down, including a server outage and
 * retry.
 */
package com.kk.kktalkee.edu.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.utils.PreferUtil;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Agreement page address that both the phone page and the tablet dialog are expected to load.
     */
    private static final String AGREEMENT = "http://qa1.school-api.example:8067/index.php?m=page&a=agreement";

    @Rule
    public TestServer server = new TestServer();

    /**
     * userName is static and survives between tests, so it is cleared before each one.
     */
    @Before
    public void reset() {
        UserInfoUtils.userName = null;
    }

    /** The login screen as the personal centre's «登录» opens it on a phone (a tablet starts it plainly). */
    private static LoginActivity open() {
        // The "login" extra set to «登录» marks the phone launch from the personal centre. A tablet
        // case builds the screen with no intent at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login", "登录");
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void login(LoginActivity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.userName_et)).setText(name);
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        screen.findViewById(R.id.login_tv).performClick();
    }

    /**
     * Returns the class name of the screen started next, or null when the login screen has started
     * nothing.
     */
    private static String nextScreen(LoginActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void accountLoginOpensMainAndRemembersAccount() {
        LoginActivity screen = open();
        login(screen, "student01", "abc123");
        // The loading dialog is taken before settling, because the reply dismisses it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(TestServer.shows(loading.getWindow().getDecorView(), "登录中..."));
        TestServer.settle(1000);
        assertFalse(loading.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity receives "0" under "login" after a fresh login.
        assertEquals("0", next.getStringExtra("login"));
        assertEquals("示例教育A", SchoolInfoUtils.oName);
        assertEquals(1, SchoolInfoUtils.oid);
        UserInfoEntity stored = UserInfoDb.instance().getUserInfoEntity();
        assertEquals("true", stored.loginStatus);
        assertEquals("student01", stored.userName);
        assertEquals("abc123", stored.password);
        // Account login is saved as login type 1, and phone login as type 2.
        assertEquals(1, PreferUtil.getIns().getLoginType());
    }

    @Test
    public void phoneLoginWithOneOrganisationSavesPhoneType() {
        LoginActivity screen = open();
        // Switching to the phone tab relabels the name field to «手机».
        screen.findViewById(R.id.phone_login_title).performClick();
        assertEquals("手机", ((TextView) screen.findViewById(R.id.userName_image)).getText().toString());
        login(screen, "13800000002", "abc123");
        TestServer.settle(1000);
        assertEquals(MainActivity.class.getName(), nextScreen(screen));
        // Phone login with a number that belongs to one organisation goes straight to
        // MainActivity, with that user's id and login name.
        assertEquals(3, UserInfoUtils.userId);
        assertEquals("student02", UserInfoUtils.userLogin);
        assertEquals(2, PreferUtil.getIns().getLoginType());
    }

    @Test
    public void inputChecksStopBeforeTheServer() {
        LoginActivity screen = open();
        // Each row gives name, password and the expected toast. A letters-only, digits-only or
        // five-character password is refused on the device with the same message the server gives
        // for a wrong password.
        String[][] cases = {
                {"", "abc123", "用户名/手机号不能为空"},
                {"student01", "", "密码不能为空"},
                {"student01", "abcdef", "用户名/手机号或密码错误"},
                {"student01", "123456", "用户名/手机号或密码错误"},
                {"student01", "abc12", "用户名/手机号或密码错误"},
        };
        // The same screen is reused for every row, so each click shows only that row's message.
        for (String[] c : cases) {
            login(screen, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // After settling there is no loading dialog, no next screen and a user id still 0, which
        // shows no request was sent.
        TestServer.settle(500);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextScreen(screen));
        assertEquals(0, UserInfoUtils.userId);
    }

    @Test
    public void serverRejectionsAreShownAndScreenStays() {
        LoginActivity screen = open();
        // A wrong password and a blocked account are both refused by the server, and each shows
        // its own message.
        login(screen, "student01", "abc999");
        TestServer.settle(1000);
        assertEquals("用户名/手机号或密码错误", ShadowToast.getTextOfLatestToast());
        login(screen, "blocked01", "abc123");
        TestServer.settle(1000);
        assertEquals("此账号被禁用", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(screen));
        // A refused login leaves nothing stored as logged in.
        assertNull(UserInfoDb.instance().getUserInfoEntity().loginStatus);
    }

    @Test
    public void phoneBackReturnsToTheTabItCameFromAndAgreementOpensPage() {
        // "1" stands for the tab the user came from, and back returns it to MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login", "1");
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        screen.findViewById(R.id.user_agreement).performClick();
        Intent agreement = shadowOf(screen).getNextStartedActivity();
        // On a phone the agreement is a separate screen, built here from the intent the login
        // screen started.
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
        assertEquals(AGREEMENT, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());

        // Back starts MainActivity with the same "1" it was given and finishes the login screen.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("login"));
        assertTrue(screen.isFinishing());
    }

    /**
     * The large qualifier selects the tablet layout, where the agreement opens as a dialog on the
     * login screen.
     */
    @Test
    @Config(qualifiers = "large")
    public void tabletAgreementIsDialogAndBackCloses() {
        LoginActivity screen = open();
        screen.findViewById(R.id.user_agreement).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AGREEMENT, shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl());
        // On a tablet, back just finishes the screen and starts nothing.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(nextScreen(screen));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletResetsPasswordInDialogWithOrganisationDropDown() {
        LoginActivity screen = open();
        screen.findViewById(R.id.reset_password_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the organisation field fetches the list and shows it in a popup, so the popup is
        // looked for only after settling.
        dialog.findViewById(R.id.organization_container).performClick();
        TestServer.settle(1000);
        PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dropDown.isShowing());
        ListView rows = dropDown.getContentView().findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("示例教育B", ((TextView) second.findViewById(R.id.tv_oname)).getText().toString());
        assertEquals("school-b.example", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // Picking row 0 closes the popup, fills the field with the first organisation's name and
        // sets oid to 1.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertFalse(dropDown.isShowing());
        assertEquals("示例教育A", ((TextView) dialog.findViewById(R.id.organization_et)).getText().toString());
        assertEquals(1, SchoolInfoUtils.oid);

        ((EditText) dialog.findViewById(R.id.phone_et)).setText("13800000001");
        dialog.findViewById(R.id.code_tv).performClick();
        TestServer.settle(1000);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.code_et)).setText(server.server.smsCode("13800000001"));
        ((EditText) dialog.findViewById(R.id.set_password_et)).setText("abc456");
        ((EditText) dialog.findViewById(R.id.confirm_password_et)).setText("abc456");
        dialog.findViewById(R.id.ok_tv).performClick();
        TestServer.settle(1000);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // The new password from the reset is accepted by the next login.
        login(screen, "student01", "abc456");
        TestServer.settle(1000);
        assertEquals(MainActivity.class.getName(), nextScreen(screen));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletResetDialogWithoutServerShowsErrorAndCloses() throws Exception {
        // The server is stopped before the screen opens, so the first organisation fetch fails.
        server.server.stop();
        LoginActivity screen = open();
        screen.findViewById(R.id.reset_password_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.organization_container).performClick();
        TestServer.settle(1000);
        assertEquals("请检查网络或服务器连接异常", ShadowToast.getTextOfLatestToast());
        server.server = Server.start(Integer.getInteger("http.proxyPort"));  // the server is back: a retry opens the list
        dialog.findViewById(R.id.organization_container).performClick();
        TestServer.settle(1000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The close area dismisses the reset dialog.
        dialog.findViewById(R.id.close_container).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletPhoneTabLoginOpensMain() {
        // Built without an intent, as a tablet starts it.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.phone_login_title).performClick();
        // The tablet layout uses different ids from the phone's: the label is user_name, and the
        // tab labels switch visibility.
        assertEquals("手机", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phoneLogin_label).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.login_label).getVisibility());
        login(screen, "13800000002", "abc123");
        TestServer.settle(1000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("login"));
        assertEquals(2, PreferUtil.getIns().getLoginType());
    }
}
