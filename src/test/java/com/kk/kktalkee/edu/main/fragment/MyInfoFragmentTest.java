/*
 * Checks the notifications tab: clicking its tab button shows MyInfoFragment titled 我的通知 with the
 * title's right button hidden. The title also reappears on a view rebuilt after detach.
 */
package com.kk.kktalkee.edu.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void notificationsTabShowsItsTitle() {
        // Clears the stored user so the main screen opens logged out.
        UserInfoUtils.setNull();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabbutton_my_info).findViewById(R.id.container).performClick();
        // A short settle lets the fragment switch complete before its visibility is read.
        TestServer.settle(200);
        MyInfoFragment tab = (MyInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.my_info);
        assertTrue(tab.isVisible());
        assertEquals("我的通知", ((TextView) tab.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.title_right).getVisibility());
    }

    @Test
    public void viewIsMadeAgainAfterDetach() {
        // Reads the title from the view that TestServer.reattached returns after detaching the
        // fragment.
        assertEquals("我的通知", ((TextView) TestServer.reattached(new MyInfoFragment()).findViewById(R.id.title)).getText().toString());
    }
}
