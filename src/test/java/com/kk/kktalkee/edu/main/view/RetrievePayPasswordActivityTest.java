/*
 * Drives the stand-alone pay password reset screen. `ok` fills phone, code and both password
 * fields, taps confirm and returns the latest toast. `code` requests an SMS for a phone and
 * returns the code the test server recorded for it. The test walks the empty-field checks in
 * order, then a valid code for a phone that is not the current account's, then a mismatched
 * confirmation, then a successful reset. It checks that the screen stays open after each refusal
 * and finishes after success.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RetrievePayPasswordActivityTest {
    @Rule
    public TestServer server = new TestServer();

    private RetrievePayPasswordActivity screen;

    /**
     * All four fields are set on each call, so earlier input never leaks into a later check.
     */
    private String ok(String phone, String code, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.input_phone_number)).setText(phone);
        ((EditText) screen.findViewById(R.id.verification_code_et)).setText(code);
        ((EditText) screen.findViewById(R.id.new_password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_password_et)).setText(confirm);
        screen.findViewById(R.id.ok_tv).performClick();
        TestServer.settle(500);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Asserts the send succeeded before returning, so a failed send stops the test at this step
     * and not at a later confusing one.
     */
    private String code(String phone) {
        ((EditText) screen.findViewById(R.id.input_phone_number)).setText(phone);
        screen.findViewById(R.id.verification_code_tv).performClick();
        TestServer.settle(500);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        return server.server.smsCode(phone);
    }

    @Test
    public void resetPayPasswordWithSmsCode() {
        // The reset is checked against account 1 in organisation 1, whose phone is the one the
        // success case uses.
        UserInfoUtils.userId = 1;
        SchoolInfoUtils.oid = 1;
        // nothing in the app starts this screen: started directly
        screen = Robolectric.buildActivity(RetrievePayPasswordActivity.class).setup().get();
        // The other three fields are filled, so only the field under test is empty.
        assertEquals("手机号不能为空", ok("", "1", "222333", "222333"));
        assertEquals("验证码不能为空", ok("13800000001", "", "222333", "222333"));
        assertEquals("新密码不能为空", ok("13800000001", "1", "", "222333"));
        assertEquals("确认密码不能为空", ok("13800000001", "1", "222333", ""));

        // a code for another account's phone does not reset this account
        assertEquals("手机号与当前账号不符", ok("13800000002", code("13800000002"), "222333", "222333"));
        // A refused reset leaves the screen open for another try.
        assertFalse(screen.isFinishing());

        String code = code("13800000001");
        assertEquals("两次密码输入不一致", ok("13800000001", code, "222333", "222334"));
        assertFalse(screen.isFinishing());
        assertEquals("重置支付密码成功", ok("13800000001", code, "222333", "222333"));
        // Only a successful reset finishes the screen.
        assertTrue(screen.isFinishing());
    }
}
