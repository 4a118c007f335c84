/*
 * Checks ModifyPasswordActivity's input rules and the change made on TestServer. login signs in as
 * student01 through OkHttpClientManager with no listener, so UserInfoUtils holds the user id and
 * password the server returned; each test starts logged in with the original password. change
 * fills the three fields, taps OK and returns the toast from the screen's own checks, or null when
 * the input passes and the request goes out. The server's answer is read after a further settle.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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

/** Changing the login password. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void reset() {
        login("abc123");
    }

    private static void login(String password) {
        // userId is cleared first so a rejected login leaves 0, which is how the test sees that
        // the old password no longer works.
        UserInfoUtils.userId = 0;
        OkHttpClientManager.getInstance().setLoginListener(null);
        OkHttpClientManager.getInstance().loginWithoutOid("student01", password, false);
        TestServer.settle(500);
    }

    private static ModifyPasswordActivity start() {
        return Robolectric.buildActivity(ModifyPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class)).setup().get();
    }

    private static String change(ModifyPasswordActivity a, String old, String neu, String confirm) {
        // Resetting toasts makes a null return mean that this tap raised none, not that an older
        // toast was missed.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.old_password_et)).setText(old);
        ((EditText) a.findViewById(R.id.new_password_et)).setText(neu);
        ((EditText) a.findViewById(R.id.confirm_password_et)).setText(confirm);
        a.findViewById(R.id.modify_ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changesThePasswordOnTheServer() {
        ModifyPasswordActivity a = start();
        change(a, "abc123", "new2024pw", "new2024pw");
        TestServer.settle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The locally held password follows the successful change.
        assertEquals("new2024pw", UserInfoUtils.userPassword);
        // Logging in again checks the change on the server: the old password is refused and the
        // new one accepted.
        login("abc123");
        assertEquals(0, UserInfoUtils.userId);
        login("new2024pw");
        assertEquals(1, UserInfoUtils.userId);
    }

    @Test
    public void passwordRules() {
        ModifyPasswordActivity a = start();
        String format = "密码格式错误（6-20位数字与字母组合）";
        assertEquals("原密码不能为空", change(a, "", "abc1234", "abc1234"));
        assertEquals("原密码错误", change(a, "abc124", "abc1234", "abc1234"));
        assertEquals("新密码不能为空", change(a, "abc123", "", ""));
        // Each case fails the format: too short, letters only, digits only, an underscore, a space
        // and a non-ASCII character.
        for (String pwd : new String[]{"abc12", "abcdefg", "1234567", "abc_123", "abc 123", "abc中123"}) {
            assertEquals(pwd, format, change(a, "abc123", pwd, pwd));
        }
        assertEquals("原密码与新密码不能一致", change(a, "abc123", "abc123", "abc123"));
        assertEquals("确认密码不能为空", change(a, "abc123", "abc1234", ""));
        assertEquals("两次密码输入不一致", change(a, "abc123", "abc1234", "abc12345"));
        // None of the rejected inputs closes the screen.
        assertFalse(a.isFinishing());
        // the screen checks no upper length; the server does (6-20) and the screen reports the failure
        assertNull(change(a, "abc123", "abc123456789012345678", "abc123456789012345678"));
        TestServer.settle(500);
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        // After the server's failure the locally held password stays the old one.
        assertEquals("abc123", UserInfoUtils.userPassword);
    }
}
