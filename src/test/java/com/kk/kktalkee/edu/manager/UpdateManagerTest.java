/*
 * Starts the main screen with no user logged in, accepts the update dialog it shows, and checks
 * what follows. With install permission, the package is downloaded to external storage and the
 * progress reads 100%. The file's bytes match the test resource the server serves. An ACTION_VIEW
 * intent for the APK type, with a read grant, is then started on the app's FileProvider URI.
 * Without that permission, the screen opens the unknown-sources settings page for this package.
 * `reset` clears static state other tests may leave behind so each start begins fresh.
 */
package com.kk.kktalkee.edu.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.main.view.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** The offered update is downloaded from the server and handed to the system's installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void reset() throws Exception {
        // FileProvider keeps a static cache of path strategies per authority; clearing it makes
        // roots resolve against this test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");  // roots of an earlier test's storage
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // User 0 leaves the main screen in its logged-out state.
        UserInfoUtils.userId = 0;
        // Dropping the singleton means no manager left by an earlier test is reused.
        UpdateManager.instance = null;
    }

    /** Starts the app's main screen and accepts the offered update. */
    private static MainActivity acceptUpdate(boolean mayInstall) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Set before the update is accepted, so the answer is in place for the install step.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
        TestServer.settle(800);
        // The latest dialog is taken to be the update offer, and its OK control starts the
        // download.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv).performClick();
        TestServer.settle(1000);
        return main;
    }

    @Test
    public void downloadsThePackageAndOpensTheInstaller() throws Exception {
        MainActivity main = acceptUpdate(true);
        assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_tv)).getText().toString());
        // The download lands under `update/` in external storage with the app's display name.
        File apk = new File(Environment.getExternalStorageDirectory(), "update/优学网互动课堂.apk");
        assertArrayEquals(served("/static/download/app.apk"), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Masks the other flags, so only the read grant is checked.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The replace turns the percent-escaped file name in the URI back into the plain one, so
        // the expected value reads like the stored path.
        assertEquals("content://com.kk.kktalkee.edu.fileprovider/update/优学网互动课堂.apk", install.getData().toString()
                .replace("%E4%BC%98%E5%AD%A6%E7%BD%91%E4%BA%92%E5%8A%A8%E8%AF%BE%E5%A0%82", "优学网互动课堂"));
    }

    @Test
    public void withoutInstallPermissionAsksForItInSettings() {
        MainActivity main = acceptUpdate(false);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:com.kk.kktalkee.edu", settings.getDataString());
    }

    /**
     * Reads a test resource fully into memory, the same file the test server serves for that path.
     */
    private static byte[] served(String resource) throws Exception {
        try (InputStream in = UpdateManagerTest.class.getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            // `read` returns -1 at end of stream, so the loop ends once no byte is read.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
