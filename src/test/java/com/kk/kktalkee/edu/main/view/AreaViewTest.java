package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.RelativeLayout;

import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.login.view.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Nothing constructs AreaView (LoginActivity only declares it); built here as its field would be.
 * Its list lives on an HTTPS host: through the device's proxy that is a tunnel the local server
 * refuses, so the request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaViewTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void unreachableServerListShowsErrorAndKeepsServer() {
        SchoolInfoUtils.baseUrl = "http://qa1.school-api.example:8067/api/public/";
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RelativeLayout loading = new RelativeLayout(screen);
        new AreaView(screen, loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestServer.settle(1000);
        assertEquals("获取服务器列表失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("http://qa1.school-api.example:8067/api/public/", SchoolInfoUtils.baseUrl);
    }

    @Test
    public void listArrivingAfterTheScreenFinishesOpensNoDialog() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AreaView area = new AreaView(screen, null);
        screen.finish();
        area.new AreaUrlCallback().reqSuccess(Collections.emptyList());  // the list's answer, as the network hands it over
        TestServer.settle(300);
        assertFalse(area.customDialog.isShowing());
    }
}
