/*
 * Under the large-screen qualifier, the forget-password control of the pay-order screen opens a
 * dialog. `ok` fills that dialog's four fields, taps confirm and returns the latest toast. The
 * test checks each empty field in order, then fetches the SMS code the test server recorded for
 * the phone. It rejects a mismatched confirmation and resets the pay password. It then closes the
 * dialog and shows that payment now takes the new password and refuses the old one.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class ResetPayPasswordViewTest {
    @Rule
    public TestServer server = new TestServer();

    private Dialog dialog;

    /**
     * Every call sets all four fields, so nothing typed in an earlier call carries over.
     */
    private String ok(String phone, String code, String password, String confirm) {
        ((EditText) dialog.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) dialog.findViewById(R.id.code_et)).setText(code);
        ((EditText) dialog.findViewById(R.id.set_password_et)).setText(password);
        ((EditText) dialog.findViewById(R.id.confirm_password_et)).setText(confirm);
        dialog.findViewById(R.id.ok_tv).performClick();
        TestServer.settle(500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tabletResetsPayPasswordInADialogAndPaysWithIt() {
        UserInfoUtils.userId = 1;
        UserInfoUtils.coin = "500";
        SchoolInfoUtils.oid = 1;
        PayOrderActivity screen = PayOrderActivityTest.open("3", "200", "初一语文阅读");
        // The balance view shows the 500 coins set just above.
        assertEquals("500", ((android.widget.TextView) screen.findViewById(R.id.money)).getText().toString());
        screen.findViewById(R.id.forget_password).performClick();
        // The dialog opened by the tap is the last one recorded by Robolectric.
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each following call fills one more field, so the order of checks is phone, code, new
        // password, confirmation.
        assertEquals("手机号不能为空", ok("", "", "", ""));
        assertEquals("验证码不能为空", ok("13800000001", "", "", ""));
        assertEquals("新密码不能为空", ok("13800000001", "1", "", ""));
        assertEquals("确认密码不能为空", ok("13800000001", "1", "888999", ""));

        ((EditText) dialog.findViewById(R.id.phone_et)).setText("13800000001");
        dialog.findViewById(R.id.code_tv).performClick();
        TestServer.settle(500);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Reads the code the test server kept for this phone, as the user would read it from the
        // SMS.
        String code = server.server.smsCode("13800000001");
        // The code is valid here, so only the differing confirmation can cause the refusal.
        assertEquals("两次密码输入不一致", ok("13800000001", code, "888999", "888990"));
        assertEquals("重置支付密码成功", ok("13800000001", code, "888999", "888999"));

        dialog.findViewById(R.id.close_container).performClick();
        // The old password 123456 that paid before the reset is now refused.
        assertEquals("支付密码错误", PayOrderActivityTest.pay(screen, "123456"));
        assertEquals("支付成功", PayOrderActivityTest.pay(screen, "888999"));
    }
}
