package com.kk.kktalkee.edu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.common.Util;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.db.UserInfoDb;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.Server;

/**
 * Starts the school server replacement on a free port and points the JVM's HTTP proxy at it; HTTPS goes
 * there too, so calls to outside hosts fail at once on this machine. Robolectric keeps static fields
 * between tests, so each test also begins logged out, with a fresh user record and click throttle.
 */
public class TestServer extends ExternalResource {
    public Server server;

    @Override
    protected void before() throws Throwable {
        server = Server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        SchoolInfoUtils.baseUrl = "http://qa1.school-api.example:8067/api/public/";
        SchoolInfoUtils.oid = 0;
        SchoolInfoUtils.oName = null;
        UserInfoUtils.setNull();
        ReflectionHelpers.setStaticField(UserInfoDb.class, "mInstance", null);  // its database belongs to an earlier test
        ReflectionHelpers.setStaticField(Util.class, "sLastClickTime", -500L);  // the clock starts anew in each test
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Lets the network answer and runs what it posts to the main thread (and delayed steps up to ms). */
    public static void settle(long ms) {
        for (long done = 0; done < ms; done += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Whether a TextView in this view's tree shows exactly this text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Hosts the fragment in a plain activity, detaches and attaches it again, and gives its new view. */
    public static View reattached(Fragment fragment) {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow();
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        return fragment.getView();
    }

    /** The play parameters of the live-class kit's last start ("" when nothing started it). */
    public static String lastStart() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GSLive");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }
}
