/*
 * Checks what CourseDetailsActivity draws from TestServer data: the plan list, the studied list,
 * the combination subject strips and the error toast. The intent helper first fetches My courses
 * through OkHttpClientManager and copies the matching entry into extras, so the screen gets the
 * values the real caller passes. start then settles the server before views are read. plan and
 * studied flatten every row's texts into one string, so a whole list is compared at once. One test
 * builds the two combination adapters directly on a bare Activity, with lesson times set relative
 * to now.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.CombinationEntity;
import com.kk.kktalkee.edu.bean.LiveListMsgBean;
import com.kk.kktalkee.edu.listener.MyCourseListener;
import com.kk.kktalkee.edu.main.adapter.ComCourseDetailsPlanAdapter;
import com.kk.kktalkee.edu.main.adapter.ComHistoryCourseDetailsAdapter;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailsActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        // Each test runs as user 1 of school 1, the account whose course list intent reads.
        UserInfoUtils.userId = 1;
        SchoolInfoUtils.oid = 1;
    }

    /** The extras My courses puts on this screen for course id, from the server's list. */
    private static Intent intent(String id) {
        // A one-element array lets the anonymous listener store the reply in a final local.
        final Object[] got = new Object[1];
        // The manager is a shared singleton, so this replaces any listener set before; failures
        // are ignored and leave got[0] null.
        OkHttpClientManager.getInstance().setMyCourseListener(new MyCourseListener() {
            public void reqSuccess(int sid, Object object) {
                got[0] = object;
            }

            public void reqFailed(int sid, Object object) {
            }
        });
        OkHttpClientManager.getInstance().reqLiveList("1");
        // The reply arrives asynchronously, and settling gives it time to land in got[0] before
        // the loop reads it.
        TestServer.settle(400);
        // The cast assumes reqSuccess delivers a List of LiveListMsgBean.Data; entries are matched
        // on their id string.
        for (LiveListMsgBean.Data d : (List<LiveListMsgBean.Data>) got[0]) {
            if (d.id.equals(id)) {
                return new Intent(RuntimeEnvironment.getApplication(), CourseDetailsActivity.class)
                        .putExtra("introc", d.introduction).putExtra("course_id", d.id).putExtra("course_title", d.title)
                        .putExtra("start_time", d.start_time).putExtra("teacher_name", d.tName)
                        .putExtra("finished_num", d.finishedNum).putExtra("total_num", d.toTalNum)
                        .putExtra("state", d.status).putExtra("url", d.front_cover).putExtra("subject_id", d.subject_id);
            }
        }
        // This is reached only when no course in the list has this id, and it fails the test with
        // a message instead of returning null.
        throw new AssertionError("course " + id + " not in my courses");
    }

    private static CourseDetailsActivity start(Intent intent) {
        CourseDetailsActivity a = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get();
        TestServer.settle(600);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    private static String text(android.app.Activity a, int id) {

        // This overload searches the whole window, starting from the decor view.
        return text(a.getWindow().getDecorView(), id);

    }

    /** "title:label;" for each plan row (the phone list has the introduction as its header). */
    private static String plan(ListView list) {
        StringBuilder out = new StringBuilder();
        // Starting after the header views leaves out the phone's introduction header. getView with
        // a null convertView inflates a fresh row for each index, so rows off screen are read as
        // well.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(text(row, R.id.course_title)).append(':').append(text(row, R.id.course_state)).append(';');
        }
        return out.toString();
    }

    /** "number duration rate test rollcall;" for each studied row. */
    private static String studied(ListView list) {
        StringBuilder out = new StringBuilder();
        // The studied list has no header, so every adapter index is a lesson.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(text(row, R.id.pitch_number)).append(' ').append(text(row, R.id.course_duration)).append(' ')
                    .append(text(row, R.id.zxl)).append(' ').append(text(row, R.id.score)).append(' ')
                    .append(text(row, R.id.rocall_count)).append(';');
        }
        return out.toString();
    }

    private static String tab(ViewGroup strip, int i) {
        ViewGroup tab = (ViewGroup) strip.getChildAt(i);
        // Each strip child holds a name and a count as its first two text views, joined with
        // nothing between, for example 数学 and (共3节) give 数学(共3节).
        return ((TextView) tab.getChildAt(0)).getText() + "" + ((TextView) tab.getChildAt(1)).getText();
    }

    @Test
    public void singleCourseShowsPlanAndStudiedLessons() {
        CourseDetailsActivity a = start(intent("1"));
        assertEquals("初一数学提高班", text(a, R.id.course_title_tv));
        // The teacher name comes from the extras, followed by two spaces and finished/total, here
        // 4 of 10.
        assertEquals("李老师  (4/10)", text(a, R.id.teacher_name_tv));
        assertEquals("第1讲 有理数:点播;第2讲 数轴:点播;第3讲 相反数:点播;第4讲 绝对值:点播;第5讲 有理数的加法:直播中;"
                        + "第6讲 有理数的减法:未开始;第7讲 有理数的乘法:未开始;第8讲 有理数的除法:未开始;第9讲 乘方:未开始;第10讲 单元复习:未开始;",
                plan((ListView) a.findViewById(R.id.course_plan_listView)));

        // rb_right switches to the studied tab, which shows the study container and hides the
        // course detail container.
        a.findViewById(R.id.rb_right).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.study_details_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.course_detail_container).getVisibility());
        assertEquals("1 90分钟 95% 90 3/3;2 90分钟 80% 85 2/3;3 90分钟 100% 95 2/2;4 90分钟 50% 70 1/3;",
                studied((ListView) a.findViewById(R.id.studied_course)));

        // a lesson that has not started does nothing when tapped
        ListView list = (ListView) a.findViewById(R.id.course_plan_listView);
        // On the phone list position 10 is lesson 10, which has not started; null is passed as the
        // clicked view.
        list.performItemClick(null, 10, 10);
        TestServer.settle(300);
        // No started activity and no toast together show that the tap was ignored.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineCourseShowsEveryLessonDelisted() {
        CourseDetailsActivity a = start(intent("7"));
        // Course 7 is offline, so every row carries the delisted label whatever its times.
        assertEquals("第1讲 中国画:已下架;第2讲 油画:已下架;", plan((ListView) a.findViewById(R.id.course_plan_listView)));
    }

    @Test
    public void combinationShowsSubjectStrips() {
        CourseDetailsActivity a = start(intent("4"));
        assertEquals("含3门单科", text(a, R.id.main_tv));
        ListView list = (ListView) a.findViewById(R.id.course_plan_listView);
        // The plan's subject strip is found under the ListView, not from the activity root.
        ViewGroup planStrip = (ViewGroup) list.findViewById(R.id.combination_container);
        assertEquals(3, planStrip.getChildCount());
        assertEquals("数学(共3节)", tab(planStrip, 0));
        assertEquals("数学第1讲:点播;数学第2讲:直播中;数学第3讲:未开始;", plan(list));
        // Clicking the third subject refills the same list, which now has four physics rows
        // against three for maths.
        planStrip.getChildAt(2).performClick();
        assertEquals("物理第1讲:点播;物理第2讲:点播;物理第3讲:未开始;物理第4讲:未开始;", plan(list));

        ViewGroup studyStrip = (ViewGroup) a.findViewById(R.id.study_combination_container);
        // The study strip shows studied/total for each subject, for example physics 2 of 4.
        assertEquals("数学(1/3)|英语(1/3)|物理(2/4)", tab(studyStrip, 0) + "|" + tab(studyStrip, 1) + "|" + tab(studyStrip, 2));
        ListView studiedList = (ListView) a.findViewById(R.id.studied_course);
        assertEquals("1 60分钟 95% 88 2/2;", studied(studiedList));
        studyStrip.getChildAt(2).performClick();
        // A physics lesson with no attendance still shows a row, with 0% 0 0/0.
        assertEquals("1 60分钟 0% 0 0/0;2 60分钟 100% 92 1/1;", studied(studiedList));
    }

    @Test
    public void combinationRowsOfALessonThatEnded() {
        long now = System.currentTimeMillis() / 1000;
        // Both lessons start three hours before now and end two hours before now, so both have
        // ended more than an hour ago.
        String times = "\"starttime\":\"" + (now - 3 * 3600) + "\",\"endtime\":\"" + (now - 2 * 3600) + "\"";
        Gson gson = new Gson();
        CombinationEntity ended = gson.fromJson("{\"title\":\"数学第1讲\",\"islive\":\"1\",\"vod\":\"1\"," + times
                + ",\"lesson_detail\":{\"amount\":\"1\",\"arrive_late\":1}}", CombinationEntity.class);
        // absent has an empty amount, which is the no-attendance case checked below.
        CombinationEntity absent = gson.fromJson("{\"title\":\"数学第2讲\"," + times + ",\"lesson_detail\":{\"amount\":\"\"}}", CombinationEntity.class);
        // A bare Activity gives the adapters a context for inflating rows, with no server traffic.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // a live lesson that ended over an hour ago is offered as on-demand, not as live
        ComCourseDetailsPlanAdapter plan = new ComCourseDetailsPlanAdapter(a, Collections.singletonList(ended), 1);
        assertEquals("点播", text(plan.getView(0, null, null), R.id.course_state));
        // getState reports 1 for the row that is labelled on-demand.
        assertEquals(1, plan.getState(0));
        // a lesson with no attendance, drawn into a recycled row, shows the hint and no badge
        ComHistoryCourseDetailsAdapter studied = new ComHistoryCourseDetailsAdapter(a, Arrays.asList(ended, absent));
        // Row 0 is drawn first and its view is handed back as convertView for row 1, so the checks
        // prove that the recycled row resets its hint and late badge instead of keeping row 0's.
        View row = studied.getView(1, studied.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.hint_container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.come_late).getVisibility());
    }

    @Test
    public void unknownCourseToastsTheServerReason() {
        // Only course_id is overridden, so the other extras stay those of course 1; 999 is unknown
        // to the server, and its reason comes back as the toast.
        start(intent("1").putExtra("course_id", "999"));
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
    }
}
