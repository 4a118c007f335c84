/*
 * Receives the payment result that the WeChat SDK sends back after a WeChat Pay request, then
 * closes itself. `onCreate` and `onNewIntent` hand the incoming intent to the SDK, which calls
 * `onResp`. On success it asks the server for the order's result through the OkHttpClientManager
 * singleton, keyed by `OrderUtils.orderno`. On cancel it shows a toast. Every path ends in
 * `finish()`. Each pause also sets the shared `OrderUtils.recharge` flag.
 */
package com.kk.kktalkee.edu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.bean.WXPayResultBean;
import com.kk.kktalkee.edu.listener.WXPayResultListener;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    private WXPayResultBean.Data data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // The SDK parses the launching intent and calls back `onReq` or `onResp` on this object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This replaces the stored intent so later `getIntent()` calls see the newest result when
        // the instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 means the payment succeeded and -2 means the user cancelled. Any other
            // code, or any response that is not a pay command, just closes the screen.
            if (resp.errCode == 0) {//成功

                WXPayResultCallback wxPayResultCallback = new WXPayResultCallback();
                // The listener is set on the shared manager before the query, so the reply is
                // delivered to the callback below.
                OkHttpClientManager.getInstance().setWxPayResultListener(wxPayResultCallback);
                OkHttpClientManager.getInstance().getWXPayResult(OrderUtils.orderno);
                finish();
            } else if (resp.errCode == -2) {//取消
                Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, whatever the payment outcome.
        OrderUtils.recharge = true;
    }

    class WXPayResultCallback implements WXPayResultListener {
        @Override
        public void reqSuccess(Object obj) {
            data = (WXPayResultBean.Data) obj;
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(Object object) {
            if (object != null) {
                Toast.makeText(WXPayEntryActivity.this, object.toString(), Toast.LENGTH_SHORT).show();
            }
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * The server callbacks post here so that `finish()` runs through this Handler. It finishes for
     * either `arg1` value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
}
