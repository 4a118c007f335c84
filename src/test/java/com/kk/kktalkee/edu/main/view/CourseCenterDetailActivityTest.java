/*
 * Tests CourseCenterDetailActivity, the screen for one course of the course centre, started with
 * the extras the centre puts on its intent. detailIntent fetches the centre's list from TestServer
 * through a CourseSelectInfoListener and copies one entry's fields into extras; start builds the
 * activity from that intent and settles. The tests cover several cases: a paid course whose
 * sign-up opens SignActivity for payment, and a free course that signs up directly. They also
 * cover a combination course with subject tabs, and the button states for a course not for sale or
 * past its deadline. plan reads the plan rows after the header views.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.CourseSelectCenterBean;
import com.kk.kktalkee.edu.listener.CourseSelectInfoListener;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseCenterDetailActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        UserInfoUtils.userId = 1;
        SchoolInfoUtils.oid = 1;
    }

    /** The extras the course centre puts on the detail screen for course id, from the server's list. */
    static Intent detailIntent(String id) {
        final Object[] got = new Object[1];
        OkHttpClientManager.getInstance().setCourseSelectInfoListener(new CourseSelectInfoListener() {
            public void reqSuccess(int sid, Object object) {
                got[0] = object;
            }

            public void reqFailed(int sid, Object object) {
            }
        });
        // The whole list is requested once, and the listener keeps the last answer delivered.
        OkHttpClientManager.getInstance().getCourseSelectCenterList(1, 1000);
        TestServer.settle(400);
        for (CourseSelectCenterBean.Data d : (List<CourseSelectCenterBean.Data>) got[0]) {
            // The entry whose id matches becomes the extras; if no entry matches, an
            // AssertionError is thrown.
            if (d.id.equals(id)) {
                return new Intent().putExtra("introc", d.introduction).putExtra("course_title", d.title)
                        .putExtra("course_id", d.id).putExtra("teacher_name", d.tName).putExtra("start_time", d.start_time)
                        .putExtra("finishedNum", d.finishedNum).putExtra("total_num", d.toTalNum)
                        .putExtra("subject_id", d.subject_id).putExtra("is_signed", d.is_signed)
                        .putExtra("show_costs", d.show_costs).putExtra("costs", d.costs)
                        .putExtra("dead_line", d.deadline).putExtra("url", d.front_cover);
            }
        }
        throw new AssertionError("course " + id + " not in the course centre");
    }

    static CourseCenterDetailActivity start(Intent intent) {
        // setClass changes the intent passed in, so tests that start a second screen from the same
        // entry pass a copy first.
        CourseCenterDetailActivity a = Robolectric.buildActivity(CourseCenterDetailActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), CourseCenterDetailActivity.class)).setup().get();
        TestServer.settle(600);
        return a;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


    private static String text(android.app.Activity a, int id) {

        return text(a.getWindow().getDecorView(), id);

    }

    /** Titles of the plan rows (the phone list has the introduction as its header). */
    static String plan(ListView list) {
        StringBuilder out = new StringBuilder();
        // Starting after the header views keeps the introduction header from being read as a plan
        // row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(text(row, R.id.pitch_number)).append(text(row, R.id.course_title)).append(";");
        }
        return out.toString();
    }

    private static int background(View v) {
        // The sign button's background must be a ColorDrawable for this cast to work.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void paidCourseShowsPlanAndSignUpGoesToPayment() {
        CourseCenterDetailActivity a = start(detailIntent("3"));
        assertEquals("选课详情", text(a, R.id.title));
        assertEquals("初一语文阅读", text(a, R.id.course_title_tv));
        // The teacher line is the name, three spaces, then the lesson count.
        assertEquals("孙老师   共3节", text(a, R.id.teacher_name_tv));
        assertEquals("￥200", text(a, R.id.price));
        ListView list = (ListView) a.findViewById(R.id.course_plan_listView);
        assertEquals("1第1讲 记叙文阅读;2第2讲 说明文阅读;3第3讲 古诗文阅读;", plan(list));
        // the course ends when its last lesson ends ("yyyy-MM-dd HH:mm-HH:mm" on the row)
        String last = text(list.getAdapter().getView(3, null, list), R.id.time);
        // The row's time is yyyy-MM-dd HH:mm-HH:mm. Dropping characters 11 to 16 keeps the date
        // and the end time, so D 09:00-10:30 becomes D 10:30.
        assertEquals(last.substring(0, 11) + last.substring(17), text(a, R.id.end_time_details_tv));
        TextView intro = (TextView) list.findViewById(R.id.intro_data_tv);
        // The introduction starts collapsed to one line; a click on its container expands it
        // fully.
        assertEquals(1, intro.getMaxLines());
        list.findViewById(R.id.course_container).performClick();
        assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
        View sign = a.findViewById(R.id.sign_tv);
        assertEquals("立即报名", ((TextView) sign).getText().toString());
        assertEquals(Color.parseColor("#43bbff"), background(sign));

        sign.performClick();
        TestServer.settle(500);
        // Signing up sets a static flag that marks the course centre for refresh.
        assertTrue(CourseCenterDetailActivity.isRefreshCourseCenter);
        Intent pay = shadowOf(a).getNextStartedActivity();
        // The paid course goes to SignActivity carrying the costs, the id, the title as ctitle,
        // and the mobile cover URL.
        assertEquals(SignActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("200", pay.getStringExtra("costs"));
        assertEquals("3", pay.getStringExtra("course_id"));
        assertEquals("初一语文阅读", pay.getStringExtra("ctitle"));
        assertTrue(pay.getStringExtra("url").endsWith("/upload/cover/c3_mobile.jpg"));

        // Handing back a result with code 99 marks the course signed: the button reads 已报名 and
        // stops being clickable.
        shadowOf(a).receiveResult(pay, 99, new Intent());
        assertEquals("已报名", ((TextView) sign).getText().toString());
        assertFalse(sign.isClickable());
    }

    @Test
    public void freeCourseSignsUpAtOnceAndSecondTryToastsAlreadySigned() {
        Intent intent = detailIntent("2");
        // A copy is started so the original intent can open a second screen. That entry's extras
        // still say unsigned.
        CourseCenterDetailActivity a = start(new Intent(intent));
        assertEquals("免费", text(a, R.id.price));
        a.findViewById(R.id.sign_tv).performClick();
        TestServer.settle(500);
        assertEquals("已报名", text(a, R.id.sign_tv));
        // The free course signs up with no toast and no payment screen.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // the same list entry, still unsigned, opened again
        CourseCenterDetailActivity again = start(intent);
        again.findViewById(R.id.sign_tv).performClick();
        TestServer.settle(500);
        assertEquals("已报名", text(again, R.id.sign_tv));
        // The second attempt still reaches the server, which answers that the course is already
        // signed; the answer appears as a toast and the button shows the same text.
        assertEquals("已报名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void combinationShowsSubjectTabs() {
        CourseCenterDetailActivity a = start(detailIntent("4"));
        // main_tv gives the number of single subjects the combination contains; this entry is
        // already signed.
        assertEquals("含3门单科", text(a, R.id.main_tv));
        assertEquals("已报名", text(a, R.id.sign_tv));
        ListView list = (ListView) a.findViewById(R.id.course_plan_listView);
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.combination_container);
        assertEquals(3, tabs.getChildCount());
        // Each tab holds a name view and a count view. Clicking the second tab swaps the plan from
        // the first subject's lessons to its own.
        ViewGroup second = (ViewGroup) tabs.getChildAt(1);
        assertEquals("英语(共3节)", ((TextView) second.getChildAt(0)).getText() + "" + ((TextView) second.getChildAt(1)).getText());
        assertEquals("1数学第1讲;2数学第2讲;3数学第3讲;", plan(list));
        second.performClick();
        assertEquals("1英语第1讲;2英语第2讲;3英语第3讲;", plan(list));
    }

    @Test
    public void signUpButtonFollowsPriceAndDeadline() {
        // not shown for sale: grey, not clickable, no price
        CourseCenterDetailActivity hidden = start(detailIntent("6"));
        View sign = hidden.findViewById(R.id.sign_tv);
        assertEquals("立即报名", ((TextView) sign).getText().toString());
        // A course not shown for sale keeps the sign-up label but is grey, unclickable and shows
        // no price.
        assertFalse(sign.isClickable());
        assertEquals(Color.GRAY, background(sign));
        assertEquals("", text(hidden, R.id.price));

        // deadline passed
        Intent late = detailIntent("8");
        CourseCenterDetailActivity closed = start(new Intent(late));
        // A course past its deadline shows 报名已截止, cannot be clicked, and still shows its price.
        assertEquals("报名已截止", text(closed, R.id.sign_tv));
        assertFalse(closed.findViewById(R.id.sign_tv).isClickable());
        assertEquals("￥120", text(closed, R.id.price));

        // the deadline passed while the screen was open: the server's reason is shown
        CourseCenterDetailActivity open = start(late.putExtra("dead_line", String.valueOf(System.currentTimeMillis() / 1000 + 60)));
        assertEquals("立即报名", text(open, R.id.sign_tv));
        open.findViewById(R.id.sign_tv).performClick();
        TestServer.settle(500);
        assertEquals("报名已截止", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(open).getNextStartedActivity());
    }
}
