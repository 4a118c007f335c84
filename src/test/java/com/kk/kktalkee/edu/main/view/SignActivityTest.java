/*
 * Tests the sign-up payment screen, which `openPayScreen` opens as the course detail would for a
 * 200-coin course. The screen's start-up requests are settled before each test runs. Tapping
 * sign-up without choosing a pay way places an Alipay order, whose number lands in
 * `OrderUtils.alipayOrderno`. With no Alipay app to pay it, the screen reports failure and stays
 * open. A 9000 result is posted to the screen's handler by hand, and the outcome then follows the
 * server. An unpaid order still fails, while a paid one signs the user up, sets result code 99 and
 * finishes.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Rebuilt in `openPayScreen` before every test, so no test sees another's screen.
     */
    private SignActivity sign;

    @Before
    public void openPayScreen() {
        UserInfoUtils.userId = 1;
        SchoolInfoUtils.oid = 1;
        // Cleared so the later assertion proves this test's tap set the order number.
        OrderUtils.alipayOrderno = null;
        // as the course-centre detail opens it for course 3 (200, not signed up)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra("url", "http://school-a.example:8067/upload/cover/c3_mobile.jpg").putExtra("ctitle", "初一语文阅读")
                .putExtra("teacher_name", "孙老师").putExtra("start_time", "2026-12-19 12:00").putExtra("costs", "200")
                .putExtra("course_id", "3").putExtra("subject_id", "5");
        sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        // Lets the requests the screen makes on start return before any test reads its views.
        TestServer.settle(400);
    }

    private String text(int id) {
        return ((TextView) sign.findViewById(id)).getText().toString();
    }

    @Test
    public void alipayOrderIsMadeAndEndsUnpaid() {
        assertEquals("初一语文阅读|孙老师|200元|200元", text(R.id.course_title_tv) + "|" + text(R.id.teacher_name_tv)
                + "|" + text(R.id.coin) + "|" + text(R.id.balance));
        assertEquals("500", UserInfoUtils.coin);
        // With the default pay way no pay password field is shown.
        assertEquals(View.GONE, sign.findViewById(R.id.input_password_et).getVisibility());

        sign.findViewById(R.id.sign_tv).performClick();
        // Allows order creation and the Alipay attempt to run before the order number and toast
        // are read.
        TestServer.settle(800);
        // the seeded pending order of course 3 is reused; the Alipay app never pays
        assertEquals("20240905100000005", OrderUtils.alipayOrderno);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void wechatPayNeedsTheWechatApp() {
        // Selects WeChat before sign-up, so the missing-app check applies to that way.
        sign.findViewById(R.id.wx_container).performClick();
        sign.findViewById(R.id.sign_tv).performClick();
        TestServer.settle(300);
        assertEquals("未安装微信APP，请安装后再支付！", ShadowToast.getTextOfLatestToast());
        // The screen stays open so another pay way can be tried.
        assertFalse(sign.isFinishing());
    }

    /** What the Alipay SDK hands back after the user paid in the Alipay app. */
    private void alipayAnswers9000() {
        // Cleared so the toast read afterwards can only come from handling this result.
        ShadowToast.reset();
        Message msg = Message.obtain();
        // The handler is given `what` 1 with a map holding `resultStatus`, the shape the helper's
        // comment ties to the Alipay answer.
        msg.what = 1;
        msg.obj = Collections.singletonMap("resultStatus", "9000");
        sign.handler.sendMessage(msg);
        TestServer.settle(600);
    }

    @Test
    public void payResultCodeDecidesSignedUp() {
        sign.findViewById(R.id.sign_tv).performClick();
        TestServer.settle(800);
        // the server still has the order unpaid
        alipayAnswers9000();
        // Although 9000 came back, the order is still unpaid on the server and sign-up is refused.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());

        // Marks the same order paid on the test server; the identical 9000 answer now leads to
        // sign-up.
        server.server.markPaid(OrderUtils.alipayOrderno);
        alipayAnswers9000();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // Result code 99 is what the caller gets back when the user has signed up.
        assertEquals(99, shadowOf(sign).getResultCode());
        assertTrue(sign.isFinishing());
    }
}
