/*
 * Tests the course calendar screen and its list adapter against TestServer data. Expected values
 * are built by asking the server directly through OkHttpClientManager instead of hard-coding
 * dates. ask installs an InfoListener, runs one request, settles, and returns the object delivered
 * for the given request type, or null if none arrived. monthGridDayListAndMonthChange checks
 * several views: the month header, the first day's lesson list, one day cell's count and the list
 * it opens, and the grid twelve months back. recycledRowsShowTheirOwnCourse feeds
 * CourseCalendarAdapter hand-made beans, and failedLoadSaysSo checks the toast shown when loading
 * fails.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.CourseLiveListMsgBean;
import com.kk.kktalkee.edu.bean.CourseTableBean;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.main.adapter.CalendarGridViewAdapter;
import com.kk.kktalkee.edu.main.adapter.CourseCalendarAdapter;
import com.kk.kktalkee.edu.main.courseClaendar.DateEntity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseCalendarActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        UserInfoUtils.userId = 1;
        SchoolInfoUtils.oid = 1;
        // The adapter keeps map and focusPosition in static fields. Clearing them stops cells
        // counted or focused in another test from showing here.
        CalendarGridViewAdapter.map.clear();
        CalendarGridViewAdapter.focusPosition = null;
    }

    /** One request on the manager, answered to the test (the result of sid). */
    private static Object ask(int sid, Runnable request) {
        // A one-element array carries the answer out, because the anonymous listener cannot assign
        // a local variable.
        final Object[] got = new Object[1];
        OkHttpClientManager.getInstance().setInfoListener(new InfoListener() {
            public void reqSuccess(int type, Object object) {
                // Answers of other request types are ignored. If no answer for sid comes within
                // the settle time, null is returned.
                if (type == sid) got[0] = object;
            }

            public void reqFailed(int type, Object object) {
            }
        });
        request.run();
        TestServer.settle(400);
        return got[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    private static String text(android.app.Activity a, int id) {

        return text(a.getWindow().getDecorView(), id);

    }

    private static List<String> titles(ListView list) {
        List<String> shown = new ArrayList<>();
        // Rows are built per position without layout, so rows off screen are read too; a null
        // adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            shown.add(text(list.getAdapter().getView(i, null, list), R.id.course_title));
        }
        return shown;
    }

    @Test
    public void monthGridDayListAndMonthChange() {
        // where lesson 5 of course 1 (live now) falls
        List<CourseLiveListMsgBean.Data> lessons = (List<CourseLiveListMsgBean.Data>) ask(OkHttpClientManager.COURSE_PLAN,
                () -> OkHttpClientManager.getInstance().reqLiveCourseList("1"));
        // Index 4 is the fifth lesson; starttime is in seconds, hence the multiplication by 1000
        // below.
        long start = Long.parseLong(lessons.get(4).starttime);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start * 1000);
        Calendar today = Calendar.getInstance();

        CourseCalendarActivity a = Robolectric.buildActivity(CourseCalendarActivity.class).setup().get();
        TestServer.settle(600);
        // The header shows today's year and month in the form year年month月.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(a, R.id.year_tv));
        // first load: the lessons that lie wholly within today
        int midnight = DateUtils.getCurrentDay("00:00"), lastMinute = DateUtils.getCurrentDay("23:59");
        // Only today's entries ending by 23:59 are expected, since the first load lists lessons
        // lying wholly within today.
        List<String> todays = new ArrayList<>();
        for (CourseTableBean.Data d : (List<CourseTableBean.Data>) ask(OkHttpClientManager.COURSE_TABLE,
                () -> OkHttpClientManager.getInstance().getCourseTable(String.valueOf(midnight), String.valueOf(lastMinute)))) {
            if (Integer.parseInt(d.endtime) <= lastMinute) todays.add(d.title);
        }
        assertEquals(todays, titles((ListView) a.findViewById(R.id.listView)));
        assertEquals(todays.isEmpty() ? View.VISIBLE : View.GONE, a.findViewById(R.id.no_data).getVisibility());
        // At most one month forward is clicked, so the test relies on lesson 5 falling in this
        // month or the next.
        if (day.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            a.findViewById(R.id.next_tv).performClick();
            TestServer.settle(600);
        }

        // that day's cell counts the lessons starting that day, and tapping it lists them
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        // The regex zero-pads a one-digit month or day, so Y-3-5 becomes Y-03-05 before 00:00 is
        // appended. from + 86340 is 23:59 of that day.
        int from = DateUtils.getIntTime(date.replaceAll("-(\\d)(?=-|$)", "-0$1") + " 00:00");
        List<CourseTableBean.Data> table = (List<CourseTableBean.Data>) ask(OkHttpClientManager.COURSE_TABLE,
                () -> OkHttpClientManager.getInstance().getCourseTable(String.valueOf(from), String.valueOf(from + 86340)));
        List<String> titles = new ArrayList<>();
        for (CourseTableBean.Data d : table) titles.add(d.title);
        GridView grid = (GridView) a.findViewById(R.id.grid_view);
        ListAdapter cells = grid.getAdapter();
        int position = -1;
        // The grid also holds days of neighbouring months, so isSelfMonthDate selects the shown
        // month's cell. The last match wins, and -1 remains if nothing matches.
        for (int i = 0; i < cells.getCount(); i++) {
            DateEntity e = (DateEntity) cells.getView(i, null, grid).getTag();
            if (e.isSelfMonthDate && date.equals(e.year + "-" + e.month + "-" + e.day)) position = i;
        }
        View cell = cells.getView(position, null, grid);
        // The cell's live_num equals the number of lessons the table gives for that day.
        assertEquals(String.valueOf(table.size()), text(cell, R.id.live_num));
        grid.performItemClick(cell, position, position);
        // The day label reads 今天 only when the tapped day is today; otherwise it shows the date
        // string built above.
        assertEquals(date.equals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-"
                + today.get(Calendar.DAY_OF_MONTH)) ? "今天" : date, text(a, R.id.today));
        ListView list = (ListView) a.findViewById(R.id.listView);
        assertEquals(titles, titles(list));
        View row = list.getAdapter().getView(titles.indexOf("第5讲 有理数的加法"), null, list);
        String live = text(row, R.id.state) + "|" + text(row, R.id.course_start_time) + "|" + text(row, R.id.school_name);
        // The ids do not match their contents: state holds the start time with 开课,
        // course_start_time holds the live label, and school_name holds the progress 5/10.
        assertEquals(DateUtils.getCourseStartTime(start * 1000) + " 开课|直播中|已学课次 5/10节", live);
        assertEquals(View.GONE, a.findViewById(R.id.no_data).getVisibility());

        // twelve months back is the same month of the year before, with all its days
        String title = text(a, R.id.year_tv);
        // All twelve clicks are made before a single settle.
        for (int i = 0; i < 12; i++) a.findViewById(R.id.last_tv).performClick();
        TestServer.settle(600);
        int year = Integer.parseInt(title.substring(0, 4)) - 1;
        // The month is the text between 年 at index 4 and the trailing 月.
        int month = Integer.parseInt(title.substring(5, title.length() - 1));
        assertEquals(year + "年" + month + "月", text(a, R.id.year_tv));
        Calendar shownMonth = Calendar.getInstance();
        shownMonth.clear();
        shownMonth.set(year, month - 1, 1);
        // The last cell must be the last day of the shown month (for example 29 for a leap
        // February), so no days of the following month trail it.
        DateEntity last = (DateEntity) cells.getView(cells.getCount() - 1, null, grid).getTag();
        assertEquals(year + "-" + month + "-" + shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH),
                last.year + "-" + last.month + "-" + last.day);
    }

    /** A day's course as the course table gives it. */
    private static CourseTableBean.Data course(String title, long start, String more) {
        // The bean is made by Gson from JSON, ending 2700 seconds (45 minutes) after start, as
        // lesson 9 of 10. more appends fields such as vod and front_cover.
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"starttime\":\"" + start + "\",\"endtime\":\"" + (start + 2700)
                + "\",\"seq\":\"9\",\"total\":\"10\"" + more + "}", CourseTableBean.Data.class);
    }

    @Test
    public void recycledRowsShowTheirOwnCourse() {
        // now is in seconds; later is two days ahead, so that course has not begun.
        long now = System.currentTimeMillis() / 1000, later = now + 2 * 86400;
        CourseTableBean.Data live = course("第5讲", now - 600, ",\"vod\":\"0\",\"front_cover\":\"/c1.jpg\"");
        // Two rows of a running course are built first, so a row view already holds live content
        // before the data changes.
        CourseCalendarAdapter adapter = new CourseCalendarAdapter(Robolectric.buildActivity(Activity.class).setup().get(),
                Arrays.asList(live, live));
        View row = adapter.getView(0, null, null);
        adapter.getView(1, null, null);
        // another day: a course with no cover, and one whose vod flag is missing
        adapter.notifyData(Arrays.asList(course("第9讲", later, ",\"vod\":\"0\",\"front_cover\":\"\""),
                course("第3讲", now - 86400, ",\"front_cover\":\"/c1.jpg\"")));
        // Row 0's old view is passed back as convertView. It must now show the not-started course
        // (未开始, 待学课次 9/10节) rather than the live one it held.
        adapter.getView(0, row, null);
        assertEquals(DateUtils.getCourseStartTime(later * 1000) + " 开课|未开始|待学课次 9/10节",
                text(row, R.id.state) + "|" + text(row, R.id.course_start_time) + "|" + text(row, R.id.school_name));
        adapter.getView(1, null, null);
        // The course whose JSON has no vod field gets live flag 0.
        assertEquals(0, adapter.getIsLiveFlag(1));
    }

    @Test
    public void failedLoadSaysSo() {
        UserInfoUtils.userId = 99;  // an account the school no longer has
        Robolectric.buildActivity(CourseCalendarActivity.class).setup();
        TestServer.settle(600);
        // A failed calendar load is reported with this toast.
        assertEquals("请检查网络或服务器连接异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
