/*
 * Screen for resetting the pay password with a phone number, a verification code and a new
 * password entered twice. It serves as the view for UserRetrievePasswordPresent, which it asks for
 * a verification code when the code button is tapped. The OK button checks the four fields locally
 * and, if they pass, sends the reset through the shared OkHttpClientManager with a
 * RetrievePasswordCallback attached. That callback reports back by posting a Message to handler.
 * The handler shows a toast and closes the screen on success, or shows the stored error text on
 * failure.
 */
package com.kk.kktalkee.edu.main.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenType;
import com.kk.kktalkee.edu.listener.RetrievePasswordListener;
import com.kk.kktalkee.edu.login.model.IUserRetrievePassword;
import com.kk.kktalkee.edu.login.present.UserRetrievePasswordPresent;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

public class RetrievePayPasswordActivity extends BaseActivity implements IUserRetrievePassword, View.OnClickListener {

    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    private EditText mPhoneNumEt;
    private EditText mVerificationCodeEt;
    private TextView mVerificationCodeTv;
    private EditText mNewPasswordEt;
    private EditText mConfirmPasswordEt;
    private TextView mOkTv;
    private RelativeLayout mBack;
    /**
     * Error text from the last failed reset. RetrievePasswordCallback writes it just before
     * posting its message, and handler reads it to show the toast.
     */
    private String mError;
    // arg1 == 4 means the pay password was reset, anything else shows mError
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 4) {
                Toast.makeText(RetrievePayPasswordActivity.this, "重置支付密码成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(RetrievePayPasswordActivity.this, mError, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById calls in _initView depend on this layout having been set first.
        setContentView(R.layout.activity_pay_password, R.id.root, ScreenType.FULL_VERTICAL_BAR_S);
        Window window = getWindow();
        // ADJUST_RESIZE shrinks the window when the keyboard opens so the fields stay reachable;
        // STATE_HIDDEN keeps the keyboard closed when the screen first appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before the listeners below are attached, since mOkTv and mVerificationCodeTv
        // are null until it finds them.
        _initView();

        mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);

        mOkTv.setOnClickListener(this);
        mVerificationCodeTv.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public String validatePhoneNum() {
        return mPhoneNumEt.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return mNewPasswordEt.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return mConfirmPasswordEt.getText().toString();
    }

    @Override
    public String getVerificationCode() {
        return mVerificationCodeEt.getText().toString();
    }

    @Override
    public TextView getVerificationCodeTv() {
        return mVerificationCodeTv;
    }

    @Override
    public String getOid() {
        // Concatenating with an empty string turns the static value into its text form for the
        // presenter.
        return SchoolInfoUtils.oid + "";
    }

    private void _initView() {

        mPhoneNumEt = (EditText) findViewById(R.id.input_phone_number);
        mVerificationCodeEt = (EditText) findViewById(R.id.verification_code_et);
        mVerificationCodeTv = (TextView) findViewById(R.id.verification_code_tv);
        mNewPasswordEt = (EditText) findViewById(R.id.new_password_et);
        mConfirmPasswordEt = (EditText) findViewById(R.id.confirm_password_et);
        mOkTv = (TextView) findViewById(R.id.ok_tv);
        mBack = (RelativeLayout) findViewById(R.id.back);
        // The back button closes the screen through the R.id.back case in onClick.
        mBack.setOnClickListener(this);

        RadiusUtils.setRadius(mOkTv, Color.parseColor("#43bbff"), 10);
        RadiusUtils.setStroke(mVerificationCodeTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 20);
    }

    @Override
    public void retrievePasswordSuccess() {

    }

    @Override
    public void retrievePasswordFailed() {

    }

    @Override
    public EditText getPhoneCodeEt() {
        return null;
    }

    @Override
    public TextView getPhoneCodeTv() {
        return null;
    }

    @Override
    public void autoLogin(String telNum, String password) {

    }

    @Override
    public void toLoginActivity() {

    }

    class RetrievePasswordCallback implements RetrievePasswordListener {
        @Override
        public void validateSuccessful(int result) {
            // obtainMessage takes a recycled Message already targeted at handler; result is not
            // passed along, only the fixed success code 4.
            Message message = handler.obtainMessage();

            message.arg1 = 4;
            handler.sendMessage(message);
        }

        @Override
        public void validateFailed(int flag, String error) {
            // Stored before the message is sent so handleMessage finds this text; flag is not
            // used.
            mError = error;
            Message message = handler.obtainMessage();

            // 5 is simply a value other than 4, which handleMessage treats as failure.
            message.arg1 = 5;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.ok_tv:
                // Texts are read from the fields directly rather than through the getters above;
                // getText().toString() does not yield null, so isEmpty below tests for empty
                // strings.
                String phoneNum = mPhoneNumEt.getText().toString();
                String verificationCode = mVerificationCodeEt.getText().toString();
                String newPassword = mNewPasswordEt.getText().toString();
                String confirmPassword = mConfirmPasswordEt.getText().toString();

                // Fields are checked top to bottom, and only the first empty one (or a
                // confirmation that differs) is reported.
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(verificationCode)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newPassword)) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!newPassword.equals(confirmPassword)) {
                    // Reached only when both passwords are present but differ under an exact,
                    // case-sensitive, untrimmed comparison, for example "abc" against "abc ".
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The request is sent only when every check above passes; the callback is
                    // registered on the singleton before the call so its result can reach handler.
                    RetrievePasswordCallback retrievePasswordCallback = new RetrievePasswordCallback();
                    OkHttpClientManager.getInstance().setCodeListener(retrievePasswordCallback);
                    // Argument order is phone, new password, then code, which differs from the
                    // order the fields appear in.
                    OkHttpClientManager.getInstance().retrievePayPassword(phoneNum, newPassword, verificationCode);
                }

                break;
            case R.id.verification_code_tv:
                // Hands the verification code request to the presenter; this activity does no
                // local check of the phone field first.
                mUserRetrievePasswordPresent.getVerificationCode();

                break;
        }
    }
}
