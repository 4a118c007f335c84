/*
 * Checks MyInfoActivity's profile display and the QQ and e-mail save against TestServer. Before
 * each test login signs in as student01 through OkHttpClientManager, filling the UserInfoUtils
 * fields the screen shows. Tests call it again to read back what the server stored. save resets
 * toasts, types both fields and taps OK, returning the toast from the screen's format checks, or
 * null when it sends the request.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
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

/** My info from the server, QQ and e-mail edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        // userId is cleared so the fields seen afterwards come from this login.
        UserInfoUtils.userId = 0;
        OkHttpClientManager.getInstance().setLoginListener(null);
        OkHttpClientManager.getInstance().loginWithoutOid("student01", "abc123", false);
        TestServer.settle(500);
    }

    private static MyInfoActivity start() {
        return Robolectric.buildActivity(MyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class)).setup().get();
    }

    private static String text(MyInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types QQ and e-mail, taps OK, returns the toast (null when none). */
    private static String save(MyInfoActivity a, String qq, String email) {
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.qq)).setText(qq);
        ((EditText) a.findViewById(R.id.email)).setText(email);
        a.findViewById(R.id.ok_tv).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsMyInfoAndSavesQqAndEmail() {
        MyInfoActivity a = start();
        // Nine displayed fields are joined with | so one comparison shows every mismatch at once.
        assertEquals("student01|张三|第一中学|13800000001|初中|2022|初一(1)班|10001|s1@example.com",
                String.join("|", text(a, R.id.user_name), text(a, R.id.real_name), text(a, R.id.school),
                        text(a, R.id.phone_number), text(a, R.id.period), text(a, R.id.to_start_school),
                        text(a, R.id.class_tv), text(a, R.id.qq), text(a, R.id.email)));
        save(a, "2233445566", "me.new@school-a.cn");
        TestServer.settle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        login();  // the server keeps them: a new login returns them
        assertEquals("2233445566", UserInfoUtils.qq);
        assertEquals("me.new@school-a.cn", UserInfoUtils.email);
    }

    @Test
    public void qqAndEmailFormats() {
        MyInfoActivity a = start();
        // Each QQ is rejected: four digits is too short, a leading zero fails even at six digits,
        // twelve digits is too long, and a letter is not a digit.
        for (String qq : new String[]{"1234", "012345", "123456789012", "12a45"}) {
            assertEquals(qq, "QQ格式错误(5-11位数字)", save(a, qq, ""));
        }
        // QQs that pass go on to the e-mail check
        for (String qq : new String[]{"12345", "12345678901"}) {
            assertEquals(qq, "邮箱格式错误", save(a, qq, "me@school"));
        }
        // Each e-mail is rejected: no dot after the domain, no @, a double @, a one-letter final
        // part and a space.
        for (String email : new String[]{"me@school", "me.school.cn", "me@@school.cn", "me@school.c", "me @school.cn"}) {
            // An empty QQ skips the QQ check, so only the e-mail is judged here.
            assertEquals(email, "邮箱格式错误", save(a, "", email));
        }
        assertFalse(a.isFinishing());
        // both left empty: no check, the server keeps the old values
        save(a, "", "");
        TestServer.settle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        login();
        // The QQ stored before the empty save, 10001, is still returned after it.
        assertEquals("10001", UserInfoUtils.qq);
    }
}
