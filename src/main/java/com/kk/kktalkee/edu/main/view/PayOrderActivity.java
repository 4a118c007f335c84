/*
 * Shows an order's course, amount and number, pays for it from the account balance with a payment
 * password, and lets the user reset that password. onCreate reads the cost, order number, title
 * and course id from the launching intent before initView and initData use them. Network replies
 * arrive through the inner Callback and RetrievePasswordCallback. These store the result or error
 * in fields and post a message whose arg1 picks a branch in handler, so every toast and balance
 * update happens in handler. On tablets, views are sized from the screen width and the reset form
 * opens in a dialog; on phones, RetrievePasswordActivity is started instead.
 */
package com.kk.kktalkee.edu.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.Utils.widget.CustomDialog;
import com.kk.kktalkee.edu.bean.CoursePayBean;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.listener.RetrievePasswordListener;
import com.kk.kktalkee.edu.login.model.IUserRetrievePassword;
import com.kk.kktalkee.edu.login.present.UserRetrievePasswordPresent;
import com.kk.kktalkee.edu.login.view.RetrievePasswordActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener, IUserRetrievePassword {

    private TextView mOrderNumTv;
    private TextView mOrderCourseTv;
    private TextView mOrderMoneyTv;
    private TextView payPasswordTv;
    private EditText payPasswordEt;
    private TextView forgetPasswordTv;
    private TextView mSignUp;
    /**
     * Order amount from the intent extra "cost". It is shown in initData and subtracted from the
     * balance after a successful payment, where Integer.parseInt needs it to be a whole number.
     */
    private String mCosts;
    private TextView mTitleCoin;
    private TextView mMoney;
    private TextView mBalance;
    private RelativeLayout mBack;
    private String mOrderNum;
    private TextView mTitle;
    private TextView mOrderDetailTv;
    private LinearLayout mCourseContainer;
    private LinearLayout mTotalContainer;
    private TextView mOrderPay;
    /**
     * Set by Callback.reqSuccess just before the arg1 1 message is sent, and read by handler; it
     * stays null until the first successful pay reply.
     */
    private CoursePayBean.Data mCoursePayData;
    /**
     * Screen width in pixels, set in onCreate. Every size scaled against 1920 in initView and
     * setPadParams comes from it, so it must be set before initView runs.
     */
    private int mWidth;
    private LinearLayout mRightC;
    private String mCourseTitle;
    private String mCourseId;
    /**
     * Error text from the last failed pay or reset reply. handler shows it for any arg1 other than
     * 1 and 4.
     */
    private String mError;
    /**
     * Created only when a tablet user taps forget-password. The IUserRetrievePassword getters
     * below read from it, so they need that dialog to have been opened first.
     */
    private ResetPayPasswordView resetPasswordView;
    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    private CustomDialog customDialog;

    /**
     * Replies are handled on the looper of the thread that created the activity, so views and
     * toasts are touched only there. arg1 1 is a pay reply and 4 is a successful pay-password
     * reset. Any other value, such as 2 from a failed pay or 5 from a failed reset, shows mError.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 1) {
                // pay_state "1" counts as paid. "2", "3" and "5" each show their own message, and
                // any other value shows a generic one.
                if (mCoursePayData.pay_state.equals("1")) {
                    Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    // The balance is kept as a string, so it is parsed, reduced by the order cost
                    // and turned back into text. For example, coin "500" and cost "120" give
                    // "380". A value that is not a whole number makes parseInt throw.
                    UserInfoUtils.coin = "" + (Integer.parseInt(UserInfoUtils.coin) - Integer.parseInt(mCosts));
                    // Only tablets show the balance in mMoney, so on phones only the stored value
                    // changes.
                    if (PadUtils.isTablet(PayOrderActivity.this)) {
                        mMoney.setText(UserInfoUtils.coin);
                    }
                } else if (mCoursePayData.pay_state.equals("2")) {
                    Toast.makeText(PayOrderActivity.this, "未设置支付密码", Toast.LENGTH_SHORT).show();
                } else if (mCoursePayData.pay_state.equals("3")) {
                    Toast.makeText(PayOrderActivity.this, "账户余额不足", Toast.LENGTH_SHORT).show();
                } else if (mCoursePayData.pay_state.equals("5")) {
                    Toast.makeText(PayOrderActivity.this, "支付密码错误", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayOrderActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.arg1 == 4) {
                Toast.makeText(PayOrderActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PayOrderActivity.this, mError, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_pay_order);

        // Phones get their layout adapted by CustomScreenS. Tablets are instead scaled by hand in
        // setPadParams, which initView calls.
        if (!PadUtils.isTablet(this)) {
            CustomScreenS.screenAdaptation(PayOrderActivity.this, R.id.root, (LinearLayout) findViewById(R.id.root));
        }

        // Resizes the window when the soft keyboard opens, and keeps the keyboard hidden when the
        // screen first appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);

        // Must be read before initView, which uses it to scale the order block's margin.
        mWidth = ScreenUtils.getScreenWidth(this);
        Intent intent = getIntent();
        mCosts = intent.getStringExtra("cost");
        mOrderNum = intent.getStringExtra("order_num");
        mCourseTitle = intent.getStringExtra("title");
        mCourseId = intent.getStringExtra("course_id");

        initView();
        initData();
    }

    /**
     * Turns sizes from a 1920-wide design into pixels: each value is mWidth times the design size
     * divided by 1920. Multiplying first means the integer division truncates only once. On a
     * 1280-pixel screen, 32 becomes 1280*32/1920 = 21 pixels.
     */
    private void setPadParams() {
        payPasswordEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);
        forgetPasswordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);
        payPasswordTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);
        mSignUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);
        mTitleCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);
        mMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 34 / 1920);
        mBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);

        // The casts assume mRightC sits in a RelativeLayout and mOrderDetailTv in a LinearLayout;
        // a different parent type would throw ClassCastException.
        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) mRightC.getLayoutParams();
        rightLayoutParams.rightMargin = mWidth * 20 / 1920;

        mBack.getLayoutParams().width = mWidth * 120 / 1920;
        mBack.getLayoutParams().height = mWidth * 120 / 1920;

        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 32 / 1920);

        mOrderDetailTv.getLayoutParams().height = mWidth * 100 / 1920;
        LinearLayout.LayoutParams orderDetailLayoutParams = (LinearLayout.LayoutParams) mOrderDetailTv.getLayoutParams();
        orderDetailLayoutParams.leftMargin = mWidth * 90 / 1920;

        // The course row's height scales with width too, so its share of the screen stays the same
        // across tablet sizes.
        mCourseContainer.getLayoutParams().height = mWidth * 260 / 1920;
        RelativeLayout.LayoutParams totalLayoutParams = (RelativeLayout.LayoutParams) mTotalContainer.getLayoutParams();
        totalLayoutParams.rightMargin = mWidth * 90 / 1920;

        mOrderPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 34 / 1920);
        mOrderPay.getLayoutParams().width = mWidth * 180 / 1920;
        mOrderPay.getLayoutParams().height = mWidth * 60 / 1920;

        mOrderDetailTv.getLayoutParams().height = mWidth * 100 / 1920;
        mOrderDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
        mOrderMoneyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
        mOrderCourseTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
        mOrderNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);

        // The balance text is set here and after a tablet payment, so it is filled only on tablets.
        mMoney.setText(UserInfoUtils.coin);
    }

    /**
     * Fills the three order lines from the intent extras. A missing extra is shown as the text
     * "null" after its label, because Java string concatenation prints null that way.
     */
    private void initData() {
        mOrderCourseTv.setText("购买课程：" + mCourseTitle);
        mOrderMoneyTv.setText("订单金额：" + mCosts);
        mOrderNumTv.setText("订单编号：" + mOrderNum);
    }

    private void initView() {
        mOrderNumTv = (TextView) findViewById(R.id.order_no);
        mOrderCourseTv = (TextView) findViewById(R.id.order_course);
        mOrderMoneyTv = (TextView) findViewById(R.id.order_money);
        payPasswordTv = (TextView) findViewById(R.id.pay_password_tv);
        payPasswordEt = (EditText) findViewById(R.id.pay_et);
        forgetPasswordTv = (TextView) findViewById(R.id.forget_password);
        mSignUp = (TextView) findViewById(R.id.sign_up);
        mTitleCoin = (TextView) findViewById(R.id.title_coin);
        mMoney = (TextView) findViewById(R.id.money);
        mBalance = (TextView) findViewById(R.id.balance);

        mBack = (RelativeLayout) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);

        mOrderDetailTv = (TextView) findViewById(R.id.order_detail_tv);
        mCourseContainer = (LinearLayout) findViewById(R.id.course_container);
        mTotalContainer = (LinearLayout) findViewById(R.id.total_container);
        mOrderPay = (TextView) findViewById(R.id.order_pay);

        // The order block gets a 90/1920 left margin on every device, not only on tablets.
        LinearLayout orderC = (LinearLayout) findViewById(R.id.order_c);
        LinearLayout.LayoutParams orderLayoutParams = (LinearLayout.LayoutParams) orderC.getLayoutParams();
        orderLayoutParams.leftMargin = mWidth * 90 / 1920;

        mRightC = (LinearLayout) findViewById(R.id.right_c);

        RadiusUtils.setStroke(payPasswordEt, Color.WHITE, Color.parseColor("#939393"), 2, 0);

        // setPadParams reads every view found above, so it is called only after all the lookups.
        if (PadUtils.isTablet(this)) {
            setPadParams();
        }

        mBack.setOnClickListener(this);
        mOrderPay.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.order_pay:
                // An empty password is stopped here and never sent.
                if (TextUtils.isEmpty(payPasswordEt.getText().toString())) {
                    Toast.makeText(this, "支付密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // A new Callback is set on the shared client before the request starts, so the
                    // pay reply reaches this screen.
                    InfoListener callback = new Callback();
                    OkHttpClientManager.getInstance().setInfoListener(callback);
                    OkHttpClientManager.getInstance().coursePay(mCourseId, payPasswordEt.getText().toString());
                }

                break;

            case R.id.forget_password:
                if (PadUtils.isTablet(this)) {
                    resetPasswordView = new ResetPayPasswordView(this);
                    customDialog = new CustomDialog(this, resetPasswordView.getResetPasswordView(), R.style.dialog);
                    customDialog.show();

                    resetPasswordView.getCloseContainer().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });

                    resetPasswordView.getCodeTv().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The verification code request goes through the presenter, which was
                            // built with this activity as its view.
                            mUserRetrievePasswordPresent.getVerificationCode();
                        }
                    });

                    resetPasswordView.getOkTv().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String phone = resetPasswordView.getPhoneCodeEt().getText().toString();
                            String password = resetPasswordView.getSetPassword();
                            String code = resetPasswordView.getCodeEt().getText().toString();
                            String confirm = resetPasswordView.getConfirmPassword();

                            // Fields are checked in order, and only the first empty one (or a
                            // confirmation that differs) is reported.
                            if (TextUtils.isEmpty(phone)) {
                                Toast.makeText(PayOrderActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(code)) {
                                Toast.makeText(PayOrderActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(password)) {
                                Toast.makeText(PayOrderActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(confirm)) {
                                Toast.makeText(PayOrderActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                            } else if (!password.equals(confirm)) {
                                Toast.makeText(PayOrderActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                            } else {
                                // As in the pay flow, the listener is set before the reset request
                                // is sent.
                                RetrievePasswordCallback callback = new RetrievePasswordCallback();
                                OkHttpClientManager.getInstance().setCodeListener(callback);
                                OkHttpClientManager.getInstance().retrievePayPassword(phone, password, code);
                            }
                        }
                    });
                } else {
                    startActivity(new Intent(this, RetrievePasswordActivity.class));
                }

                break;
        }
    }

    /**
     * Handles replies to the course-pay request and ignores other request types. Each branch
     * stores its data before sending the message, so handler finds the field already set.
     */
    class Callback implements InfoListener {

        @Override
        public void reqSuccess(int type, Object data) {
            if (type == OkHttpClientManager.COURSE_PAY) {
                mCoursePayData = (CoursePayBean.Data) data;

                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int type, Object data) {
            if (type == OkHttpClientManager.COURSE_PAY) {
                mError = (String) data;

                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Turns reset replies into handler messages. Success sends 4. Failure saves the error first
     * and then sends 5. The type argument is not used.
     */
    class RetrievePasswordCallback implements RetrievePasswordListener {

        @Override
        public void validateSuccessful(int type) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 4;
            handler.sendMessage(msg);
        }

        @Override
        public void validateFailed(int type, String error) {
            mError = error;

            Message msg = handler.obtainMessage();
            msg.arg1 = 5;
            handler.sendMessage(msg);
        }
    }

    /**
     * These getters read the reset dialog's fields directly, so they work only after a tablet user
     * has opened it.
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
    public void retrievePasswordSuccess() {

    }

    @Override
    public void retrievePasswordFailed() {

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
        // The organisation id comes from the shared SchoolInfoUtils value, turned into a string.
        return String.valueOf(SchoolInfoUtils.oid);
    }

    @Override
    public TextView getPhoneCodeTv() {
        return resetPasswordView.getPhoneTv();
    }

    @Override
    public void toLoginActivity() {

    }

    @Override
    public void autoLogin(String phone, String password) {

    }
}
