/*
 * Course sign-up and payment screen: it reads the course details from the launching intent, shows
 * them with the price, and lets the user pay through Alipay or WeChat. Network replies arrive
 * through inner callback classes registered on the shared OkHttpClientManager. Each callback
 * stores its data in a field and posts a message whose arg1 code tells the single handler what to
 * do on the main thread. Tapping sign requests an order, and the handler's code 66 then launches
 * the chosen payment app. For Alipay, a 9000 status triggers a server check of the order number
 * kept in OrderUtils. Every resume refreshes the user's coin balance, and a pay result whose code
 * is "0" ends the screen with result code 99.
 */
package com.kk.kktalkee.edu.main.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.Utils.widget.CustomDialog;
import com.kk.kktalkee.edu.alipay.PayResult;
import com.kk.kktalkee.edu.bean.AlipayBean;
import com.kk.kktalkee.edu.bean.CoursePayBean;
import com.kk.kktalkee.edu.bean.WXParamsBean;
import com.kk.kktalkee.edu.bean.WXPayResultBean;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.listener.RetrievePasswordListener;
import com.kk.kktalkee.edu.listener.UserCoinListener;
import com.kk.kktalkee.edu.listener.WXParamsListener;
import com.kk.kktalkee.edu.listener.WXPayResultListener;
import com.kk.kktalkee.edu.login.model.IUserRetrievePassword;
import com.kk.kktalkee.edu.login.present.UserRetrievePasswordPresent;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class SignActivity extends Activity implements View.OnClickListener ,IUserRetrievePassword{

    private RelativeLayout backContainer;
    private TextView mCourseTitleTv;
    private TextView mTeacherNameTv;
    private TextView mBalanceTv;
    private TextView mPriceTv;
    private RelativeLayout mWXContainer;
    private RelativeLayout mAliPayContainer;
    private TextView mStartTimeTv;
    private ImageView mWXImg;
    private ImageView mAliPayImg;
    /**
     * Alipay is the selected method until the WeChat row is tapped; onClick, the callbacks and the
     * handler all branch on this flag.
     */
    private boolean isAliPay = true;
    private String mCourseId;
    /**
     * Order reply from the server, written by a callback just before it posts code 66 and read by
     * the handler when it launches the payment app.
     */
    private AlipayBean.Data alipayData;
    private WXParamsBean.Data wxData;
    /**
     * Last error text from a failed request; the handler's final branch shows it in a toast when
     * it is not empty.
     */
    private String mError;
    private ImageView mCourseImage;
    private DisplayImageOptions mOptions;
    private TextView coinTv;
    private EditText payPasswordEt;
    private TextView payPasswordTv;
    private TextView signTv;
    private TextView forgetPasswordTv;
    private EditText inputPasswordEt;
    /**
     * Chooses between the payment password input and the Alipay/WeChat rows in
     * setDataByBalanceAdequate.
     */
    private boolean balanceAdequate;
    private String mCosts;
    private String mStartTime;
    private String mTeacherName;
    private String mCourseTitle;
    private String mUrl;
    /**
     * Message what value that marks the Alipay SDK result; messages from obtainMessage keep what
     * at 0, so the handler tests this before any arg1 code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private WXPayResultBean.Data alipayResultData;
    /**
     * True only until the first onResume, which then fetches the balance without showing the
     * loading dialog.
     */
    private boolean isOnCreate = true;
    private IWXAPI api;
    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    private CustomDialog customDialog;
    private ResetPayPasswordView resetPasswordView;
    private WXPayResultBean.Data mPayResultData;
    private CoursePayBean.Data mCoursePayData;
    private ShapeLoadingDialog shapeLoadingDialog;
    private TextView selectPayWayTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_sign);
        // Any exception during setup, such as a non-numeric cost in setData, is printed and
        // swallowed, so the screen stays open with whatever views were already filled in.
        try {
            mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);
            // The WeChat API is created and registered before initView so that the sign button can
            // later ask it whether WeChat is installed.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            initView();
            initData();
            setData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and click listeners; only the tablet path binds selectPayWayTv, so later
     * code reads it only under the same tablet check.
     */
    private void initView() {
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        if (PadUtils.isTablet(this)) {
            CustomScreen.screenAdaptation(this, R.id.root, root);
            selectPayWayTv = (TextView) findViewById(R.id.select_pay_way_hint);
        } else {
            CustomScreenS.screenAdaptation(this, R.id.root, root);
        }
        mCourseTitleTv = (TextView) findViewById(R.id.course_title_tv);
        mTeacherNameTv = (TextView) findViewById(R.id.teacher_name_tv);
        mBalanceTv = (TextView) findViewById(R.id.balance);
        mPriceTv = (TextView) findViewById(R.id.price);
        mWXContainer = (RelativeLayout) findViewById(R.id.wx_container);
        mAliPayContainer = (RelativeLayout) findViewById(R.id.zhifubao_container);
        mStartTimeTv = (TextView) findViewById(R.id.start_time_details_tv);
        mWXImg = (ImageView) findViewById(R.id.weixing_img);
        mAliPayImg = (ImageView) findViewById(R.id.zhifubao_img);
        coinTv = (TextView) findViewById(R.id.coin);
        mCourseImage = (ImageView) findViewById(R.id.course_image);
        inputPasswordEt = (EditText) findViewById(R.id.input_password_et);
        backContainer = (RelativeLayout) findViewById(R.id.back_container);
        forgetPasswordTv = (TextView) findViewById(R.id.reset_password_tv);
        signTv = (TextView) findViewById(R.id.sign_tv);
        backContainer.setOnClickListener(this);
        mWXContainer.setOnClickListener(this);
        mAliPayContainer.setOnClickListener(this);
        signTv.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
    }

    /**
     * Shows either the password input with its reset link or the two payment rows, never both; on
     * tablets the pay-way hint follows the payment rows.
     */
    private void setDataByBalanceAdequate() {
        if (balanceAdequate){
            mAliPayContainer.setVisibility(View.GONE);
            mWXContainer.setVisibility(View.GONE);
            inputPasswordEt.setVisibility(View.VISIBLE);
            forgetPasswordTv.setVisibility(View.VISIBLE);
            if (PadUtils.isTablet(this)){
                selectPayWayTv.setVisibility(View.GONE);
            }
        }else{
            mAliPayContainer.setVisibility(View.VISIBLE);
            mWXContainer.setVisibility(View.VISIBLE);
            inputPasswordEt.setVisibility(View.GONE);
            forgetPasswordTv.setVisibility(View.GONE);
            if (PadUtils.isTablet(this)){
                selectPayWayTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the course fields from the launching intent; a missing extra is null, and a null cost
     * makes setData throw when it parses the number.
     */
    private void initData() {
        Intent intent = getIntent();
        mStartTime = intent.getStringExtra("start_time");
        mTeacherName = intent.getStringExtra("teacher_name");
        mCourseTitle = intent.getStringExtra("ctitle");
        mUrl = intent.getStringExtra("url");
        mCosts = intent.getStringExtra("costs");
        mCourseId = intent.getStringExtra("course_id");
        setDataByBalanceAdequate();
    }

    /**
     * Fills the views from the stored fields and loads the course image; the handler calls it
     * again after each balance refresh.
     */
    private void setData() {
        mTeacherNameTv.setText(mTeacherName);
        mCourseTitleTv.setText(mCourseTitle);
        // throws if the cost is not a number
        Integer.parseInt(mCosts);
        // The cost is shown twice with the yuan suffix and once bare; for example "50" gives "50元"
        // and "50".
        coinTv.setText(mCosts+"元");
        mBalanceTv.setText(mCosts + "元" );
        mStartTimeTv.setText(mStartTime);
        mPriceTv.setText("" + mCosts);
        mOptions = new DisplayImageOptions.Builder()//
                .showStubImage(R.mipmap.default_image)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.default_image)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_image) //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                              //设置下载的图片是否缓存在内存中
                .cacheOnDisc(false)                             //设置下载的图片是否缓存在SD卡中
                .build();
        // The image loads asynchronously, and the listener sets the bitmap only when loading
        // completes; on failure the view keeps whatever image it already had.
        ImageLoader.getInstance().loadImage(mUrl, mOptions, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mCourseImage.setImageBitmap(loadedImage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_container:
                finish();
                break;
            case R.id.sign_tv:
                try {
                    // A fresh Callback is registered before each request, so the order reply goes
                    // to the listener set most recently.
                    Callback callback = new Callback();
                    OkHttpClientManager.getInstance().setInfoListener(callback);
                    if(isAliPay){
                        // Alipay needs a numeric cost above zero and a course id; for example a
                        // cost of "0" sends nothing, and a non-numeric cost throws and is caught
                        // below.
                        if(mCosts!=null&&Integer.parseInt(mCosts)>0&&mCourseId!=null){
                            OkHttpClientManager.getInstance().getAlipayOrderInfo(mCosts, mCourseId);
                        }
                    }else{
                        // WeChat orders are requested only when the WeChat app is installed;
                        // otherwise a toast asks the user to install it first.
                        boolean isOk = api.isWXAppInstalled();
                        if(true == isOk){
                            OkHttpClientManager.getInstance().getWXParams(mCosts, mCourseId);
                        }else{
                            Toast.makeText(SignActivity.this,"未安装微信APP，请安装后再支付！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Selecting a row swaps the focus backgrounds and sets isAliPay, which decides the
            // next order request and how the handler launches payment.
            case R.id.wx_container:
                mAliPayImg.setBackgroundResource(R.drawable.pay_unfocus);
                mWXImg.setBackgroundResource(R.drawable.pay_focus);
                isAliPay = false;
                break;
            case R.id.zhifubao_container:
                mAliPayImg.setBackgroundResource(R.drawable.pay_focus);
                mWXImg.setBackgroundResource(R.drawable.pay_unfocus);
                isAliPay = true;
                break;
        }
    }

    /**
     * The password-retrieval result callbacks required by the interface do nothing on this screen.
     */
    @Override
    public void retrievePasswordSuccess() {

    }

    @Override
    public void retrievePasswordFailed() {

    }

    @Override
    public void toLoginActivity() {

    }

    @Override
    public void autoLogin(String phone, String verificationCode) {

    }

    /**
     * These getters pass the presenter values from the reset-password view, so resetPasswordView
     * must be set before the presenter calls any of them.
     */
    @Override
    public String validatePhoneNum() {
        return resetPasswordView.getPhoneCodeEt().getText().toString();
    }

    @Override
    public String getNewPassword() {
        return resetPasswordView.getSetPassword();
    }

    @Override

    public String getConfirmPassword() {
        return resetPasswordView.getConfirmPassword();
    }

    @Override
    public String getVerificationCode() {
        return resetPasswordView.getCodeEt().getText().toString();
    }

    @Override
    public TextView getVerificationCodeTv() {
        return resetPasswordView.getCodeTv();
    }

    @Override
    public EditText getPhoneCodeEt() {
        return resetPasswordView.getPhoneCodeEt();
    }

    @Override
    public String getOid() {
        // The organisation id comes from the shared SchoolInfoUtils field and is turned into a
        // string.
        return String.valueOf(SchoolInfoUtils.oid);
    }

    @Override
    public TextView getPhoneCodeTv() {
        return resetPasswordView.getPhoneTv();
    }

    /**
     * The handler is created while the activity is built on the main thread, so every branch can
     * touch views; callbacks reach it by message from whatever thread they run on.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == SDK_PAY_FLAG){
                // The Alipay SDK result arrives as a map of strings, which PayResult wraps so the
                // status and result text can be read.
                PayResult payResult = new PayResult((Map<String,String>)msg.obj);

                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    AlipayResultCallback callback = new AlipayResultCallback();
                    OkHttpClientManager.getInstance().setWxPayResultListener(callback);
                    // A 9000 status only ends the SDK flow; the order number saved when the order
                    // was created is sent to the server to confirm the payment.
                    OkHttpClientManager.getInstance().getAliPayResult(OrderUtils.alipayOrderno);
                } else {
                    Toast.makeText(SignActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 1) {
                if (mPayResultData.code.equals("0")) {
                    Toast.makeText(SignActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                    Intent intent = getIntent();
                    setResult(99, intent);
                    finish();
                }else{
                    Toast.makeText(SignActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }else if(msg.arg1 == 108){
                if(shapeLoadingDialog != null && shapeLoadingDialog.isShowing()){
                    shapeLoadingDialog.dismiss();
                }
                try{
                    setDataByBalanceAdequate();
                    setData();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(msg.arg1 == 109){
                if(shapeLoadingDialog != null && shapeLoadingDialog.isShowing()){
                    shapeLoadingDialog.dismiss();
                }
            }
            else if (msg.arg1 == 4) {
                if (customDialog != null && customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                Toast.makeText(SignActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 66) { // 调起APP
                // Code 66 launches the payment app chosen by isAliPay, using the order data a
                // callback has just stored.
                if (isAliPay) {
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(SignActivity.this);
                            // payV2 runs on the worker thread, and its result map comes back to
                            // this handler as an SDK_PAY_FLAG message.
                            Map<String, String> result = alipay.payV2(alipayData.data.response, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else if (!isAliPay) {
                    // The request fields are copied straight from the server's WeChat parameters,
                    // and the order number is saved in OrderUtils.orderno before the request is
                    // sent.
                    PayReq req = new PayReq();
                    req.appId = wxData.data.appid;
                    req.prepayId = wxData.data.prepay_id;
                    req.partnerId = wxData.data.mch_id;
                    req.nonceStr = wxData.data.nonce_str;
                    req.packageValue = wxData.data.package_name;
                    req.sign = wxData.data.sign;
                    req.timeStamp = wxData.data.timestamp;
                    OrderUtils.orderno = wxData.data.orderno;
                    api.sendReq(req);
                }
            } else {
                // Any other code, such as 2 from a failed order request or 5 from a failed
                // password check, shows the stored error if there is one.
                if (!TextUtils.isEmpty(mError)) {
                    Toast.makeText(SignActivity.this, mError, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * Receives the server's check of an Alipay order; on success the returned data becomes the
     * user's coin value, and a failure is ignored.
     */
    class AlipayResultCallback implements WXPayResultListener {

        @Override
        public void reqSuccess(Object t) {
            alipayResultData = (WXPayResultBean.Data)t;
            UserInfoUtils.coin = alipayResultData.data;
        }

        @Override
        public void reqFailed(Object t) {

        }
    }

    /**
     * On success the balance string is stored in UserInfoUtils before code 108 is posted, so the
     * handler redraws with the new value.
     */
    class UserCoinCallback implements UserCoinListener{

        @Override
        public void reqSuccess(Object response) {
            UserInfoUtils.coin = (String) response;
            Message message = handler.obtainMessage();
            message.arg1 = 108;
            handler.sendMessage(message);
        }

        @Override
        public void reqFailed(Object code) {
            Message message = handler.obtainMessage();
            message.arg1 = 109;
            handler.sendMessage(message);
        }
    }

    /**
     * Posts code 4 when the reset succeeds; on failure it stores the message first so the
     * handler's final branch can show it.
     */
    class RetrievePasswordCallback implements RetrievePasswordListener {
        @Override
        public void validateSuccessful(int flag) {
            Message message = handler.obtainMessage();
            message.arg1 = 4;
            handler.sendMessage(message);
        }

        @Override
        public void validateFailed(int flag, String errorMessage) {
            mError = errorMessage;
            Message message = handler.obtainMessage();
            message.arg1 = 5;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches the coin balance, but only resumes after the first show a
        // non-cancelable loading dialog, which the handler closes on code 108 or 109.
        if (isOnCreate){
            isOnCreate = false;
            UserCoinCallback callback = new UserCoinCallback();
            OkHttpClientManager.getInstance().setUserCoinListener(callback);
            OkHttpClientManager.getInstance().getUserCoin();
        }else {
            shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                    .cancelable(false)
                    .loadText("加载中...")
                    .build();
            shapeLoadingDialog.show();
            UserCoinCallback callback = new UserCoinCallback();
            OkHttpClientManager.getInstance().setUserCoinListener(callback);
            OkHttpClientManager.getInstance().getUserCoin();
        }
    }

    /**
     * Reply listener for the order and pay-result requests, which it tells apart by the code
     * argument.
     */
    class Callback implements InfoListener{

        @Override
        public void reqSuccess(int code, Object t) {

            if (code == OkHttpClientManager.COURSE_PAY){
                if(isAliPay){
                    // The reply is cast according to the current isAliPay value; for Alipay the
                    // order number is saved so the handler can check it after a 9000 status.
                    alipayData = (AlipayBean.Data) t;
                    OrderUtils.alipayOrderno = alipayData.data.orderno;
                    Message message = handler.obtainMessage();
                    message.arg1 = 66;
                    handler.sendMessage(message);
                } else {
                    wxData = (WXParamsBean.Data) t;
                    Message message = handler.obtainMessage();
                    message.arg1 = 66;
                    handler.sendMessage(message);
                }
            }else if (code == OkHttpClientManager.PAY_RESULT){
                mPayResultData = (WXPayResultBean.Data) t;
                Message message = handler.obtainMessage();
                message.arg1 = 1;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(int code, Object t) {
            // Only order failures are reported: the error text is stored, and code 2 then reaches
            // the handler's final branch.
            if (code == OkHttpClientManager.COURSE_PAY){
                mError = (String) t;
                Message message = handler.obtainMessage();
                message.arg1 = 2;
                handler.sendMessage(message);
                return;
            }
        }
    }

    /**
     * Handles the order reply like Callback, but for the WeChat parameters listener, and WeChat
     * success posts code 77 rather than 66.
     */
    class PayCallback implements WXParamsListener{

        @Override
        public void reqSuccess(Object response) {
            if(isAliPay){
                alipayData = (AlipayBean.Data) response;
                OrderUtils.alipayOrderno = alipayData.data.orderno;
                Message message = handler.obtainMessage();
                message.arg1 = 66;
                handler.sendMessage(message);
            } else {
                wxData = (WXParamsBean.Data) response;
                Message message = handler.obtainMessage();
                message.arg1 = 77;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(Object error) {
        }
    }

}
