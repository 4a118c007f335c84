/*
 * Lets the user pick Alipay or WeChat to top up the account, and passes the server's order
 * parameters to the chosen payment SDK. selectAlipay holds the choice and decides how a Callback
 * reply is cast and stored. The reply is then posted to handler, which either starts an Alipay
 * PayTask on a worker thread or builds a WeChat PayReq and sends it through api. Alipay's result
 * comes back to handler under SDK_PAY_FLAG. On success, the server is asked for the final result,
 * using the order number kept in OrderUtils. OrderUtils.recharge is cleared on create and set on
 * pause.
 */
package com.kk.kktalkee.edu.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.alipay.PayResult;
import com.kk.kktalkee.edu.bean.AlipayBean;
import com.kk.kktalkee.edu.bean.WXParamsBean;
import com.kk.kktalkee.edu.bean.WXPayResultBean;
import com.kk.kktalkee.edu.listener.WXParamsListener;
import com.kk.kktalkee.edu.listener.WXPayResultListener;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class RechargeActivity extends Activity implements View.OnClickListener {

    /**
     * The what value for messages carrying the Alipay SDK result map. The other messages set arg1
     * instead and leave what at 0.
     */
    private static final int SDK_PAY_FLAG = 1;

    private EditText rechargeEt;
    private ImageView alipayImg;
    private ImageView wxpayImg;
    private TextView rechargeTv;
    private RelativeLayout backContainer;

    /**
     * Alipay is the default. The two payment icons switch it, and Callback reads it when a reply
     * arrives, so switching between request and reply changes how that reply is cast.
     */
    private boolean selectAlipay = true;
    private AlipayBean.Data alipayData;
    private IWXAPI api;
    private WXParamsBean.Data wxData;
    /**
     * Filled by AlipayResultCallback with the server's answer to the Alipay result query.
     */
    private WXPayResultBean.Data alipayResultData;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The what test and the arg1 test below are separate ifs, so both are checked for
            // every message.
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // resultStatus 为 9000 表示支付成功，再向服务端查询结果
                if (TextUtils.equals(resultStatus, "9000")) {
                    WXPayResultListener callback = new AlipayResultCallback();
                    OkHttpClientManager.getInstance().setWxPayResultListener(callback);
                    OkHttpClientManager.getInstance().getAliPayResult(OrderUtils.alipayOrderno);
                }
            }

            // payV2 waits until the Alipay flow ends, so it runs on its own thread and posts its
            // result map back under SDK_PAY_FLAG.
            if (msg.arg1 == 66) {
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(RechargeActivity.this);
                        Map<String, String> result = alipay.payV2(alipayData.data.response, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (!selectAlipay) {
                PayReq request = new PayReq();

                request.appId = wxData.data.appid;

                request.prepayId = wxData.data.prepay_id;

                request.partnerId = wxData.data.mch_id;

                request.nonceStr = wxData.data.nonce_str;

                request.packageValue = wxData.data.package_name;

                request.sign = wxData.data.sign;

                request.timeStamp = wxData.data.timestamp;

                // The WeChat order number goes into the shared OrderUtils field before the request
                // is sent.
                OrderUtils.orderno = wxData.data.orderno;

                api.sendReq(request);
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // recharge stays false while this screen is in front and is set to true in onPause.
        OrderUtils.recharge = false;

        initView();
    }

    private void initView() {
        CustomScreenS.screenAdaptation(this, R.id.root, (LinearLayout) findViewById(R.id.root));

        rechargeEt = (EditText) findViewById(R.id.recharge_et);
        alipayImg = (ImageView) findViewById(R.id.zhifubao_img);
        wxpayImg = (ImageView) findViewById(R.id.weixing_img);
        rechargeTv = (TextView) findViewById(R.id.recharge_tv);
        backContainer = (RelativeLayout) findViewById(R.id.back_container);

        rechargeTv.setOnClickListener(this);
        alipayImg.setOnClickListener(this);
        wxpayImg.setOnClickListener(this);
        backContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhifubao_img:
                wxpayImg.setImageResource(R.drawable.pay_unfocus);
                alipayImg.setImageResource(R.drawable.pay_focus);
                selectAlipay = true;

                break;

            case R.id.weixing_img:
                alipayImg.setImageResource(R.drawable.pay_unfocus);
                wxpayImg.setImageResource(R.drawable.pay_focus);
                selectAlipay = false;

                break;

            case R.id.back_container:
                finish();

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        OrderUtils.recharge = true;
    }

    /**
     * Receives the server's payment parameters and casts them according to the current selection.
     * The Alipay order number is saved to OrderUtils before the message is posted, because the
     * later result query reads it from there.
     */
    class Callback implements WXParamsListener {

        @Override
        public void reqSuccess(Object data) {
            if (selectAlipay) {
                alipayData = (AlipayBean.Data) data;
                OrderUtils.alipayOrderno = alipayData.data.orderno;

                Message msg = handler.obtainMessage();
                msg.arg1 = 66;
                handler.sendMessage(msg);
            } else {
                wxData = (WXParamsBean.Data) data;

                Message msg = handler.obtainMessage();
                msg.arg1 = 77;
                handler.sendMessage(msg);
            }

        }

        @Override
        public void reqFailed(Object data) {

        }
    }

    /**
     * Stores the server's Alipay result reply; failures leave alipayResultData unchanged.
     */
    class AlipayResultCallback implements WXPayResultListener {

        @Override
        public void reqSuccess(Object data) {
            alipayResultData = (WXPayResultBean.Data) data;
        }

        @Override
        public void reqFailed(Object data) {

        }
    }
}
