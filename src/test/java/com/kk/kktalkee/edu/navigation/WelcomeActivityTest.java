/*
 * Tests the launcher screen's start-up decisions. `launch` opens the screen with the launcher
 * intent and captures the runtime permission request it starts. It then answers through the
 * request fragment, granting everything or denying only the camera. `storeAccount` seeds
 * `UserInfoDb` with the record a login leaves, so auto-login can be driven from stored data. The
 * tests check which screen comes next: the guide on a first start, or the main screen once the
 * first-start flag is cleared. They also cover the dialog a camera denial keeps up until the user
 * returns from settings. Auto-login cases include a correct, a changed and an unreachable-server
 * stored password. On large screens, phone state is not asked and a rejected auto-login goes to
 * login.
 */
package com.kk.kktalkee.edu.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Used for both the global and the seeded record's domain, so the stored site and the current
     * one agree.
     */
    private static final String BASE_URL = "http://qa1.school-api.example:8067/api/public/";

    @Rule
    public TestServer server = new TestServer();
    private List<String> asked;  // permissions the last start asked for
    private ActivityController<WelcomeActivity> controller;  // the last start

    @Before
    public void reset() {
        // Every test starts with this base URL as the global, whatever an earlier test left.
        SchoolInfoUtils.baseUrl = BASE_URL;
    }

    /** Opens the app from the launcher; the permission request the screen makes comes back as the user answers it. */
    private WelcomeActivity launch(boolean allow) {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the intent the launcher would send for this package, with its main action and
        // category.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        WelcomeActivity welcome = controller.get();
        // The permission request shows up as a started activity carrying
        // `ACTION_REQUEST_PERMISSIONS` and the names as an extra.
        Intent request = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        asked = Arrays.asList(names);
        // The request is answered through the fragment tagged with the activity's class name,
        // whose arguments hold the request code.
        Fragment fragment = welcome.getFragmentManager().findFragmentByTag(WelcomeActivity.class.getName());
        // A new int array is all `PERMISSION_GRANTED`, which is 0, so a denial only changes the
        // camera entry.
        int[] results = new int[names.length];
        if (!allow) {
            results[asked.indexOf(Manifest.permission.CAMERA)] = PackageManager.PERMISSION_DENIED;
        }
        // Passing the fragment's own request code makes the answer match the request it made.
        fragment.onRequestPermissionsResult(fragment.getArguments().getInt("request_code"), names, results);
        return welcome;
    }

    private static void storeAccount(String password) {
        // Account student01 of organisation 1 with the given password.
        storeAccount("student01", password, 1);
    }

    /** The record a login leaves; the seed's accounts have userId equal to their organisation's id. */
    private static void storeAccount(String account, String password, int oid) {
        UserInfoEntity entity = new UserInfoEntity();
        entity.loginStatus = "true";
        entity.userName = account;
        entity.password = password;
        entity.domain = BASE_URL;
        // User id equals organisation id, following the seed rule in the comment above.
        entity.userId = oid;
        entity.oid = oid;
        entity.oidUrl = "school-a.example";
        entity.port = 8067;
        // The seeded record is stored as logged in, with a domain and port the auto-login can use.
        UserInfoDb.instance().insert(entity);
    }

    @Test
    public void firstStartShowsGuideLaterStartsOpenMain() {
        WelcomeActivity welcome = launch(true);
        assertTrue(asked.contains(Manifest.permission.READ_PHONE_STATE));
        // Allows the welcome delay and any requests to finish before the next started activity is
        // read.
        TestServer.settle(1200);
        assertEquals(NavigationActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The first start writes false under `first` in the `flag` preferences, so a later launch
        // skips the guide.
        assertFalse(welcome.getSharedPreferences("flag", 0).getBoolean("first", true));

        UserInfoEntity loggedOut = new UserInfoEntity();  // as logout leaves it: site kept, not logged in
        loggedOut.loginStatus = "false";
        loggedOut.domain = BASE_URL;
        // Only login status and domain are set, as logout leaves them.
        UserInfoDb.instance().insert(loggedOut);
        // A second launch in the same test: the first-start flag is now false and the record is
        // logged out, so the main screen opens without a login.
        welcome = launch(true);
        TestServer.settle(1200);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionShowsDeniedDialogAndStays() {
        WelcomeActivity welcome = launch(false);
        TestServer.settle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请在设置中开启相机权限，否则无法正常使用", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The dialog cannot be dismissed with back, so the user must go through settings.
        assertFalse(shadowOf(dialog).isCancelable());
        // While the camera is denied no next screen is started.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // the user turns the camera on in the settings page and comes back: the start goes on
        dialog.findViewById(R.id.ok).performClick();
        // The dialog's OK control opens the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());
        // Grants everything the request asked for, as the user did in settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.toArray(new String[0]));
        // Stepping the lifecycle through restart back to resume is how the return from settings
        // reaches the screen.
        controller.pause().stop().restart().start().resume();
        TestServer.settle(1500);
        assertEquals(NavigationActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginWithStoredAccountOpensMain() {
        storeAccount("abc123");
        WelcomeActivity welcome = launch(true);
        TestServer.settle(1500);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is started with `login` set to "0" after a successful auto-login.
        assertEquals("0", next.getStringExtra("login"));
        assertEquals(1, UserInfoUtils.userId);
        assertEquals("500", UserInfoUtils.coin);
        assertEquals("示例教育A", SchoolInfoUtils.oName);
        // The stored record stays logged in after the server accepts it.
        assertEquals("true", UserInfoDb.instance().getUserInfoEntity().loginStatus);

        // a phone login with two organisations, where the user chose the second one: the next start keeps it
        storeAccount("13800000001", "abc123", 2);
        welcome = launch(true);
        TestServer.settle(1500);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, UserInfoUtils.userId);
        assertEquals(2, SchoolInfoUtils.oid);
        // Organisation 2's account has 100 coins, so the coin value shows which account was
        // restored.
        assertEquals("100", UserInfoUtils.coin);
        assertEquals("示例教育B", SchoolInfoUtils.oName);
    }

    @Test
    public void autoLoginWithChangedPasswordForgetsAccount() {
        // A password unlike the one the server accepts, as after a change on another device.
        storeAccount("abc999");
        WelcomeActivity welcome = launch(true);
        TestServer.settle(1500);
        assertEquals("用户名/手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // The record is kept but marked logged out, and the next line shows its password blanked;
        // the main screen still opens.
        assertEquals("false", UserInfoDb.instance().getUserInfoEntity().loginStatus);
        assertEquals("", UserInfoDb.instance().getUserInfoEntity().password);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autoLoginWithoutServerRestoresStoredSession() {
        storeAccount("abc123");
        // With the server stopped the login request cannot succeed, so only the stored record can
        // fill the globals.
        server.server.stop();
        WelcomeActivity welcome = launch(true);
        TestServer.settle(1500);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, UserInfoUtils.userId);
        assertEquals(1, SchoolInfoUtils.oid);
        // The stored integer port comes back as the string "8067".
        assertEquals("8067", SchoolInfoUtils.port);
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletAsksNoPhoneStateAndSendsRejectedAutoLoginToLogin() {
        storeAccount("abc999");
        WelcomeActivity welcome = launch(true);
        // The camera is still asked on large screens; only phone state is left out.
        assertTrue(asked.contains(Manifest.permission.CAMERA));
        assertFalse(asked.contains(Manifest.permission.READ_PHONE_STATE));
        TestServer.settle(1500);
        // On a large screen a rejected auto-login opens the login screen, not the main screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
