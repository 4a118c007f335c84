/*
 * Tests the KKPermissions builder on a plain Activity. The callback records each hasPermission and
 * noPermission call as text, and answer replies to the next activity started for result with the
 * requested names and one result per name (0 granted, -1 denied). A request chains with,
 * permissions (single names or groups, appended in order), optionally showFailedTip, then request.
 * Granted and denied permissions are reported separately, with all true only when nothing was
 * denied. Also covered: the settings route for installing packages, an immediate answer when
 * permissions are already held, and exceptions for an unregistered permission and a null callback.
 */
package com.kk.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KKPermissionsTest {

    /**
     * Calls are kept in order, so a test can check that granted permissions are reported before
     * denied ones.
     */
    private final List<String> calls = new ArrayList<>();
    private final OnPermission callback = new OnPermission() {
        @Override
        public void hasPermission(List<String> granted, boolean all) {
            calls.add("has " + granted + " " + all);
        }

        @Override
        public void noPermission(List<String> denied) {
            calls.add("no " + denied);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The user answers the system permission screen the request opened; returns the names asked for. */
    private List<String> answer(int... results) {
        // The request screen is started from posted work, so the looper is idled before looking it
        // up. The second idle lets the result reach the callback.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return Arrays.asList(names);
    }

    @Test
    public void partialGrantReportsGrantedThenDenied() {
        KKPermissions.with(activity).permissions(Permission.Group.STORAGE)
                .permissions(Manifest.permission.CAMERA).request(callback);

        // The STORAGE group expands to read then write external storage, ahead of CAMERA; the
        // three results map to them in that order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), answer(0, 0, -1));
        // A partial grant reports the two storage permissions with all false, then camera as
        // denied.
        assertEquals(Arrays.asList("has [" + Manifest.permission.READ_EXTERNAL_STORAGE + ", "
                + Manifest.permission.WRITE_EXTERNAL_STORAGE + "] false", "no [" + Manifest.permission.CAMERA + "]"), calls);
    }

    @Test
    public void denialWithFailedTipShowsTheSettingsDialog() {
        KKPermissions.with(activity).showFailedTip(true, true).permissions(Permission.Group.STORAGE)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).request(callback);
        // Both storage permissions denied, camera granted, microphone denied.
        answer(-1, -1, 0, -1);

        // With the failed tip enabled, only the granted camera is recorded; the denial appears as
        // the dialog instead of a noPermission call.
        assertEquals(Arrays.asList("has [" + Manifest.permission.CAMERA + "] false"), calls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("权限申请", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The message names the denied groups, storage and microphone.
        assertEquals("请在设置中开启存储、麦克风权限，否则无法正常使用",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // OK opens this app's details page in system settings, addressed by a package: URI.
        dialog.findViewById(R.id.ok).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(dialog.isShowing());  // force: it stays until the permissions are given
    }

    @Test
    public void installPermissionGoesThroughTheSettingsScreen() {
        // Install permission is not asked through the normal permission screen; the request first
        // opens the unknown-sources settings screen.
        KKPermissions.with(activity).permissions(Manifest.permission.REQUEST_INSTALL_PACKAGES).request(callback);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);  // the user allows it there
        // The canceled result does not matter: after 500 ms of looper time the ability is checked
        // live, and it is now allowed.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        answer(-1);  // the system refuses this one; the live check decides

        // all is true because the live check counts the install permission as granted.
        assertEquals(Arrays.asList("has [" + Manifest.permission.REQUEST_INSTALL_PACKAGES + "] true"), calls);
    }

    @Test
    public void heldPermissionsAnswerAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(KKPermissions.isHasPermission(activity, Manifest.permission.CAMERA));
        assertFalse(KKPermissions.isHasPermission(activity, Permission.Group.STORAGE));

        KKPermissions.with(activity).permissions(Manifest.permission.CAMERA).request(callback);

        // A held permission is answered synchronously with all true, before any looper idle, and
        // no request screen is started.
        assertEquals(Arrays.asList("has [" + Manifest.permission.CAMERA + "] true"), calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void badRequestsThrow() {
        try {
            // READ_CONTACTS is not declared in the manifest, so request throws
            // ManifestRegisterException naming it.
            KKPermissions.with(activity).permissions(Manifest.permission.READ_CONTACTS).request(callback);
            fail();
        } catch (ManifestRegisterException e) {
            assertEquals(Manifest.permission.READ_CONTACTS + ": Permissions are not registered in the manifest file", e.getMessage());
        }
        try {
            // A null callback is rejected with IllegalArgumentException. Neither bad request
            // reaches the recording callback.
            KKPermissions.with(activity).permissions(Manifest.permission.CAMERA).request(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(calls.isEmpty());
    }
}
