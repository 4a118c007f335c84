/*
 * Robolectric tests feed WXPayEntryActivity the intent the WeChat SDK delivers after a payment,
 * built by answer() with a chosen error code. A cancel code gives a toast, closes the screen and
 * sets OrderUtils.recharge once the screen pauses. A success code makes the screen ask the test
 * server about OrderUtils.orderno: it shows a toast only when the server has a message, such as
 * for an unknown order. login() resets the static user, school and recharge state first.
 */
package com.kk.kktalkee.edu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.kk.kktalkee.edu.TestServer;
import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Before
    public void login() {
        UserInfoUtils.userId = 1;
        SchoolInfoUtils.oid = 1;
        // recharge is set to false here so that cancelledPaymentSaysSo can see the screen set it.
        OrderUtils.recharge = false;
    }

    /** The intent the WeChat app sends back after a payment with this error code. */
    private static ActivityController<WXPayEntryActivity> answer(int errCode) {
        PayResp resp = new PayResp();
        // The code is written into a PayResp, and toBundle adds it to the intent extras in the
        // SDK's own format.
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=WX_APP_ID_PLACEHOLDER";
        int version = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    @Test
    public void cancelledPaymentSaysSo() {
        // -2 is the WeChat SDK's user-cancel code.
        ActivityController<WXPayEntryActivity> screen = answer(-2);
        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.get().isFinishing());
        // recharge is set only once the screen pauses, so the test pauses it first.
        screen.pause();
        assertTrue(OrderUtils.recharge);
    }

    @Test
    public void reportedPaymentIsCheckedWithTheServer() {
        OrderUtils.orderno = "20240905100000005";  // a pending order: the server answers unpaid, nothing to say
        ActivityController<WXPayEntryActivity> screen = answer(0);
        assertTrue(screen.get().isFinishing());
        TestServer.settle(500);
        assertNull(ShadowToast.getLatestToast());

        // An order number the server does not know gives its "订单不存在" message.
        OrderUtils.orderno = "20990101000000000";
        answer(0);
        TestServer.settle(500);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
