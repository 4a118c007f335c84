/*
 * Exercises the join hub reached from the login screen. The first test grants camera and
 * microphone up front, follows the scan entry's intent into the hub and checks where each button
 * leads. Room buttons start no activity here; their start request is read back from
 * TestServer.lastStart as a command name followed by JSON parameters. The second test grants
 * nothing and answers the system permission screens itself. It replies to each activity started
 * for result with the requested names and one result per name: -1 denied, 0 granted
 * (PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED).
 */
package com.gensee.ui.join;

import static com.kk.kktalkee.edu.TestServer.lastStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gensee.eschool.R;
import com.kk.kktalkee.edu.login.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The join hub, reached from the login screen's scan entry. */
@RunWith(RobolectricTestRunner.class)
public class JoinSelectActivityTest {

    @Test
    public void hubOpensScanCodeAndTestRooms() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both before the hub opens lets the QR button go straight to ScanActivity
        // instead of requesting permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(com.kk.kktalkee.edu.R.id.scan_login).performClick();
        // The hub is built from the exact intent the login screen started, so any extras it set
        // reach the hub.
        Intent hubIntent = shadowOf(login).getNextStartedActivity();
        JoinSelectActivity hub = Robolectric.buildActivity(JoinSelectActivity.class, hubIntent).setup().get();

        hub.findViewById(R.id.iv_qr).performClick();
        assertEquals(ScanActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.tv_input_code).performClick();
        assertEquals(NumberJoinActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        hub.findViewById(R.id.join_live).performClick();
        // The live room request carries domain, number, play type live, service type, nickname and
        // join password, all in one JSON object.
        assertEquals("startLive {\"domain\":\"training.example\",\"number\":\"74695428\",\"play_type\":\"live\","
                + "\"serviceType\":\"TRAINING\",\"nickName\":\"tester\",\"joinPwd\":\"JOIN_PASSWORD\"}", lastStart());
        hub.findViewById(R.id.open_vod).performClick();
        // The replay request uses play_type vod and has no joinPwd field.
        assertEquals("startLive {\"domain\":\"training.example\",\"number\":\"30053804\",\"play_type\":\"vod\","
                + "\"serviceType\":\"TRAINING\",\"nickName\":\"tester2\"}", lastStart());
        hub.findViewById(R.id.back).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void deniedCameraShowsTheSettingsTip() {
        // Nothing is granted in this test, so tapping the QR button has to request permissions.
        JoinSelectActivity hub = Robolectric.buildActivity(JoinSelectActivity.class).setup().get();
        hub.findViewById(R.id.iv_qr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the system asks twice (on attach and on the tap); the user denies both
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(hub).getNextStartedActivityForResult()) != null; ) {
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            // Camera must come before microphone in the requested names, or the Arrays.toString
            // comparison fails.
            assertEquals("[android.permission.CAMERA, android.permission.RECORD_AUDIO]", Arrays.toString(names));
            shadowOf(hub).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
        }
        // Once both are denied, the hub shows the settings tip dialog, checked by the start of its
        // message.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(((TextView) tip.findViewById(com.kk.kktalkee.edu.R.id.message)).getText().toString().startsWith("请在设置中开启"));
        // Every started intent must have no component, so none of them is an explicit launch of
        // the scanner.
        for (Intent started; (started = shadowOf(hub).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());  // only the permission requests; no scanner
        }

        // camera denied again, microphone granted: still no scanner
        hub.findViewById(R.id.iv_qr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(hub).getNextStartedActivityForResult();
        // Results {-1, 0} deny camera and grant microphone; with camera still missing, no scanner
        // is started.
        shadowOf(hub).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, 0}));
        for (Intent started; (started = shadowOf(hub).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
