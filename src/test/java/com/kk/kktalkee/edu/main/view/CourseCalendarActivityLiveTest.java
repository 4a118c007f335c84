/*
 * Checks the lesson rows of CourseCalendarActivity: a lesson starting soon opens live play. A past
 * lesson with two recordings opens a VodListDialog, whose rows start a replay. openDay steps the
 * calendar month by month to the month holding a moment offset from now, works out that day's grid
 * cell and clicks it. tap clicks a visible lesson row by its title. What was started is checked
 * through TestServer.lastStart, whose text must carry the lesson number and play type.
 */
package com.kk.kktalkee.edu.main.view;

import static com.kk.kktalkee.edu.TestServer.lastStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.dialog.VodListDialog;
import com.kk.kktalkee.edu.main.courseClaendar.DateEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The live and replay buttons of a lesson in the course calendar. */
@RunWith(RobolectricTestRunner.class)
public class CourseCalendarActivityLiveTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void setUp() {
        // User id 1 and oid 1 select which account's calendar data the server returns.
        UserInfoUtils.userId = 1;
        SchoolInfoUtils.oid = 1;
    }

    @Test
    public void liveAndReplayFromTheCalendar() {
        CourseCalendarActivity a = Robolectric.buildActivity(CourseCalendarActivity.class).setup().get();
        TestServer.settle(1000);
        ListView lessons = a.findViewById(R.id.listView);

        openDay(a, 10);  // 第5讲 starts in 10 minutes: live
        tap(lessons, "第5讲 有理数的加法");
        assertTrue(lastStart().contains("\"number\":\"m1005\",\"play_type\":\"live\""));

        // -33120 minutes is 23 days back (33120 / 1440).
        openDay(a, -33120);  // 第2讲 has two recordings
        tap(lessons, "第2讲 数轴");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VodListDialog && dialog.isShowing());
        dialog.findViewById(R.id.vod_content).performClick();  // a tap on the list's panel keeps it
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        tap(lessons, "第2讲 数轴");
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        // The RecyclerView is measured and laid out by hand, so its view holders exist before row
        // 0 is clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vod_name).performClick();
        // Clicking the first recording sends its number with play type vod.
        assertTrue(lastStart().contains("\"number\":\"r1002a\",\"play_type\":\"vod\""));
    }

    /** Goes to the month of the lesson starting offsetMinutes from now and taps its day. */
    private static void openDay(CourseCalendarActivity a, int offsetMinutes) {
        Calendar day = Calendar.getInstance();
        // The current time is cut to the whole minute before the offset is added. For example, 10
        // minutes from 09:03:40 gives 09:13:00.
        day.setTimeInMillis(System.currentTimeMillis() / 60000 * 60000 + offsetMinutes * 60000L);
        Calendar now = Calendar.getInstance();
        // months is the distance from the current month to the target month. For example, March
        // next year seen from November gives 12 + 2 - 10 = 4.
        int months = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        String year = ((TextView) a.findViewById(R.id.year_tv)).getText().toString();
        // shown is the same distance for the month in the year_tv header, parsed from its first
        // four digits and the number between 年 and 月. Each next or last click moves it by one
        // until it equals months.
        int shown = Integer.parseInt(year.substring(year.indexOf('年') + 1, year.indexOf('月'))) - 1 - now.get(Calendar.MONTH)
                + (Integer.parseInt(year.substring(0, 4)) - now.get(Calendar.YEAR)) * 12;
        for (; shown < months; shown++) {
            a.findViewById(R.id.next_tv).performClick();
            TestServer.settle(600);
        }
        for (; shown > months; shown--) {
            a.findViewById(R.id.last_tv).performClick();
            TestServer.settle(600);
        }
        GridView grid = a.findViewById(R.id.grid_view);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // (DAY_OF_WEEK + 5) % 7 maps Monday (2) to 0 and Sunday (1) to 6, which is the number of
        // leading cells before day 1. Day - 1 is then added. For example, a month starting on
        // Wednesday (4) puts day 10 at 2 + 9 = 11.
        int position = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;  // weeks start on Monday
        // Scrolling to the cell and idling the main looper makes the grid create the cell, so
        // getChildAt can find it relative to the first visible position.
        grid.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        // The cell's DateEntity tag confirms that the computed position is really the wanted day.
        assertEquals(day.get(Calendar.DAY_OF_MONTH), ((DateEntity) cell.getTag()).day);
        grid.performItemClick(cell, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only rows currently laid out are searched, and the click uses the row's absolute position. A
     * missing title fails the test.
     */
    private static void tap(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.course_title)).getText().toString())) {
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                TestServer.settle(600);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
