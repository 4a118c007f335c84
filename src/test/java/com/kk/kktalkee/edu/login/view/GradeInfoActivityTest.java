/*
 * Drives the school picker against the test server for one organisation. The organisation is given
 * only through static SchoolInfoUtils fields, set before the screen is built. In one case the
 * server lists two schools, and a pick stores the school's id and name and closes the screen. In
 * the other the organisation is unknown, so the server's message appears and back still closes the
 * screen.
 */
package com.kk.kktalkee.edu.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A screen nothing starts (school picker), started directly with the organisation a login leaves. */
@RunWith(RobolectricTestRunner.class)
public class GradeInfoActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void listsTheOrganisationsSchoolsAndKeepsThePick() {
        // Base URL and organisation id are static, so they are set before setup for the screen to
        // find when it is created.
        SchoolInfoUtils.baseUrl = "http://qa1.school-api.example:8067/api/public/";
        SchoolInfoUtils.oid = 1;
        GradeInfoActivity screen = Robolectric.buildActivity(GradeInfoActivity.class).setup().get();
        // Gives the pending school-list request time to come back before the list and spinner are
        // checked.
        TestServer.settle(1000);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar_container).getVisibility());
        ListView rows = screen.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("实验小学", ((TextView) second.findViewById(R.id.class_name)).getText().toString());
        // Picking the second row copies that school's id "12" and its name into SchoolInfoUtils
        // and finishes the screen.
        rows.performItemClick(second, 1, 1);
        assertEquals("12", SchoolInfoUtils.schoolId);
        assertEquals("实验小学", SchoolInfoUtils.schoolName);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownOrganisationShowsServerMessage() {
        SchoolInfoUtils.baseUrl = "http://qa1.school-api.example:8067/api/public/";
        // Organisation 0 is not one the test server knows, so the reply is an error rather than a
        // list.
        SchoolInfoUtils.oid = 0;
        GradeInfoActivity screen = Robolectric.buildActivity(GradeInfoActivity.class).setup().get();
        TestServer.settle(1000);
        assertEquals("机构不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar_container).getVisibility());
        // Back still finishes the screen after a failed load.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
