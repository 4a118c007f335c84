/*
 * Drives CompleteInfoActivity through its form with Robolectric against the rule's TestServer. It
 * checks each validation toast in the order the submit button reports them, then the pickers for
 * school, period, start year and class. Each test logs in through OkHttpClientManager after static
 * state is reset, so an earlier test cannot leak into it. tap reads the toast one click raises,
 * and pick reads the picker list found by tag, chooses a row and confirms it. The first test ends
 * by logging in again, which shows the submitted profile came back from the server.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.CompleteInfoUtils;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Completing the profile of a user with an empty one (started directly: nothing starts it). */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {
    /**
     * JUnit sets this rule up around each test, and it answers the login and profile requests.
     */
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        // Static fields outlive a test in the same JVM, so the completion flag and user id are
        // cleared before logging in. That lets the later assertTrue on IS_COMPLETE_INFO prove that
        // the submit set it.
        CompleteInfoUtils.IS_COMPLETE_INFO = false;
        UserInfoUtils.userId = 0;
        OkHttpClientManager.getInstance().setLoginListener(null);
        OkHttpClientManager.getInstance().loginWithoutOid("student02", "abc123", false);
        // Waits for the login answer before UserInfoUtils is read. completesTheProfileStepByStep
        // also calls this method mid-test to reload the stored profile.
        TestServer.settle(500);
    }

    /**
     * Returns the text of the toast the click raised, or null when none was shown. Resetting first
     * keeps an older toast from being returned.
     */
    private static String tap(CompleteInfoActivity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestServer.settle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows the picker shows; picks the one labelled choice and confirms. */
    private static List<String> pick(CompleteInfoActivity a, String choice) {
        // The picker views are looked up by tag on the window's decor view. The final assertNull
        // checks that confirming removed the list from the window.
        View root = a.getWindow().getDecorView();
        ListView list = (ListView) root.findViewWithTag("optionsList");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        // choice must be one of the rows; the same index is passed as both position and id.
        int at = rows.indexOf(choice);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        root.findViewWithTag("btnSubmit").performClick();
        assertNull(root.findViewWithTag("optionsList"));
        return rows;
    }

    @Test
    public void completesTheProfileStepByStep() {
        CompleteInfoActivity a = Robolectric.buildActivity(CompleteInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompleteInfoActivity.class)).setup().get();
        // The school is checked first, and the class field refuses to open until a period is
        // chosen.
        assertEquals("请选择所在学校", tap(a, R.id.ok_tv));
        assertEquals("请先选择学段", tap(a, R.id.class_name));
        tap(a, R.id.school_name);
        // The picker lists the server's two schools, and the chosen name is written into the
        // school field.
        assertEquals("[第一中学, 实验小学]", pick(a, "实验小学").toString());
        assertEquals("实验小学", ((TextView) a.findViewById(R.id.school_name)).getText().toString());
        assertEquals("姓名不能为空", tap(a, R.id.ok_tv));
        ((EditText) a.findViewById(R.id.real_name)).setText("王 五");
        // A name containing a space fails the format rule, while the same name without the space
        // passes.
        assertEquals("姓名格式错误(字母数字下划线中文1-25字符)", tap(a, R.id.ok_tv));
        ((EditText) a.findViewById(R.id.real_name)).setText("王五");
        assertEquals("请选择学段", tap(a, R.id.ok_tv));
        tap(a, R.id.period_name);
        assertEquals("[小学, 初中, 高中]", pick(a, "小学").toString());
        assertEquals("请选择入学年份", tap(a, R.id.ok_tv));
        tap(a, R.id.to_start_school);
        List<String> years = pick(a, "2020");
        // The year rows run newest first, from the current year in row 0 down to 2007 in the last
        // row.
        assertEquals(DateUtils.getYear(), years.get(0));
        assertEquals("2007", years.get(years.size() - 1));
        assertEquals("请选择班级", tap(a, R.id.ok_tv));
        tap(a, R.id.class_name);
        assertEquals("[一年级(1)班, 一年级(2)班]", pick(a, "一年级(2)班").toString());
        // With every field set, submitting raises no toast, sets the completion flag and finishes
        // the activity.
        assertNull(tap(a, R.id.ok_tv));
        assertTrue(CompleteInfoUtils.IS_COMPLETE_INFO);
        assertTrue(a.isFinishing());

        login();  // the server keeps the profile: a new login returns it
        // The fields are joined in the order name, school, period, class, year, and must equal the
        // values picked above.
        assertEquals("王五|实验小学|小学|一年级(2)班|2020", String.join("|", UserInfoUtils.realName,
                SchoolInfoUtils.schoolName, UserInfoUtils.period_name, UserInfoUtils.className, UserInfoUtils.year));
    }

    @Test
    public void schoolListAnsweringAfterTheYearTapIsShownAsSchools() {
        // The school field is clicked without waiting, and the year picker is opened before the
        // school list answers. The school list that arrives later must still fill the picker with
        // schools, and the pick must land in the school field.
        CompleteInfoActivity a = Robolectric.buildActivity(CompleteInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompleteInfoActivity.class)).setup().get();
        a.findViewById(R.id.school_name).performClick();
        tap(a, R.id.to_start_school);  // before the school list answers
        assertEquals("[第一中学, 实验小学]", pick(a, "实验小学").toString());
        assertEquals("实验小学", ((TextView) a.findViewById(R.id.school_name)).getText().toString());
    }
}
