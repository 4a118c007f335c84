/*
 * Tests the my-courses tab that MainActivity shows first, using row() to render one list row as
 * "title|label|lessons". With a user signed in, the list shows each course's status and progress.
 * Pull-to-refresh picks up a sign-up made straight through OkHttpClientManager. A row click opens
 * CourseDetailsActivity, and the title's right button opens the calendar. Other tests cover a
 * failed load retried when the tab is shown again, the empty state that leads to the course
 * centre, and the logged-out demo list with its login button.
 */
package com.kk.kktalkee.edu.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.DemoCourseBean;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.adapter.DemoCourseListAdapter;
import com.kk.kktalkee.edu.main.view.CourseCalendarActivity;
import com.kk.kktalkee.edu.main.view.CourseDetailsActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCourseFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void reset() throws Exception {
        SchoolInfoUtils.oid = 1;
    }

    /** Row i as the list shows it: title | label | lessons. */
    static String row(ListView list, int i) {
        // A null convertView inflates a fresh row, so each call reflects only that position's
        // data.
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.course_title)).getText() + "|"
                + ((TextView) v.findViewById(R.id.live_time)).getText() + "|"
                + ((TextView) v.findViewById(R.id.pitch_number)).getText();
    }

    @Test
    public void myCoursesListRefreshAndOpen() {
        UserInfoUtils.userId = 1;
        // No tab click is needed because this tab is the one shown first; settle(1500) lets the
        // course list arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle(1500);
        ListView list = (ListView) main.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        // The label field shows status text such as 点播, 已下架 or 直播中, and the last field shows
        // lessons learned out of the total.
        assertEquals("小学奥数|点播|已学课次3/3节", row(list, 0));
        assertEquals("美术欣赏|已下架|已学课次1/2节", row(list, 1));
        assertEquals("初一全科组合|直播中|已学课次4/10节", row(list, 2));
        assertEquals("初一数学提高班|直播中|已学课次4/10节", row(list, 3));

        // signed up elsewhere for the free course that starts in a day; pull to refresh shows it
        OkHttpClientManager.getInstance().setInfoListener(null);
        // Signs up for course 2, the free course that the course centre test opens by that id.
        OkHttpClientManager.getInstance().courseSignUp(2, 0);
        TestServer.settle(500);
        ((MyCourseFragment) main.getSupportFragmentManager().findFragmentById(R.id.mycourse)).onRefresh();
        // Lets the refresh request complete before the list is read again.
        TestServer.settle(1000);
        // The new course comes first, with a countdown of 23 hours and some minutes. The minutes
        // depend on when the test runs, so they are matched as \d+.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).matches("英语口语入门\\|还剩23小时\\d+分钟开课\\|已学课次0/6节"));

        // The maths class moved from position 3 to 4 when the new course was inserted above it.
        list.performItemClick(null, 4, 4);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("course_id"));
        assertEquals("3", detail.getStringExtra("state"));
        assertEquals("李老师", detail.getStringExtra("teacher_name"));
        // Only the end of the cover url is checked, not its host part.
        assertTrue(detail.getStringExtra("url").endsWith("/upload/cover/c1_mobile.jpg"));

        main.findViewById(R.id.title_right).performClick();
        assertEquals(CourseCalendarActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadIsAskedAgainOnTheNextShow() {
        UserInfoUtils.userId = 1;
        String school = SchoolInfoUtils.baseUrl;
        SchoolInfoUtils.baseUrl = school + "gone/";  // every request fails
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle(1000);
        ListView list = (ListView) main.findViewById(R.id.listView);
        // After the failed request no adapter was ever attached to the list.
        assertNull(list.getAdapter());
        SchoolInfoUtils.baseUrl = school;
        // Switching to tab 1 and back to 0 shows the tab again, which retries the load with the
        // restored address.
        main.setFragmentIndicator(1);
        main.setFragmentIndicator(0);
        TestServer.settle(1000);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void noCourseOffersTheCourseCentre() {
        UserInfoUtils.userId = 3;  // student02 has signed up for nothing
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle(1000);
        // The empty-state container offers the course centre when the user has no courses.
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_course_data_c).getVisibility());
        main.findViewById(R.id.to_select_course).performClick();
        TestServer.settle(200);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.select_course_center).isVisible());
        // The click switches tabs, so the course centre is visible and my courses is hidden.
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.mycourse).isVisible());
    }

    @Test
    public void loggedOutShowsDemoAndLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle(1000);
        ListView list = (ListView) main.findViewById(R.id.listView);
        // Footer views count in getCount, so they are subtracted to leave the single demo course.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // For a demo course, the label field holds the teacher and the last field holds the lesson
        // title.
        assertEquals("初中数学试听|王老师|试听第1讲", row(list, 0));
        assertEquals(View.GONE, main.findViewById(R.id.no_course_data_c).getVisibility());

        // a demo without a cover, drawn into a recycled row, shows its own texts
        Gson gson = new Gson();
        // Two demo courses, the second parsed without a course_front_cover field.
        Adapter demo = new DemoCourseListAdapter(main, Arrays.asList(
                gson.fromJson("{\"course_name\":\"初中数学试听\",\"course_title\":\"试听第1讲\",\"course_teacher_name\":\"王老师\",\"course_front_cover\":\"/d.jpg\"}", DemoCourseBean.Data.class),
                gson.fromJson("{\"course_name\":\"小学英语试听\",\"course_title\":\"试听第2讲\",\"course_teacher_name\":\"赵老师\"}", DemoCourseBean.Data.class)));
        // Row 0's view is reused for row 1, so the coverless demo must replace every text.
        View row = demo.getView(1, demo.getView(0, null, null), null);
        assertEquals("小学英语试听|赵老师|试听第2讲", ((TextView) row.findViewById(R.id.course_title)).getText() + "|"
                + ((TextView) row.findViewById(R.id.live_time)).getText() + "|" + ((TextView) row.findViewById(R.id.pitch_number)).getText());

        main.findViewById(R.id.login).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // This screen passes login "0", and the main screen finishes once the login screen is
        // started.
        assertEquals("0", login.getStringExtra("login"));
        assertTrue(main.isFinishing());
    }
}
