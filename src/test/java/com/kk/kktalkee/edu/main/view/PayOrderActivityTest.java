/*
 * Exercises the pay-order screen against the test server rule. `open` starts the screen with order
 * extras, and `pay` types a pay password, taps pay, waits on `TestServer.settle` and returns the
 * latest toast as the outcome. The globals set in `login` pick the account and organisation that
 * the screen's requests carry. The first test walks an empty, a wrong and a right password, then a
 * second purchase of the same course. The others cover a cost above the balance, an account with
 * no pay password, and the phone-layout forget link.
 */
package com.kk.kktalkee.edu.main.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.login.view.RetrievePasswordActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        // Account 1 starts with 500 coins, so a 200-coin course leaves 500 - 200 = 300.
        UserInfoUtils.userId = 1;
        UserInfoUtils.coin = "500";
        SchoolInfoUtils.oid = 1;
    }

    /** As the order screen opens it. */
    static PayOrderActivity open(String courseId, String cost, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)
                .putExtra("order_num", "20240905100000005").putExtra("cost", cost).putExtra("title", title)
                .putExtra("course_id", courseId);
        // `setup` runs create, start and resume, so the screen has read its extras and filled its
        // text views before any assertion.
        return Robolectric.buildActivity(PayOrderActivity.class, intent).setup().get();
    }

    static String pay(PayOrderActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.pay_et)).setText(password);
        screen.findViewById(R.id.order_pay).performClick();
        // Lets the queued pay request and its reply run before the latest toast is read.
        TestServer.settle(500);
        // Each call returns whatever toast was shown last, so callers compare it right after the
        // tap that should have produced it.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payWithCoinsAndPayPassword() {
        PayOrderActivity screen = open("3", "200", "初一语文阅读");
        assertEquals("购买课程：初一语文阅读|订单金额：200|订单编号：20240905100000005",
                ((TextView) screen.findViewById(R.id.order_course)).getText() + "|"
                        + ((TextView) screen.findViewById(R.id.order_money)).getText() + "|"
                        + ((TextView) screen.findViewById(R.id.order_no)).getText());
        assertEquals("支付密码不能为空", pay(screen, ""));
        assertEquals("支付密码错误", pay(screen, "654321"));
        assertEquals("支付成功", pay(screen, "123456"));
        // The coin global is expected to follow the purchase, not only the server.
        assertEquals("300", UserInfoUtils.coin);
        // A second purchase of course 3 by the same account is refused, even with the right
        // password.
        assertEquals("已报名该课程", pay(screen, "123456"));
    }

    @Test
    public void balanceAndMissingPayPasswordAreReported() {
        // Course 5 costs 800, more than the 500 coins set in `login`.
        assertEquals("账户余额不足", pay(open("5", "800", "物理竞赛冲刺"), "123456"));
        UserInfoUtils.userId = 3;  // student02 has never set a pay password
        assertEquals("未设置支付密码", pay(open("3", "200", "初一语文阅读"), "123456"));
    }

    @Test
    public void phoneForgetPasswordOpensTheResetScreen() {
        PayOrderActivity screen = open("3", "200", "初一语文阅读");
        screen.findViewById(R.id.forget_password).performClick();
        assertEquals(RetrievePasswordActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
