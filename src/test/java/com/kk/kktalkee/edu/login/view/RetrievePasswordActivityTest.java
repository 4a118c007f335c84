/*
 * Drives the reset-password screen against the test server. The first test walks the full path:
 * open it from login, pick a site through SchoolInfoActivity, return, request an SMS code, read it
 * from the server, and set a new password. The second checks that input checks fire in a fixed
 * order, each click showing the first check that fails. It also checks that server refusals for a
 * missing code request or an unknown number are shown and leave the code button usable.
 */
package com.kk.kktalkee.edu.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void reset() {
        // mobile is static and is set by a successful reset, so it is cleared before each test.
        UserInfoUtils.mobile = null;
    }

    private static void type(RetrievePasswordActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(RetrievePasswordActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void forgotPasswordPicksSiteAndResetsBySms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login", "登录");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        // The controller is kept so the screen can later be taken through a lifecycle cycle.
        ActivityController<RetrievePasswordActivity> controller =
                Robolectric.buildActivity(RetrievePasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        RetrievePasswordActivity screen = controller.get();

        // Tapping the site field starts the site picker, which is built from the started intent.
        screen.findViewById(R.id.url_et).performClick();
        SchoolInfoActivity sites = Robolectric.buildActivity(SchoolInfoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The loading dialog is checked before settling, since the reply dismisses it.
        assertTrue(TestServer.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加载中..."));
        TestServer.settle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView rows = sites.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
        TextView name = rows.getAdapter().getView(1, null, rows).findViewById(R.id.school_address);
        assertEquals("示例教育B", name.getText().toString());
        // A null view is enough here, because the pick depends on position alone.
        rows.performItemClick(null, 1, 1);
        assertTrue(sites.isFinishing());
        assertEquals(2, SchoolInfoUtils.oid);
        // Cycles the screen through being hidden and shown again, as returning from the picker
        // would. After that the site field shows the picked organisation.
        controller.pause().stop().restart().start().resume();
        assertEquals("示例教育B", text(screen, R.id.url_et));

        type(screen, R.id.input_phone_number, "13800000001");
        screen.findViewById(R.id.verification_code_tv).performClick();
        TestServer.settle(1000);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A sent code turns the button into a countdown label.
        assertTrue(text(screen, R.id.verification_code_tv).endsWith("秒后可重发"));
        type(screen, R.id.verification_code_et, server.server.smsCode("13800000001"));
        type(screen, R.id.new_password_et, "abc456");
        type(screen, R.id.confirm_password_et, "abc456");
        screen.findViewById(R.id.ok_tv).performClick();
        TestServer.settle(1000);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("13800000001", UserInfoUtils.mobile);
    }

    @Test
    public void checksRunInOrderAndServerRefusalsAreShown() {
        // Built with no intent and no site chosen.
        RetrievePasswordActivity screen = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        // Without a site, both the confirm and the code buttons stop at the same message before
        // anything else.
        screen.findViewById(R.id.ok_tv).performClick();
        assertEquals("请选择机构站点", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.verification_code_tv).performClick();
        assertEquals("请选择机构站点", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.url_et)).setText("示例教育A");  // as the site picker leaves it
        SchoolInfoUtils.oid = 1;
        // With a site set, the code button checks the phone next. Its message «手机号不能空» differs
        // from the confirm button's «手机号不能为空».
        screen.findViewById(R.id.verification_code_tv).performClick();
        assertEquals("手机号不能空", ShadowToast.getTextOfLatestToast());

        // Each row fills one more field, so the expected message is the first check still failing.
        // Only the last row passes every local check and reaches the server, which refuses because
        // no code was requested.
        String[][] cases = {  // phone, code, new, confirm, message
                {"", "", "", "", "手机号不能为空"},
                {"12800000001", "", "", "", "手机号格式错误"},
                {"1380000000", "", "", "", "手机号格式错误"},
                {"13800000001", "", "", "", "验证码不能为空"},
                {"13800000001", "123456", "", "", "新密码不能为空"},
                {"13800000001", "123456", "abcdef", "", "密码格式错误（6-20位数字与字母组合）"},
                {"13800000001", "123456", "abc456", "", "确认密码不能为空"},
                {"13800000001", "123456", "abc456", "abc457", "两次密码输入不一致"},
                {"13800000001", "123456", "abc456", "abc456", "请先获取验证码"},  // from the server
        };
        for (String[] c : cases) {
            type(screen, R.id.input_phone_number, c[0]);
            type(screen, R.id.verification_code_et, c[1]);
            type(screen, R.id.new_password_et, c[2]);
            type(screen, R.id.confirm_password_et, c[3]);
            screen.findViewById(R.id.ok_tv).performClick();
            // Only the server-bound row needs time to settle, and the local checks answer at once.
            TestServer.settle(c[4].equals("请先获取验证码") ? 500 : 0);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }

        // A number the server does not know is refused when the code is requested.
        type(screen, R.id.input_phone_number, "13900000009");
        screen.findViewById(R.id.verification_code_tv).performClick();
        TestServer.settle(500);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // After the refusal the button shows its normal label again and can be clicked.
        assertEquals("获取验证码", text(screen, R.id.verification_code_tv));
        assertTrue(screen.findViewById(R.id.verification_code_tv).isClickable());
    }
}
