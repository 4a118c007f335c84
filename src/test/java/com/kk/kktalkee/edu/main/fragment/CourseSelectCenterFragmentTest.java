/*
 * Drives the course centre tab of MainActivity under Robolectric against the TestServer rule.
 * openTab builds the activity, clicks the tab button and lets queued work run through
 * TestServer.settle; rows() then renders each adapter row into one text line. Phone and tablet
 * layouts use different list views, adapters and row fields, so rows() takes a flag to pick which
 * fields it reads. The tests cover the listing, the extras passed to the detail screen, a sign-up
 * shown after resume, the logged-out hint, recycled rows for a course without a cover, and
 * rebuilding the view after detach.
 */
package com.kk.kktalkee.edu.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.CourseSelectCenterBean;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.adapter.CourseSelectCenterAdapter;
import com.kk.kktalkee.edu.main.adapter.CourseSelectCenterPadAdapter;
import com.kk.kktalkee.edu.main.view.CourseCenterDetailActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseSelectCenterFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void reset() {
        // SchoolInfoUtils.oid is static, so each test sets school 1 itself rather than relying on
        // what an earlier test left.
        SchoolInfoUtils.oid = 1;
    }

    /**
     * Reads the text of one TextView inside a rendered row; the cast fails if the id names another
     * view type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows as "title|category|price" (phone) or "title|price|start" (tablet). */
    private static List<String> rows(AbsListView list, boolean tablet) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so
            // recycling cannot hide a field that was not bound.
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.course_title) + "|" + (tablet ? text(row, R.id.pitch_number) + "|"
                    + text(row, R.id.live_time) : text(row, R.id.school_name) + "|" + text(row, R.id.course_start_time)));
        }
        return rows;
    }

    /**
     * Kept as a field so the sign-up test can pause and resume the same activity after coming back
     * from the detail screen.
     */
    private ActivityController<MainActivity> controller;

    private static View tab(MainActivity main) {
        // Finds the fragment by its container id and returns its root view, so the lookups that
        // follow stay inside this tab.
        return main.getSupportFragmentManager().findFragmentById(R.id.select_course_center).getView();
    }

    private MainActivity openTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The click goes to the tab button's inner container; settle(1500) lets the list request
        // finish and its results be posted.
        main.findViewById(R.id.tabbutton_select_course_center).findViewById(R.id.container).performClick();
        TestServer.settle(1500);
        return main;
    }

    @Test
    public void courseCentreListsPricesAndOpensDetail() {
        UserInfoUtils.userId = 1;
        MainActivity main = openTab();
        AbsListView list = (AbsListView) tab(main).findViewById(R.id.course_select_list);
        List<String> rows = rows(list, false);
        // School 1 with user 1 has eight courses on the test server.
        assertEquals(8, rows.size());
        // rows.toString() is the failure message, so a miss prints every row.
        assertTrue(rows.toString(), rows.contains("英语口语入门|初中英语|免费"));
        assertTrue(rows.contains("编程兴趣班|信息技术|"));
        assertTrue(rows.contains("物理竞赛冲刺|初中物理|￥800"));
        assertTrue(rows.contains("初一全科组合|组合课程|￥300"));

        // performItemClick gets no view and uses this index as both position and id.
        int free = rows.indexOf("英语口语入门|初中英语|免费");
        list.performItemClick(null, free, free);
        TestServer.settle(1000);  // the list is fetched again and the detail opens after 500 ms
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseCenterDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Extras arrive as strings: course 2 is free ("0"), not yet signed up ("0") and has 6
        // lessons.
        assertEquals("2", detail.getStringExtra("course_id"));
        assertEquals("0", detail.getStringExtra("costs"));
        assertEquals("0", detail.getStringExtra("is_signed"));
        assertEquals("6", detail.getStringExtra("total_num"));

        // sign up there and come back: the course centre reloads and the course shows as signed up
        CourseCenterDetailActivity signUp = Robolectric.buildActivity(CourseCenterDetailActivity.class, detail).setup().get();
        TestServer.settle(500);
        signUp.findViewById(R.id.sign_tv).performClick();
        TestServer.settle(500);
        // The reload runs on resume; without pause and resume the list would still carry the old
        // is_signed value.
        controller.pause().resume();
        TestServer.settle(500);
        list.performItemClick(null, free, free);
        TestServer.settle(1000);
        // The same row now passes is_signed "1", taken from the reloaded list.
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("is_signed"));
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletGridShowsStartTimesAndOpensAtOnce() {
        UserInfoUtils.userId = 1;
        MainActivity main = openTab();
        AbsListView grid = (AbsListView) tab(main).findViewById(R.id.grid_view);
        List<String> rows = rows(grid, true);
        assertEquals(8, rows.size());
        // Row 7 reads title, price, then a "yyyy-MM-dd HH:mm" start time followed by 开课. The time
        // is matched by its shape rather than by an exact value.
        assertTrue(rows.toString(), rows.get(7).matches("初一数学提高班\\|￥100\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d开课"));

        // No settle before reading the started activity: on the tablet the detail opens at once,
        // unlike the phone's 500 ms delay.
        grid.performItemClick(null, 7, 7);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("course_id"));
        assertEquals("1", detail.getStringExtra("is_signed"));
    }

    @Test
    public void loggedOutShowsLoginHint() {
        // No userId is set in this test, and the tab shows the login hint.
        MainActivity main = openTab();
        View hint = tab(main).findViewById(R.id.hint_container);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.findViewById(R.id.login).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("login"));
    }

    @Test
    public void recycledRowShowsACourseWithoutCover() {
        // Gson parses a two-course payload; the second course has an empty front_cover.
        List<CourseSelectCenterBean.Data> courses = new Gson().fromJson("{\"data\":["
                + "{\"title\":\"物理竞赛冲刺\",\"course_category\":\"初中物理\",\"show_costs\":\"1\",\"costs\":\"800\",\"start_time\":\"1700000000\",\"front_cover\":\"/c3.jpg\"},"
                + "{\"title\":\"编程兴趣班\",\"course_category\":\"信息技术\",\"show_costs\":\"1\",\"costs\":\"0\",\"start_time\":\"1800000000\",\"front_cover\":\"\"}]}",
                CourseSelectCenterBean.class).data;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Adapter phone = new CourseSelectCenterAdapter(a, courses), tablet = new CourseSelectCenterPadAdapter(a, courses);
        // Row 0 is rendered first and its view is handed back as convertView for row 1. The
        // adapter must therefore overwrite every text the first course set.
        View row = phone.getView(1, phone.getView(0, null, null), null);
        assertEquals("编程兴趣班|信息技术|免费", text(row, R.id.course_title) + "|" + text(row, R.id.school_name) + "|" + text(row, R.id.course_start_time));
        row = tablet.getView(1, tablet.getView(0, null, null), null);
        // The tablet row puts the category in school_name, the price in pitch_number and the start
        // in live_time. The expected time comes from DateUtils, so the check follows its format.
        assertEquals("编程兴趣班|信息技术|免费|" + DateUtils.getTimeWithLongTime(1800000000) + "开课", text(row, R.id.course_title) + "|"
                + text(row, R.id.school_name) + "|" + text(row, R.id.pitch_number) + "|" + text(row, R.id.live_time));
    }

    @Test
    public void viewIsMadeAgainAfterDetach() {
        // The title must still read 选课中心 on the view that TestServer.reattached returns.
        assertEquals("选课中心", text(TestServer.reattached(new CourseSelectCenterFragment()), R.id.title));
    }
}
