/*
 * Checks the update dialog that MainActivity shows after comparing the installed version with the
 * one TestServer reports, given in the dialog as V1.0.1. reset clears the user, the complete-info
 * flag and the UpdateManager singleton before each test, so each test begins a fresh check.
 * versionComparisonBranches changes the installed PackageInfo and reruns the check through
 * recheck, which pauses and resumes the activity with the complete-info flag set. This reaches
 * results where the dialog closes again and a forced download that cannot be cancelled.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.CompleteInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.manager.UpdateManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The update check MainActivity runs against the server's version (installed app: 1 / "1.0.0"). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void reset() {
        UserInfoUtils.userId = 0;
        CompleteInfoUtils.IS_COMPLETE_INFO = false;
        // Nulling the shared instance keeps the next check from starting with an earlier test's
        // manager.
        UpdateManager.instance = null;
    }

    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Settling gives the version request started by the screen time to answer before the
        // dialog is read.
        TestServer.settle(800);
        return c;
    }

    @Test
    public void offersTheServersNewerVersion() {
        MainActivity main = start().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The optional update can be cancelled; the cancel button closes it without starting
        // another screen.
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("发现新版本V1.0.1", ((TextView) dialog.findViewById(R.id.version_reason)).getText().toString());
        dialog.findViewById(R.id.cancel_tv).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void versionComparisonBranches() {
        ActivityController<MainActivity> c = start();
        shadowOf(c.get().getPackageManager()).setCanRequestPackageInstalls(false);
        // The app reads this mutable PackageInfo as its own version, so changing its fields
        // changes what the next check compares.
        PackageInfo installed = shadowOf(c.get().getPackageManager()).getInternalMutablePackageInfo(c.get().getPackageName());
        // installed code not older than the server's 2: the dialog closes again
        Dialog dialog = recheck(c, installed, 2, "1.0.1");
        assertFalse(dialog.isShowing());
        // newer code on the server but the installed major.minor is higher: closes too
        dialog = recheck(c, installed, 1, "1.1.0");
        assertFalse(dialog.isShowing());
        // server major.minor higher: no choice, the download runs at once
        dialog = recheck(c, installed, 1, "0.9.0");
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The forced dialog has no version_reason view and cannot be cancelled; after settling,
        // its progress text reads 100%.
        assertNull(dialog.findViewById(R.id.version_reason));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.progress_tv)).getText().toString());
    }

    /** Sets the installed version and runs the check again the way MainActivity does after complete-info. */
    private static Dialog recheck(ActivityController<MainActivity> c, PackageInfo installed, int code, String name) {
        // The previous dialog is kept so that assertNotSame proves this check opened a new dialog
        // rather than leaving the old one.
        Dialog before = ShadowDialog.getLatestDialog();
        installed.versionCode = code;
        installed.versionName = name;
        CompleteInfoUtils.IS_COMPLETE_INFO = true;
        // Pausing and resuming runs onResume again, which with the flag set repeats the check.
        c.pause().resume();
        TestServer.settle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertNotNull(dialog);
        return dialog;
    }
}
