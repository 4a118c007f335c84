/*
 * Runs the login screen and sends the user on to the next screen. The typed values reach
 * UserLoginPresent and UserRetrievePasswordPresent through the IUserLoginView and
 * IUserRetrievePassword getters. Those presenters call back into showLoading, toMainActivity,
 * toLoginActivity and toLoginView. Most behaviour branches on PadUtils.isTablet: tablets get a
 * reset-password dialog and an in-place organization dropdown, while phones open separate
 * activities. Organization lists arrive through InfoCallback, which stores the list or the error
 * in fields and posts to organizationHand. A dropdown choice is written into the static
 * SchoolInfoUtils fields, and resetPasswordFlag decides whether the choice fills the reset dialog
 * or the register form.
 */
package com.kk.kktalkee.edu.login.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.ui.join.JoinSelectActivity;
import com.gensee.utils.PreferUtil;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.StringUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.app.TBApplication;
import com.kk.kktalkee.edu.bean.SchoolInfoBean;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.login.model.IUserLoginView;
import com.kk.kktalkee.edu.login.model.IUserRetrievePassword;
import com.kk.kktalkee.edu.login.present.UserLoginPresent;
import com.kk.kktalkee.edu.login.present.UserRetrievePasswordPresent;
import com.kk.kktalkee.edu.main.view.AreaView;
import com.kk.kktalkee.edu.main.view.BaseActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;
import com.kk.kktalkee.edu.main.view.UserAgreementView;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.mingle.widget.ShapeLoadingDialog;

import java.util.List;

/**
 * <登陆界面>
 */

public class LoginActivity extends BaseActivity implements IUserLoginView,IUserRetrievePassword, View.OnClickListener {

     private TextView mPhoneLoginPanel;
    private TextView mUserLoginPanel;
    private TextView mResetPasswordView;
    private TextView mForgetPassword;
    private RelativeLayout mRegisterContainer;
    private EditText mUserNameEt;
    private EditText mPasswordEt;
    private TextView mLoginTv;
    private View mLoginContainer;
    private TextView mAccountText;
    private ShapeLoadingDialog shapeLoadingDialog;
    private UserLoginPresent mUserLoginPresent;
    private TextView mUserAgreementTv;
    private int mWidth;
    /**
     * 1 means account login and 2 means phone login. It is switched by the two panel titles in
     * onClick, passed to the presenter by login, and saved to preferences by _toMainActivity.
     */
    private int mLoginType;
    private RelativeLayout mRegisterSchoolUrlContainer;
    private TextView mRegisterSchoolSiteEt;
    private EditText mRegisterCodeEt;
    private EditText mRegisterPhoneNumEt;
    private EditText mRegisterPasswordEt;
    private EditText mRegisterUserNameEt;
    private EditText mRegisterPasswordAgainEt;
    private TextView mRegisterCodeTv;

    private View mLoginLabel;
    private View mPhoneLoginLabel;
    private TextView mLoginTitle;
    private TextView mRegisterTitle;
    private RelativeLayout mBack;
    private ImageView mRegisterSchoolImage;
    private EditText mTestEt;
    /**
     * organizationHand reads this to choose between showing the dropdown (null) and toasting the
     * message.
     */
    private String mErrorInfo;
    /**
     * Last list from a successful organization request; itemClickListener indexes it by the tapped
     * dropdown position.
     */
    private List<SchoolInfoBean.Data> mInfoList;
    private SpinnerPopWindow mSpinnerPopWindow;
    private ResetPasswordView resetPasswordView;
    /**
     * Shared by the reset-password and user-agreement dialogs, so whichever opened last is the one
     * that handler and organizationHand check.
     */
    private AlertDialog customDialog;
    /**
     * Set to true before an organization request starts; itemClickListener applies a selection
     * only while it is true.
     */
    private boolean isOid = false;
    private UserRetrievePasswordPresent mUserRetrievePasswordPresent;
    private View mScanLogin;
    private String mType;
    private AreaView mAreaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        super.onCreate(savedInstanceState);
        mWidth = ScreenUtils.getScreenWidth(this);
        ScreenOrientationUtils.setScreenOrientation(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_login);
        // The tablet layout's root is a LinearLayout and the phone layout's root is a
        // RelativeLayout, so each cast must match the layout being inflated.
        if (PadUtils.isTablet(this)) {
            CustomScreen.screenAdaptation(this, R.id.root, (LinearLayout) findViewById(R.id.root));
        } else {
            CustomScreenS.screenAdaptation(this, R.id.root, (RelativeLayout) findViewById(R.id.root));
        }
        // Created before _initView so the reset-password flow started from onClick can use it.
        mUserRetrievePasswordPresent=new UserRetrievePasswordPresent(this);
        _initView();
        _initData();
        // _initView finds reset_password_tv only on tablets and forget_password only on phones, so
        // only the matching one can be registered here; the other field stays null.
        if (PadUtils.isTablet(this)) {
            mResetPasswordView.setOnClickListener(this);
        } else {
            mForgetPassword.setOnClickListener(this);
        }
        mLoginTv.setOnClickListener(this);
        mPhoneLoginPanel.setOnClickListener(this);
        mUserLoginPanel.setOnClickListener(this);
        mUserLoginPresent = new UserLoginPresent(this);
       // mLoginTitle is only looked up on phones, so it is null on tablets.
       if (!PadUtils.isTablet(this)) mLoginTitle.setOnClickListener(this);
        mScanLogin = findViewById(R.id.scan_login);
        mScanLogin.setOnClickListener(this);
    }

    /**
     * Pre-fills the account field. On phones, the login container is forced visible when the
     * "login" extra is absent or equals "登录", "0" or "1"; any other value leaves the visibility
     * the layout defines.
     */
    private void _initData() {
        mUserNameEt.setText(UserInfoUtils.userName);
        if (!PadUtils.isTablet(this)) {
            mType = getIntent().getStringExtra("login");
            if (mType == null || mType.equals("登录") || mType.equals("0") || mType.equals("1")) {
                _visiableLoginContainer();
            }
        }
    }

    /**
     * Runs after _initData on every return to the screen, so a non-empty UserInfoUtils.userName
     * makes the field show UserInfoUtils.userLogin instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(UserInfoUtils.userName)) {
            mUserNameEt.setText(UserInfoUtils.userLogin);
        }
    }

    /**
     * Stretches the login image to the full screen height and makes a tap on it dismiss the
     * keyboard.
     */
    private void setPadParams() {
        ImageView imageView = (ImageView) findViewById(R.id.login_img);
        imageView.getLayoutParams().height = ScreenUtils.getScreenHeight(this);
        hideSoftInput(imageView);
    }

    /**
     * Installs a click listener that replaces any listener already on v. The keyboard is hidden
     * using the tapped view's window token.
     */
    private void hideSoftInput(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**隐藏软件盘**/
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    /**
     * Non-cancelable, so the user cannot close it while a login request runs; only hideLoading
     * dismisses it.
     */
    private void loadingDialog() {
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .cancelable(false)
                .loadText("登录中...")
                .build();
    }

    /**
     * Must run before onCreate attaches listeners. Views that belong to the other device type are
     * left null.
     */
    private void _initView() {
        mLoginContainer = findViewById(R.id.login_container);
        mRegisterContainer = (RelativeLayout) findViewById(R.id.register_container);
        mUserNameEt = (EditText) findViewById(R.id.userName_et);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mLoginTv = (TextView) findViewById(R.id.login_tv);
        mPhoneLoginPanel = (TextView) findViewById(R.id.phone_login_title);
        if (PadUtils.isTablet(this)) {
            mAccountText = (TextView) findViewById(R.id.user_name);
        } else {
            mAccountText = (TextView) findViewById(R.id.userName_image);
        }

        mUserLoginPanel = (TextView) findViewById(R.id.username_login_title);
        mUserLoginPanel.setTextColor(Color.parseColor("#43bbff"));
        // Starts at 1 to match the account panel, which is highlighted as the default on the line
        // above.
        mLoginType = 1;
        if (!PadUtils.isTablet(this)) {
            mLoginTitle = (TextView) findViewById(R.id.login_title);
        }

        RadiusUtils.setRadius(mLoginTv, Color.parseColor("#43bbff"), 10);
        mUserAgreementTv = (TextView) findViewById(R.id.user_agreement);
        mRegisterSchoolUrlContainer = (RelativeLayout) findViewById(R.id.register_url_container);
        mRegisterSchoolSiteEt = (TextView) findViewById(R.id.register_url_et);
        mRegisterSchoolSiteEt.setText(SchoolInfoUtils.oName);
        mRegisterCodeEt = (EditText) findViewById(R.id.register_code_et);
        mRegisterPasswordEt = (EditText) findViewById(R.id.register_password_et);
        mRegisterPasswordAgainEt = (EditText) findViewById(R.id.register_password_again_et);
        mRegisterPhoneNumEt = (EditText) findViewById(R.id.register_phone_et);
        mRegisterCodeTv = (TextView) findViewById(R.id.register_code_tv);
        mRegisterSchoolImage = (ImageView) findViewById(R.id.register_school_image);
        mRegisterUserNameEt = (EditText) findViewById(R.id.register_username_et);
        // Built here so shapeLoadingDialog exists before the presenter can call showLoading.
        loadingDialog();
        if (PadUtils.isTablet(this)) {
            hideSoftInput((LinearLayout) findViewById(R.id.root));
            mResetPasswordView = (TextView) findViewById(R.id.reset_password_tv);
            mLoginLabel = findViewById(R.id.login_label);
            mPhoneLoginLabel = findViewById(R.id.phoneLogin_label);
            setPadParams();
        } else {
            hideSoftInput((RelativeLayout) findViewById(R.id.root));
            mTestEt = (EditText) findViewById(R.id.test_et);
            mTestEt.setText(SchoolInfoUtils.baseUrl);
            mForgetPassword = (TextView) findViewById(R.id.forget_password);
            mBack = (RelativeLayout) findViewById(R.id.back);
            mBack.setOnClickListener(this);
            RadiusUtils.setRadius(mLoginTv, Color.parseColor("#43bbff"), 10);
            // Holds the same "login" extra, which _toMainActivity hands back to MainActivity
            // unless toMainActivity overwrites it with "0".
            mIndex = getIntent().getStringExtra("login");
        }

        RadiusUtils.setStroke(mRegisterCodeTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 20);
        mUserAgreementTv.setOnClickListener(this);
        mRegisterSchoolUrlContainer.setOnClickListener(this);

    }

    /**
     * Sends the text of mTestEt, pre-filled with SchoolInfoUtils.baseUrl, as the "url" extra.
     * mTestEt is found only on phones, so only phone branches call this.
     */
    private void toSchoolInfoActivity() {
        Intent intent = new Intent(LoginActivity.this, SchoolInfoActivity.class);
        intent.putExtra("url", mTestEt.getText().toString());
        startActivity(intent);
    }

    private void _visiableLoginContainer() {
        mLoginContainer.setVisibility(View.VISIBLE);
        mRegisterContainer.setVisibility(View.GONE);
        if (!PadUtils.isTablet(this)) {
            mLoginTitle.setText("登录");
        }
    }

    private void _visiableRegisterContainer() {
    }

    @Override
    public String getUserName() {
        return mUserNameEt.getText().toString();
    }

    @Override
    public String getPassword() {
        return mPasswordEt.getText().toString();
    }

    @Override
    public String getPhoneNum() {
        return mRegisterPhoneNumEt.getText().toString();
    }

    @Override
    public String getRegisterUserName() {
        return mRegisterUserNameEt.getText().toString();
    }

    @Override
    public String getCode() {
        return mRegisterCodeEt.getText().toString();
    }

    @Override
    public String getRegisterPassword() {
        return mRegisterPasswordEt.getText().toString();
    }

    @Override
    public String getRegisterAgainPassword() {
        return mRegisterPasswordAgainEt.getText().toString();
    }

    /**
     * This getter and the other reset getters below read from resetPasswordView, which exists only
     * after the tablet reset dialog has been opened in onClick.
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

    /**
     * Returns the dialog's code button while the reset flow is active, and the register form's
     * button otherwise.
     */
    @Override
    public TextView getVerificationCodeTv() {
        if (resetPasswordFlag){
            return resetPasswordView.getCodeTv();
        }
        return mRegisterCodeTv;
    }

    /**
     * Returns the static id that itemClickListener last stored from a dropdown choice.
     */
    @Override
    public int getSchoolId() {
        return SchoolInfoUtils.oid;
    }

    @Override
    public int getLoginType() {
        return mLoginType;
    }

    @Override
    public EditText getPhoneCodeEt() {
        return resetPasswordView.getPhoneCodeEt();
    }

    @Override
    public String getOid() {
        return resetPasswordView.getOrganizationEt().getText().toString();
    }

    @Override
    public TextView getPhoneCodeTv() {
        return resetPasswordView.getPhoneTv();
    }

    @Override
    public void retrievePasswordSuccess() {
    }

    @Override
    public void retrievePasswordFailed() {

    }

    @Override
    public boolean isAuto() {
        return false;
    }

    @Override
    public void autoLogin(String userName, String password) {
    }

    /**
     * Posts arg1 = 2, which handler turns into a password-changed toast and closes the reset
     * dialog if it is open.
     */
    @Override
    public void toLoginActivity() {
        Message message = handler.obtainMessage();
        message.arg1 = 2;
        handler.sendMessage(message);
    }

    @Override
    public void clearUserName() {
        mUserNameEt.setText("");
    }

    @Override
    public void clearPassword() {
        mPasswordEt.setText("");
    }

    /**
     * "organization" opens OrganizationActivity and finishes this screen. Any other type sets
     * mIndex to "0" before going to MainActivity.
     */
    @Override
    public void toMainActivity(String type) {
        if (type.equals("organization")) {
            Intent intent = new Intent(LoginActivity.this, OrganizationActivity.class);
            startActivity(intent);
            finish();
        } else {
            mIndex = "0";
            _toMainActivity();
        }
    }

    @Override
    public void showFailError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        shapeLoadingDialog.show();
    }

    @Override
    public void hideLoading() {
        shapeLoadingDialog.dismiss();
    }

    /**
     * Tablets just close the screen; phones go to MainActivity with the current mIndex.
     */
    @Override
    public void onBackPressed() {
        if (PadUtils.isTablet(this)) {
            finish();
        } else {
            _toMainActivity();
        }
    }

    /**
     * arg1 == 2 confirms a password change. Any other value, including the 0 sent by toLoginView,
     * clears all five register fields.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 2) {
                Toast.makeText(LoginActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                if (customDialog != null) {
                    if (customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }
            } else {
                mRegisterUserNameEt.setText("");
                mRegisterCodeEt.setText("");
                mRegisterPhoneNumEt.setText("");
                mRegisterPasswordEt.setText("");
                mRegisterPasswordAgainEt.setText("");
            }

        }
    };


    /**
     * The credentials passed in are not used; only the field-clearing message is sent.
     */
    @Override
    public void toLoginView(String userName, String password) {
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_agreement:
                showUserAgreementView();
                break;
            case R.id.login_tv:
                login(mLoginType);
                break;
            case R.id.back:
                _toMainActivity();
                break;
            // Switches to phone login: swaps the highlight colours, relabels the account field as
            // phone, and sets type 2 for the next login.
            case R.id.phone_login_title:
                mUserLoginPanel.setTextColor(Color.parseColor("#ff000000"));
                mPhoneLoginPanel.setTextColor(Color.parseColor("#43bbff"));
                mAccountText.setText("手机");
                if (PadUtils.isTablet(this)) {
                    mLoginLabel.setVisibility(View.GONE);
                    mPhoneLoginLabel.setVisibility(View.VISIBLE);
                }
                mLoginType = 2;
                break;
            case R.id.username_login_title:
                mUserLoginPanel.setTextColor(Color.parseColor("#43bbff"));
                mPhoneLoginPanel.setTextColor(Color.parseColor("#ff000000"));
                mAccountText.setText("账号");
                if (PadUtils.isTablet(this)) {
                    mLoginLabel.setVisibility(View.VISIBLE);
                    mPhoneLoginLabel.setVisibility(View.GONE);
                }
                mLoginType = 1;
                break;
            // Tablet only. The dialog is shown before its window content is replaced, because
            // AlertDialog installs its own content when it is first shown and a later
            // setContentView overrides that.
            case R.id.reset_password_tv:
                resetPasswordView = new ResetPasswordView(this);
                customDialog = new AlertDialog.Builder(this).create();
                customDialog.setCancelable(false);
                customDialog.show();
                // AlertDialog sets FLAG_ALT_FOCUSABLE_IM by default, which would keep the keyboard
                // from opening for the dialog's EditTexts.
                customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                customDialog.getWindow().setContentView(resetPasswordView.getResetPasswordView());
                WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
                // Multiplying before dividing keeps precision; with integer division a 1920-wide
                // screen gives 860 by 730, and a 1280-wide one gives 573 by 486.
                lp.width = ScreenUtils.getScreenWidth(this) * 860 / 1920;
                lp.height = ScreenUtils.getScreenWidth(this) * 730 / 1920;
                customDialog.getWindow().setAttributes(lp);
                // A default ColorDrawable has colour 0, which is transparent, so the custom view's
                // own background shows without the dialog frame.
                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

                // Makes organization results and getVerificationCodeTv target the dialog rather
                // than the register form.
                resetPasswordFlag=true;

                // Requests the organization list again; the result reaches organizationHand, where
                // the dropdown is anchored under this container.
                resetPasswordView.getOrganizationContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isOid = true;
                        InfoCallback infoCallback = new InfoCallback();
                        OkHttpClientManager.getInstance().setInfoListener(infoCallback);
                        OkHttpClientManager.getInstance().getOrganizationList();
                    }
                });
                resetPasswordView.getCloseContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });

                resetPasswordView.getCodeTv().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUserRetrievePasswordPresent.getVerificationCode();
                            }
                        }
                );

                resetPasswordView.getOkTv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUserRetrievePasswordPresent.validate();
                    }
                });

                break;
            case R.id.url_container:
                if (!PadUtils.isTablet(this)) {
                    toSchoolInfoActivity();
                }
                break;
            case R.id.register_code_tv:
                mUserLoginPresent.getVerificationCode();
                break;
            // Clears resetPasswordFlag so the organization result fills the register form instead
            // of the dialog.
            case R.id.url_et:
                isOid = true;
                resetPasswordFlag=false;
                InfoCallback infoCallback = new InfoCallback();
                OkHttpClientManager.getInstance().setInfoListener(infoCallback);
                OkHttpClientManager.getInstance().getOrganizationList();
                break;
            case R.id.forget_password:
                Intent intent = new Intent(this, RetrievePasswordActivity.class);
                startActivity(intent);
                break;
            // On tablets the organization list is fetched and shown as a dropdown; on phones
            // SchoolInfoActivity is opened instead.
            case R.id.register_url_container:
                isOid = true;
                if (PadUtils.isTablet(this)) {
                    InfoCallback infoCallback1 = new InfoCallback();
                    OkHttpClientManager.getInstance().setInfoListener(infoCallback1);
                    OkHttpClientManager.getInstance().getOrganizationList();
                } else {
                    toSchoolInfoActivity();
                }
                break;
            case R.id.scan_login:
                startActivity(new Intent(LoginActivity.this, JoinSelectActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads SchoolInfoUtils.oName on every start, so a school picked in SchoolInfoActivity
     * appears when the user returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mRegisterSchoolSiteEt.setText(SchoolInfoUtils.oName);
    }

    /**
     * Tablets show a cancelable dialog sized the same as the reset dialog; phones open
     * UserAgreementActivity.
     */
    private void showUserAgreementView() {
        if (PadUtils.isTablet(this)) {
            UserAgreementView userAgreementView = new UserAgreementView(this);
            customDialog = new AlertDialog.Builder(this).create();
            customDialog.setCancelable(true);
            customDialog.show();
            //设置窗口的内容页面setContentView(view)
            customDialog.getWindow().setContentView(userAgreementView.getUserAgreementView());

            WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
            lp.width = ScreenUtils.getScreenWidth(this) * 860 / 1920;
            lp.height = ScreenUtils.getScreenWidth(this) * 730 / 1920;
            customDialog.getWindow().setAttributes(lp);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        } else {
            Intent intent = new Intent(this, UserAgreementActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Checks run in order: empty account, empty password, then StringUtils.isLetterDigit on the
     * password. A password that fails that check gets the generic wrong-credentials toast without
     * reaching the presenter.
     */
    private void login(int loginType) {
        if (TextUtils.isEmpty(mUserNameEt.getText().toString())) {
            Toast.makeText(this, "用户名/手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPasswordEt.getText().toString())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isLetterDigit(mPasswordEt.getText().toString())) {
            Toast.makeText(TBApplication.getAppContext(), "用户名/手机号或密码错误", Toast.LENGTH_SHORT).show();
        } else {
            mUserLoginPresent.login(loginType);
        }
    }

    /**
     * finish only schedules destruction, so the login type is still saved after it.
     */
    private void _toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("login", mIndex);
        startActivity(intent);
        finish();
        PreferUtil.getIns().putLoginType(getLoginType());
    }

    /**
     * The handler is created with the activity, so messages run on that thread's looper even when
     * InfoCallback fires elsewhere.
     */
    Handler organizationHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Clears resetPasswordFlag unless the reset dialog is still showing, so a flag left
            // over from a closed dialog cannot redirect the dropdown.
            if (customDialog != null) {
                if (customDialog.isShowing()) {

                } else {
                    resetPasswordFlag = false;
                }
            } else {
                resetPasswordFlag = false;
            }
            // mErrorInfo is set by a failed request and cleared by the next successful one.
            if (msg.arg1 == OkHttpClientManager.SCHOOL_INFO && mErrorInfo == null && !resetPasswordFlag) {
                // The popup is created once and reused; later results only refresh its data. It
                // opens under the register site row only when the register container is visible.
                if (mSpinnerPopWindow == null) {
                    mSpinnerPopWindow = new SpinnerPopWindow(LoginActivity.this, mInfoList, itemClickListener);
                    mSpinnerPopWindow.setOnDismissListener(dismissListener);
                } else {
                    mSpinnerPopWindow.notifyData(mInfoList);
                }
                if (!mSpinnerPopWindow.isShowing() && mRegisterContainer.getVisibility() == View.VISIBLE) {
                    mSpinnerPopWindow.setWidth(mRegisterSchoolUrlContainer.getWidth());
                    mSpinnerPopWindow.showAsDropDown(mRegisterSchoolUrlContainer);
                }
            } else if (resetPasswordFlag && mErrorInfo == null){

                if (mSpinnerPopWindow == null) {
                    mSpinnerPopWindow = new SpinnerPopWindow(LoginActivity.this, mInfoList, itemClickListener);
                    mSpinnerPopWindow.setOnDismissListener(dismissListener);
                } else {
                    mSpinnerPopWindow.notifyData(mInfoList);
                }
                // Width is matched to the dialog's organization container so the list lines up
                // under it.
                if (!mSpinnerPopWindow.isShowing() ) {
                    mSpinnerPopWindow.setWidth(resetPasswordView.getOrganizationContainer().getWidth());
                    mSpinnerPopWindow.showAsDropDown(resetPasswordView.getOrganizationContainer());

                }

            }else if (msg.arg1!= 110) {
                // Reached when mErrorInfo is set, or when arg1 is not SCHOOL_INFO outside the
                // reset flow. A message whose arg1 is 110 is ignored.
                Toast.makeText(LoginActivity.this, mErrorInfo, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };
    /**
     * With isOid set, the first block stores the chosen port, domain, name and id in
     * SchoolInfoUtils, in both flows. Outside the reset flow the register site text is also
     * updated; inside it, only the dialog's organization field is filled.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinnerPopWindow.dismiss();
            if (mInfoList != null && isOid) {
                SchoolInfoUtils.port = mInfoList.get(position).port;
                SchoolInfoUtils.schoolUrl = mInfoList.get(position).domain;
                SchoolInfoUtils.oName = mInfoList.get(position).oname;
                SchoolInfoUtils.oid = Integer.parseInt(mInfoList.get(position).id);
            }
            if (!resetPasswordFlag && isOid) {
                SchoolInfoUtils.port = mInfoList.get(position).port;
                SchoolInfoUtils.schoolUrl = mInfoList.get(position).domain;
                SchoolInfoUtils.oName = mInfoList.get(position).oname;
                SchoolInfoUtils.oid = Integer.parseInt(mInfoList.get(position).id);
                if (mRegisterContainer.getVisibility() == View.VISIBLE) {
                    mRegisterSchoolSiteEt.setText(mInfoList.get(position).oname);
                }
            } else if (isOid){
                resetPasswordView.getOrganizationEt().setText(mInfoList.get(position).oname);
            }


        }
    };

    /**
     * Handles only SCHOOL_INFO results; other types are ignored. Both paths update the shared
     * fields before posting, so organizationHand reads the list or the error that matches the
     * message.
     */
    class InfoCallback implements InfoListener {

        @Override
        public void reqSuccess(int type, Object object) {
            if (type == OkHttpClientManager.SCHOOL_INFO) {
                mInfoList = (List<SchoolInfoBean.Data>) object;
                mErrorInfo = null;
                Message message = organizationHand.obtainMessage();
                message.arg1 = type;
                organizationHand.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(int type, Object object) {
            if (type == OkHttpClientManager.SCHOOL_INFO) {
                // The failure payload is cast to String; organizationHand later shows it as the
                // toast text.
                mErrorInfo = (String) object;
                Message message = organizationHand.obtainMessage();
                message.arg1 = type;
                organizationHand.sendMessage(message);
            }
        }
    }


    /**
     * Empty by default; sent as the "login" extra to MainActivity.
     */
    private String mIndex="";
    /**
     * True while the tablet reset dialog drives the organization dropdown and the
     * verification-code button.
     */
    private boolean resetPasswordFlag=false;

}
