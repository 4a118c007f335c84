/*
 * Drives the portal activity under Robolectric through its web page lifecycle. Setup stores a
 * school code, that school's info and no login, so each test starts signed out inside a known
 * school. Tests reach the system WebView inside the X5 view, then act as the page by calling the
 * WebViewClient callbacks and the GSEClassApi object registered as a JavaScript interface. They
 * check the views, loaded URLs, dialogs and started activities that result. Work posted to the
 * main looper, such as the pay answer and logout, is only visible after the looper is idled, so
 * each such call is followed by an idle before its assertion.
 */
package com.gensee.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gensee.entity.BaseEntity;
import com.gensee.entity.SchoolInfoEntity;
import com.gensee.entity.TabItem;
import com.gensee.eschool.R;
import com.gensee.eschool.api.GSEClassApi;
import com.gensee.net.NetManager;
import com.gensee.ui.join.JoinSelectActivity;
import com.gensee.ui.join.NumberJoinActivity;
import com.gensee.utils.PreferUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The school's web portal. */
@RunWith(RobolectricTestRunner.class)
public class PagesActivityTest {

    @Before
    public void enteredSchool() {
        // Both callback methods are empty, so nothing waits on a result here; the entity stored
        // just below is whatever NetManager holds once this call returns.
        NetManager.getIns().getServerSchoolInfo("school-a.example", new NetManager.IHttpCallback() {
            @Override
            public void onHttpCallback(BaseEntity baseEntity) {
            }

            @Override
            public void onConnectErr(int errResId) {
            }
        });
        PreferUtil.getIns().putString(PreferUtil.KEY_SCHOOL_CODE, "school-a.example");
        PreferUtil.getIns().putObject(PreferUtil.KEY_SCHOOL_INFO, NetManager.getIns().getSchoolInfoEntity());
        // With no login info the portal starts signed out. The tests expect this state: bottom bar
        // hidden and change-school button shown.
        PreferUtil.getIns().putObject(PreferUtil.KEY_LOGIN_INFO, null);
    }

    @Test
    public void signInTabsPaymentAndLeavingTheSchool() {
        PagesActivity a = open();
        WebView page = page(a);
        // While signed out, the first URL loaded is the school's login page.
        assertEquals("http://school-a.example/login", shadowOf(page).getLastLoadedUrl());
        // Calling onPageFinished directly simulates the page completing. The version name,
        // change-school button and bottom bar visibilities are only checked after it.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://school-a.example/login");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvVersionName).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_change_school).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottom_ly).getVisibility());
        ViewGroup tabs = a.findViewById(R.id.float_btns_ly);
        // With the school info from setup, the tab row has five children; the second is the course
        // tab.
        assertEquals(5, tabs.getChildCount());
        assertEquals("课程", ((TextView) tabs.getChildAt(1).findViewById(R.id.tab_item_tv)).getText().toString());

        GSEClassApi api = (GSEClassApi) shadowOf(page).getJavascriptInterface("GSEClassApi");
        // loginSuccess takes a JSON string. Afterwards the bottom bar shows, and the token, userId
        // and extra fields are added as query parameters to tab URLs, as the course check below
        // expects; cookies does not appear in the URL.
        api.loginSuccess("{\"cookies\":\"sid=1\",\"token\":\"t1\",\"userId\":\"u1\",\"extra\":\"x\"}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_ly).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(3).findViewById(R.id.iv_red_point).getVisibility());  // no notifications

        tabs.getChildAt(1).performClick();
        // Expected: the course URL followed by token=t1&userId=u1&extra=x, taken from the login
        // JSON. The clicked tab's label becomes selected.
        assertEquals("http://school-a.example/course?token=t1&userId=u1&extra=x", shadowOf(page).getLastLoadedUrl());
        assertTrue(tabs.getChildAt(1).findViewById(R.id.tab_item_tv).isSelected());

        api.pay("{\"orderno\":\"20260101120000001\"}");
        // The pay answer reaches the page as a javascript: URL calling onPayResp, posted to the
        // main looper. It only becomes the last loaded URL after idling; here it carries code -1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onPayResp('{\"code\":-1,\"message\":\"未支付\"}')", shadowOf(page).getLastLoadedUrl());

        // logout with "1" opens the join hub and finishes the portal, again only after the looper
        // runs.
        api.logout("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JoinSelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void schoolWithThreeTabs() {
        // Three tabs and an expiry 60 s in the future, so the stored info counts as current and is
        // used as is.
        PreferUtil.getIns().putObject(PreferUtil.KEY_SCHOOL_INFO, new SchoolInfoEntity("http://school-a.example/login",
                Arrays.asList(new TabItem("http://school-a.example/index", "首页"), new TabItem("http://school-a.example/course", "课程"),
                        new TabItem("http://school-a.example/account", "我的")), System.currentTimeMillis() + 60000));
        PagesActivity a = open();
        WebView page = page(a);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://school-a.example/login");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_change_school).getVisibility());
        ((GSEClassApi) shadowOf(page).getJavascriptInterface("GSEClassApi")).loginSuccess("{\"cookies\":\"sid=1\"}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_ly).getVisibility());
    }

    @Test
    public void schoolInfoIsFetchedAgainByItsCode() {
        // With no stored info, the activity looks the school up again by the stored code and still
        // loads its login URL.
        PreferUtil.getIns().putObject(PreferUtil.KEY_SCHOOL_INFO, null);
        assertEquals("http://school-a.example/login", shadowOf(page(open())).getLastLoadedUrl());

        // An unknown code makes the lookup fail. Confirming the error dialog, then idling, opens
        // the code-entry screen.
        PreferUtil.getIns().putString(PreferUtil.KEY_SCHOOL_CODE, "不是学校");
        PagesActivity a = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("学校不存在", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NumberJoinActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadErrorOffersReloadAndBackTwiceExits() {
        PagesActivity a = open();
        WebView page = page(a);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error view appears and the change-school
        // button stays reachable.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", "http://school-a.example/login");
        View error = a.findViewById(R.id.loadErrView);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_change_school).getVisibility());
        error.performClick();
        assertFalse(error.isEnabled());  // reloading

        // The first back press only shows the press-again toast and keeps the activity; the second
        // one finishes it.
        a.onBackPressed();
        assertEquals("再按一次退出", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * setup() runs create, start and resume. The looper is then advanced 100 ms so the delayed
     * page setup has run before any test looks for the WebView.
     */
    private static PagesActivity open() {
        PagesActivity a = Robolectric.buildActivity(PagesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));  // the page is set up 10 ms after start
        return a;
    }

    /** The system WebView inside the portal's X5 WebView. */
    private static WebView page(PagesActivity a) {
        // The X5 view is the container's first child. Its getView() returns the system WebView
        // that Robolectric's shadow can inspect.
        ViewGroup parent = a.findViewById(R.id.webView1);
        return (WebView) ((com.tencent.smtt.sdk.WebView) parent.getChildAt(0)).getView();
    }
}
