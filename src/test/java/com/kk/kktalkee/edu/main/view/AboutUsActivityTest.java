/*
 * Checks the contact screen. Tapping tel opens a dialog with the hotline number, and cancelling it
 * starts nothing. Confirming asks for CALL_PHONE through a framework Fragment tagged with the
 * activity's class name. Once that permission is granted, an ACTION_CALL intent for the number
 * starts and the dialog closes. The back button finishes the screen.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contact us, calling the hotline. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void callsTheHotline() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class)).setup().get();
        a.findViewById(R.id.tel).performClick();
        // The newest dialog is kept, and the second tap below reads from this same object, so the
        // test expects the screen to show the same Dialog again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-555-0100", ((TextView) dialog.findViewById(R.id.reason)).getText().toString());
        dialog.findViewById(R.id.cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; no activity is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.tel).performClick();
        TextView call = (TextView) dialog.findViewById(R.id.ok_tv);
        assertEquals("呼叫", call.getText().toString());
        call.performClick();
        // Runs the work posted to the main looper so the permission request has been issued before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the call permission is asked for first; the user allows it
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals("android.permission.CALL_PHONE", String.join(",", names));
        // The permission fragment is found by the activity's class name, and its request code is
        // read from its arguments.
        Fragment fragment = a.getFragmentManager().findFragmentByTag(AboutUsActivity.class.getName());
        // new int[1] holds one 0, which is PackageManager.PERMISSION_GRANTED for the single name.
        fragment.onRequestPermissionsResult(fragment.getArguments().getInt("request_code"), names, new int[1]);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:400-555-0100", intent.getDataString());
        assertFalse(dialog.isShowing());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
