/*
 * Drives UserLoginPresent's register and getVerificationCode against the local test server, with a
 * LoginActivity as the view. Each failed check shows a toast, so the test fills the register
 * fields, calls register and reads the latest toast, one case per check in the order the presenter
 * applies them. The end requests a code, takes it from the server and completes registration,
 * which clears the form and opens MainActivity.
 */
package com.kk.kktalkee.edu.login.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration: nothing in the code opens the login screen's register panel or calls
 * register(), so the presenter is driven directly with the login screen as its view.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginPresentTest {
    /**
     * The rule starts the replacement server, routes HTTP and HTTPS through it and resets login
     * state and statics before each test.
     */
    @Rule
    public TestServer server = new TestServer();


    /**
     * Sets all five register fields at once, so each case overwrites every earlier value, empty
     * text included.
     */
    private static void fill(LoginActivity screen, String user, String phone, String code, String password, String again) {
        ((EditText) screen.findViewById(R.id.register_username_et)).setText(user);
        ((EditText) screen.findViewById(R.id.register_phone_et)).setText(phone);
        ((EditText) screen.findViewById(R.id.register_code_et)).setText(code);
        ((EditText) screen.findViewById(R.id.register_password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.register_password_again_et)).setText(again);
    }

    @Test
    public void registerChecksInOrderThenRegistersAndLogsIn() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserLoginPresent present = new UserLoginPresent(screen);
        // SchoolInfoUtils.oid is still 0 from the rule's reset, so both calls stop at the site
        // check.
        present.register();
        assertEquals("请选择机构站点", ShadowToast.getTextOfLatestToast());
        present.getVerificationCode();
        assertEquals("请选择机构站点", ShadowToast.getTextOfLatestToast());
        SchoolInfoUtils.oid = 1;  // as the site picker leaves it

        // Each row fills one more field validly than the row before, so the toast names the first
        // check that fails; row order is check order.
        String[][] cases = {  // user, phone, code, password, again, message
                {"", "", "", "", "", "用户名不能为空（5-25位数字字母下划线）"},
                {"stu", "", "", "", "", "用户名格式错误（5-25位数字字母下划线）"},
                {"12345678", "", "", "", "", "用户名格式错误（5-25位数字字母下划线）"},
                {"student09", "", "", "", "", "手机号不能为空"},
                {"student09", "23800000009", "", "", "", "手机号格式错误"},
                {"student09", "13800000009", "", "", "", "验证码不能为空"},
                {"student09", "13800000009", "123456", "", "", "设置密码不能为空"},
                {"student09", "13800000009", "123456", "abcdef", "", "密码格式错误（6-20位数字与字母组合）"},
                {"student09", "13800000009", "123456", "abc123", "", "确认密码不能为空"},
                {"student09", "13800000009", "123456", "abc123", "abc124", "两次密码输入不一致"},
                {"student01", "13800000009", "123456", "abc123", "abc123", "用户名已存在"},  // from the server
        };
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2], c[3], c[4]);
            present.register();
            // Only the last case reaches the server, where student01 already exists, so only it
            // waits 500 ms; settle(0) runs no pass of its loop.
            TestServer.settle(c[5].equals("用户名已存在") ? 500 : 0);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }

        present.getVerificationCode();
        TestServer.settle(500);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) screen.findViewById(R.id.register_code_tv)).getText().toString().endsWith("秒后可重发"));
        // The code is taken from the server's record for this phone rather than fixed in the test.
        fill(screen, "student09", "13800000009", server.server.smsCode("13800000009"), "abc123", "abc123");
        present.register();
        TestServer.settle(1000);
        assertEquals("", ((EditText) screen.findViewById(R.id.register_username_et)).getText().toString());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("student09", UserInfoUtils.userLogin);
        // The stored userName is the phone number, while UserInfoUtils.userLogin keeps the chosen
        // username.
        assertEquals("13800000009", UserInfoDb.instance().getUserInfoEntity().userName);
    }
}
