/*
 * Runs the password reset screen: the user picks a school, then enters a phone number, an SMS code
 * and the new password twice. A presenter built in onCreate does the validation and requests, and
 * reads the inputs back through the interface getters. Results come back through toLoginActivity
 * and the LoginCallback, which post Messages with arg1 codes 1, 2 or 3 to the handler. The handler
 * then shows toasts or changes screens on the thread that created the activity. The school name
 * shown is the static SchoolInfoUtils.oName, which SchoolInfoActivity writes.
 */
package com.kk.kktalkee.edu.login.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenType;
import com.kk.kktalkee.edu.app.TBApplication;
import com.kk.kktalkee.edu.listener.LoginListener;
import com.kk.kktalkee.edu.login.model.IUserRetrievePassword;
import com.kk.kktalkee.edu.login.present.UserRetrievePasswordPresent;
import com.kk.kktalkee.edu.main.view.BaseActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

public class RetrievePasswordActivity extends BaseActivity implements IUserRetrievePassword, View.OnClickListener {

    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    private TextView mSchoolSiteEt;
    private RelativeLayout mSchoolUrlContainer;
    private EditText mPhoneNumEt;
    private EditText mVerificationCodeEt;
    private EditText mNewPasswordEt;
    private EditText mConfirmPasswordEt;
    private TextView mOkTv;
    private TextView mVerificationCodeTv;
    private RelativeLayout mBack;
    private String mLoginError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses BaseActivity's overload, which also takes the root view id and a screen type for
        // layout adaptation.
        setContentView(R.layout.activity_forget_password,R.id.root,ScreenType.FULL_VERTICAL_BAR_S);
        // The keyboard stays hidden on entry, and the window resizes when it opens so the lower
        // fields and the OK button remain reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //绑定布局控件
        _initView();
        // Created after _initView, so every view the presenter reads through the getters is bound
        // before any click can reach it.
        mUserRetrievePasswordPresent = new UserRetrievePasswordPresent(this);
        mOkTv.setOnClickListener(this);
        mVerificationCodeTv.setOnClickListener(this);
        mSchoolSiteEt.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart rather than onCreate so that a school picked in SchoolInfoActivity shows
        // up when that screen finishes and this one returns.
        mSchoolSiteEt.setText(SchoolInfoUtils.oName);
    }
    //输入的手机号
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

    //重新获取短信验证码按钮
    @Override
    public TextView getVerificationCodeTv() {
        return mVerificationCodeTv;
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
    public String getOid() {
        // Returns the displayed school name copied from SchoolInfoUtils.oName, not the numeric
        // SchoolInfoUtils.oid.
        return mSchoolSiteEt.getText().toString();
    }

    @Override
    public void retrievePasswordSuccess() {

    }

    @Override
    public void retrievePasswordFailed() {

    }
    //修改密码成功之后用handler发送消息提示,并关闭界面
    @Override
    public void toLoginActivity() {
        // Code 2 makes the handler show the "password changed" toast; the message is handled
        // later, so finish() below is requested before the toast appears.
        Message message = handler.obtainMessage();
        message.arg1 = 2;
        handler.sendMessage(message);
        finish();
    }

    @Override
    public void autoLogin(String account, String password) {
        // The callback is registered before loginWithoutOid starts. On success it posts code 1,
        // which opens MainActivity. On failure it stores the error text and posts code 3.
        LoginCallback loginCallback = new LoginCallback();
        OkHttpClientManager.getInstance().setLoginListener(loginCallback);
        OkHttpClientManager.getInstance().loginWithoutOid(account, password, false);
    }

    private void _initView() {
        mSchoolSiteEt = (TextView) findViewById(R.id.url_et);
        mSchoolUrlContainer = (RelativeLayout) findViewById(R.id.url_container);
        mPhoneNumEt = (EditText) findViewById(R.id.input_phone_number);
        mVerificationCodeEt = (EditText) findViewById(R.id.verification_code_et);
        mVerificationCodeTv = (TextView) findViewById(R.id.verification_code_tv);
        mNewPasswordEt = (EditText) findViewById(R.id.new_password_et);
        mConfirmPasswordEt = (EditText) findViewById(R.id.confirm_password_et);
        mOkTv = (TextView) findViewById(R.id.ok_tv);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        // The OK button gets a filled blue rounded background, and the code button a white fill
        // with a blue stroke.
        RadiusUtils.setRadius(mOkTv, Color.parseColor("#43bbff"), 10);
        RadiusUtils.setStroke(mVerificationCodeTv, Color.WHITE,Color.parseColor("#43bbff"),2,20);
    }

    @Override
    public void onClick(View v) {
        // The back container, OK button, code button and school field all share this listener and
        // are told apart by view id.
        switch (v.getId()) {
            case R.id.ok_tv:
                mUserRetrievePasswordPresent.validate();
                break;
            case R.id.verification_code_tv:
                mUserRetrievePasswordPresent.getVerificationCode();
                break;
            // Tapping the school field opens the chooser, and onStart refreshes the name on
            // return.
            case R.id.url_et:
                toSchoolInfoActivity();
                break;
            case R.id.back:
                finish();
                break;

        }
    }

    private void toSchoolInfoActivity() {
        Intent intent = new Intent(this, SchoolInfoActivity.class);
        startActivity(intent);
    }

    /**
     * arg1 codes: 1 means login succeeded, so MainActivity opens and this screen closes; 2 means
     * the password was changed, so a toast shows; 3 means login failed, so mLoginError is toasted;
     * any other value is ignored.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                Intent intent = new Intent(RetrievePasswordActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.arg1 == 3) {
                // The application context is used here, so the toast does not depend on this
                // activity still being alive.
                Toast.makeText(TBApplication.getAppContext(), mLoginError, Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 2) {
                Toast.makeText(RetrievePasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //登录回调
    class LoginCallback implements LoginListener {
        @Override
        public void loginSuccess(Object obj, boolean autoLogin) {
            Message message = handler.obtainMessage();
            message.arg1 = 1;
            handler.sendMessage(message);
        }

        @Override
        public void loginFailed(String errorInfo) {
            // The error goes into a field rather than the Message, so it must be stored before
            // sending, because the handler reads mLoginError when it runs.
            mLoginError = errorInfo;
            Message message = handler.obtainMessage();
            message.arg1 = 3;
            handler.sendMessage(message);
        }
    }
}
