/*
 * Drives the lesson plan list of CourseDetailsActivity against TestServer and checks the start
 * payload each tap produces, read back through lastStart(). Each test opens the screen with the
 * extras My courses supplies, then taps rows by adapter position through tap. tap scrolls, idles
 * the main looper, clicks and settles the server, so the next assertion reads the start that this
 * tap caused. On the phone layout the list has a header row, so lesson n sits at position n; on
 * the large layout lesson n sits at n-1.
 */
package com.kk.kktalkee.edu.main.view;

import static com.kk.kktalkee.edu.TestServer.lastStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.dialog.VodListDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The replay and live buttons of a lesson in the course detail. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActivityLiveTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void setUp() {
        // These statics hold the login state that the screen's requests use; each test starts as
        // user 1 of school 1, which is enrolled in course 1 unless a test overrides it.
        UserInfoUtils.userId = 1;
        SchoolInfoUtils.oid = 1;
    }

    @Test
    public void replayAndLiveOpenThePlayer() {
        CourseDetailsActivity a = open();
        ListView plan = a.findViewById(R.id.course_plan_listView);

        tap(plan, 1);  // 第1讲: one recording plays at once
        // lastStart returns the payload as a string, so each contains check picks out one quoted
        // field without parsing the rest.
        assertTrue(lastStart().contains("\"number\":\"r1001\""));
        assertTrue(lastStart().contains("\"play_type\":\"vod\""));

        tap(plan, 2);  // 第2讲: two recordings, the user picks one
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VodListDialog && dialog.isShowing());
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        // With no window to lay it out, the RecyclerView binds no rows until it is measured and
        // laid out by hand; without this pass findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Adapter position 1 is the second recording in the picker, and choosing it must start
        // r1002b.
        TextView second = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.vod_name);
        assertEquals("第2讲 数轴 ( 1 )", second.getText().toString());
        second.performClick();
        assertTrue(lastStart().contains("\"number\":\"r1002b\""));
        assertTrue(lastStart().contains("\"serviceType\":\"WEBCAST\""));
        // Picking a recording also dismisses the picker.
        assertFalse(dialog.isShowing());

        tap(plan, 5);  // 第5讲 is live
        String join = lastStart();
        // The fields are matched as one substring, so their order in the payload is checked too;
        // join is passed as the message so a failure prints the whole payload.
        assertTrue(join, join.contains("\"domain\":\"training.example\",\"number\":\"m1005\",\"play_type\":\"live\","
                + "\"serviceType\":\"TRAINING\",\"nickName\":\"张三\",\"joinPwd\":\"123456\""));
    }

    @Test
    public void combinationLessonsReplayAndJoinPerSubject() {
        // Course 4 is a combination course opened with subject id 0, and the plan starts on its
        // first subject strip, the maths lessons.
        CourseDetailsActivity a = open("4", "0");
        ListView plan = a.findViewById(R.id.course_plan_listView);
        tap(plan, 1);  // 数学第1讲
        assertTrue(lastStart().contains("\"number\":\"r4101\",\"play_type\":\"vod\""));
        tap(plan, 2);  // 数学第2讲 is live
        assertTrue(lastStart().contains("\"number\":\"m4102\",\"play_type\":\"live\""));

        ViewGroup subjects = a.findViewById(R.id.combination_container);
        // Child 2 of the strip is the third subject; clicking it refills the same list, so
        // position 2 now stands for physics lesson 2.
        subjects.getChildAt(2).performClick();  // 物理
        tap(plan, 2);  // 物理第2讲
        assertTrue(lastStart().contains("\"number\":\"r4302\",\"play_type\":\"vod\""));
    }

    /**
     * The large qualifier selects the tablet layout, whose list has no header, so position 0 is
     * lesson 1 here.
     */
    @Test
    @Config(qualifiers = "large")
    public void tabletListHasNoHeaderRow() {
        ListView plan = open().findViewById(R.id.course_plan_listView);
        tap(plan, 0);  // 第1讲
        assertTrue(lastStart().contains("\"number\":\"r1001\""));
    }

    @Test
    public void notEnrolledUserGetsTheErrors() {
        UserInfoUtils.userId = 3;  // student02 is not in course 1
        CourseDetailsActivity a = open();
        ListView plan = a.findViewById(R.id.course_plan_listView);
        tap(plan, 1);
        // Without enrolment the replay tap ends in the no-data toast and the live tap ends in the
        // request-failure toast.
        assertEquals("暂无点播数据", ShadowToast.getTextOfLatestToast());
        tap(plan, 5);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    private CourseDetailsActivity open() {
        // Course 1 with subject 1 is the single course that most tests here use.
        return open("1", "1");
    }

    /** Opens the course as My courses does. */
    private CourseDetailsActivity open(String courseId, String subjectId) {
        // Every extra is a String, matching the values CourseDetailsActivityTest copies from the
        // server's course list; start_time is the current time in seconds, so lesson states are
        // judged against now.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class)
                .putExtra("introc", "简介").putExtra("course_id", courseId).putExtra("course_title", "课程")
                .putExtra("start_time", String.valueOf(System.currentTimeMillis() / 1000)).putExtra("teacher_name", "王老师")
                .putExtra("finished_num", "4").putExtra("total_num", "10").putExtra("state", "3")
                .putExtra("url", "http://school-a.example/upload/cover/c1_mobile.jpg").putExtra("subject_id", subjectId);
        // setup runs the lifecycle through resume; settling then gives the screen's startup
        // requests time to return before rows are read.
        CourseDetailsActivity a = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        TestServer.settle(1000);
        return a;
    }

    /** Scrolls the row into view and taps it, then lets the server answer. */
    private static void tap(ListView list, int position) {
        // setSelection brings the row into the visible window, and idling the main looper lets the
        // ListView lay it out so getChildAt can find it.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views are indexed from the first visible row, so the child index is position minus
        // getFirstVisiblePosition; the position is passed as the id too.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        TestServer.settle(600);
    }
}
