/*
 * Tests the personal centre tab of MainActivity against the TestServer rule. login() signs in
 * through OkHttpClientManager, openTab() starts the activity and opens the tab, click() taps a
 * view and returns the newest toast, and type() fills an EditText. The phone test checks the coin
 * balance, its refetch after a payment and the menu targets. The tablet test edits profile and
 * password in panels on the same screen, then logs in again to prove the server kept the changes.
 * reset() clears the static user id, recharge flag and UpdateManager instance before each test.
 */
package com.kk.kktalkee.edu.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.view.AboutUsActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;
import com.kk.kktalkee.edu.main.view.ModifyPasswordActivity;
import com.kk.kktalkee.edu.main.view.MyInfoActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.kk.kktalkee.edu.manager.UpdateManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The personal centre tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void reset() {
        // These fields are static, so they are reset to keep state from flowing between tests.
        UserInfoUtils.userId = 0;
        OrderUtils.recharge = false;
        // Drops the stored UpdateManager instance so each test starts without one.
        UpdateManager.instance = null;
    }

    private static void login(String password) {
        // The id is zeroed first, so any id present afterwards came from this login; settle(500)
        // waits for the reply.
        UserInfoUtils.userId = 0;
        OkHttpClientManager.getInstance().setLoginListener(null);
        OkHttpClientManager.getInstance().loginWithoutOid("student01", password, false);
        TestServer.settle(500);
    }

    /** Starts the main screen and opens the personal centre tab. */
    private static ActivityController<MainActivity> openTab() {
        // The activity is started with an explicit intent for MainActivity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        c.get().findViewById(R.id.tabbutton_person_center).findViewById(R.id.container).performClick();
        TestServer.settle(500);
        return c;
    }

    private static boolean shown(MainActivity main, int id) {
        // isShown is true only when the view and every ancestor are visible, so views in hidden
        // panels count as not shown.
        return main.findViewById(id).isShown();
    }

    private static String click(MainActivity main, int id) {
        // Clearing the toast record first makes the returned text belong to this click; if no
        // toast appears, the result is null.
        ShadowToast.reset();
        main.findViewById(id).performClick();
        TestServer.settle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    @Test
    public void showsTheBalanceAndOpensTheMenu() {
        login("abc123");
        // a coin payment elsewhere lowers the balance on the server (500 - 200)
        OkHttpClientManager.getInstance().setInfoListener(null);
        OkHttpClientManager.getInstance().coursePay("3", "123456");
        TestServer.settle(300);
        ActivityController<MainActivity> c = openTab();
        MainActivity main = c.get();
        TextView coin = (TextView) main.findViewById(R.id.name);
        // The tab still shows 500 although the server now holds 300, so opening the tab alone does
        // not pick up the payment.
        assertEquals("500学币", coin.getText().toString());
        assertTrue(shown(main, R.id.info_container) && shown(main, R.id.modify_pwd_container)
                && shown(main, R.id.contact_container) && shown(main, R.id.exit));
        // The order item is not shown on the phone layout.
        assertFalse(shown(main, R.id.order_container));
        // back from a payment screen: the balance is fetched again
        OrderUtils.recharge = true;
        // With OrderUtils.recharge set, resuming the activity fetches the balance again, and it
        // drops to 300.
        c.pause().resume();
        TestServer.settle(500);
        assertEquals("300学币", coin.getText().toString());

        main.findViewById(R.id.info_container).performClick();
        assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.modify_pwd_container).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.contact_container).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutOffersLogin() {
        MainActivity main = openTab().get();
        assertEquals("登录", ((TextView) main.findViewById(R.id.login_tv)).getText().toString());
        assertFalse(shown(main, R.id.name) || shown(main, R.id.info_container) || shown(main, R.id.modify_pwd_container)
                || shown(main, R.id.contact_container) || shown(main, R.id.exit));
        main.findViewById(R.id.login_tv).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // This screen passes login "登录" and finishes the main screen, unlike the my-courses tab,
        // which passes "0".
        assertEquals("登录", login.getStringExtra("login"));
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletEditsInPlace() {
        login("abc123");
        MainActivity main = openTab().get();
        assertEquals("500学币", ((TextView) main.findViewById(R.id.name)).getText().toString());
        // the phone's «登录» and «修改密码» items are not the tablet's
        assertEquals("", ((TextView) main.findViewById(R.id.login_tv)).getText().toString());
        assertFalse(shown(main, R.id.modify_pwd_container));

        // The info panel opens already filled with the account name, school and QQ from login.
        click(main, R.id.info_container);
        assertTrue(shown(main, R.id.my_info_container));
        assertEquals("student01 第一中学 10001", ((TextView) main.findViewById(R.id.person_user_name)).getText() + " "
                + ((TextView) main.findViewById(R.id.person_school_name)).getText() + " "
                + ((TextView) main.findViewById(R.id.person_qq)).getText());
        type(main, R.id.person_qq, "1234");
        // "1234" has four digits, one short of the 5 to 11 digits the check asks for.
        assertEquals("QQ格式错误(5-11位数字)", click(main, R.id.user_info_ok_tv));
        type(main, R.id.person_qq, "66778899");
        type(main, R.id.person_email, "me@school");
        // "me@school" is rejected and "me@school-a.cn" passes the e-mail check.
        assertEquals("邮箱格式错误", click(main, R.id.user_info_ok_tv));
        type(main, R.id.person_email, "me@school-a.cn");
        // Sends the Done action from each field before saving.
        for (int field : new int[]{R.id.person_qq, R.id.person_email}) {
            ((EditText) main.findViewById(field)).onEditorAction(EditorInfo.IME_ACTION_DONE);  // the keyboard's Done key
        }
        assertEquals("修改成功", click(main, R.id.user_info_ok_tv));

        // This container opens the password panel and hides the info panel.
        click(main, R.id.phone_number_container);
        assertTrue(shown(main, R.id.modify_container) && !shown(main, R.id.my_info_container));
        type(main, R.id.phone_et, "abc124");
        // phone_et holds the old password here; a wrong value gives 原密码错误 and the change stops.
        assertEquals("原密码错误", click(main, R.id.confirm_container));
        type(main, R.id.phone_et, "abc123");
        type(main, R.id.set_password_et, "tab2024pw");
        type(main, R.id.confirm_password_et, "tab2024pw");
        assertEquals("修改成功", click(main, R.id.confirm_container));
        // After a successful change the old-password field is emptied.
        assertEquals("", ((TextView) main.findViewById(R.id.phone_et)).getText().toString());

        click(main, R.id.contact_container);
        assertTrue(shown(main, R.id.contact_us_c) && !shown(main, R.id.modify_container));

        login("tab2024pw");  // the server has the new password and the new QQ and e-mail
        // Login fills UserInfoUtils from the server's answer, so these values show the profile
        // edit was stored.
        assertEquals("66778899 me@school-a.cn", UserInfoUtils.qq + " " + UserInfoUtils.email);
    }
}
