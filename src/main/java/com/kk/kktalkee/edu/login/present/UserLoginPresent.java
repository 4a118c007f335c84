/*
 * Runs the login and registration screen: it reads input from the IUserLoginView, checks it
 * locally, and sends requests through the shared OkHttpClientManager. Each request first registers
 * a callback object on the manager and then starts the call. Callbacks save any result or error
 * text in fields and post a Message whose arg1 tells the handler which case to run. The handler
 * reads those fields at that time and then shows a toast, sets the static school and user values,
 * or navigates. A successful registration goes through the handler to autoLogin with the phone and
 * password saved by register.
 */
package com.kk.kktalkee.edu.login.present;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.kk.kktalkee.edu.Utils.CountDownTimerUtils;
import com.kk.kktalkee.edu.Utils.MobileNumUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.StringUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.UserNameUtils;
import com.kk.kktalkee.edu.app.TBApplication;
import com.kk.kktalkee.edu.bean.LoginMsgBean;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.listener.LoginListener;
import com.kk.kktalkee.edu.listener.RegisterListener;
import com.kk.kktalkee.edu.login.model.IUserLoginView;
import com.kk.kktalkee.edu.login.view.OrganizationActivity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.kk.kktalkee.edu.manager.UserInfoInsertDbManager;

import java.util.List;

public class UserLoginPresent {

    /**
     * Every input is read from this view, and every loading indicator and navigation goes through
     * it.
     */
    private IUserLoginView mIUserLoginView;
    /**
     * Set by register and read again after success, by toLoginView and by autoLogin through
     * message 110, so the values come from the last register call.
     */
    private String mPhoneNumber;
    private String mPassword;
    /**
     * Failure text from the code request, shown when message 62 arrives.
     */
    private String mCodeErrorMsg;
    /**
     * Organization entries from a successful login; the handler reads them on message 1 and
     * branches on how many there are.
     */
    private List<LoginMsgBean.LoginData> loginMsg;
    /**
     * Registration failure text for message 2; mLoginError is compared with two fixed messages on
     * message 3.
     */
    private String mErrorMsg;
    private String mLoginError;
    /**
     * A new timer is made for each valid code request and cancelled when message 62 reports a
     * failure.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Flag passed to loginSuccess; on success it decides whether login status is written to the
     * database.
     */
    private boolean mIsAuto;

    public UserLoginPresent(IUserLoginView iUserLoginView) {
        mIUserLoginView = iUserLoginView;
    }

    /**
     * Same flow as login(), except the caller gives the purpose instead of the view. The listener
     * is set before the request so the response reaches this presenter's LoginCallback.
     */
    public void login(int loginPurpose) {
        String userName = mIUserLoginView.getUserName();
        String password = mIUserLoginView.getPassword();
        LoginCallback loginCallback = new LoginCallback();
        OkHttpClientManager.getInstance().setLoginListener(loginCallback);
        mIUserLoginView.showLoading();
        OkHttpClientManager.getInstance().loginInNewByUserOrPhone(userName, password,mIUserLoginView.isAuto(),loginPurpose);
    }
    /**
     * Takes the purpose from the view's getLoginType, then sends the view's credentials and auto
     * flag.
     */
    public void login() {
        String userName = mIUserLoginView.getUserName();
        String password = mIUserLoginView.getPassword();
        int loginPurpose = mIUserLoginView.getLoginType();
        LoginCallback loginCallback = new LoginCallback();
        OkHttpClientManager.getInstance().setLoginListener(loginCallback);
        mIUserLoginView.showLoading();
        OkHttpClientManager.getInstance().loginInNewByUserOrPhone(userName, password,mIUserLoginView.isAuto(),loginPurpose);
    }

    /**
     * Used after registration: credentials come from the arguments, not the view, and the request
     * goes through loginWithoutOid with a false flag.
     */
    public void autoLogin(String userName, String password){
        LoginCallback loginCallback = new LoginCallback();
        OkHttpClientManager.getInstance().setLoginListener(loginCallback);
        mIUserLoginView.showLoading();
        OkHttpClientManager.getInstance().loginWithoutOid(userName, password,false);
    }

    /**
     * Checks run in order, and only the first failure shows a toast: no school chosen (school id
     * 0), empty phone, then a bad phone format.
     */
    public void getVerificationCode() {
        String phone = mIUserLoginView.getPhoneNum();
        //校验机构和手机号
        if (mIUserLoginView.getSchoolId() == 0) {
            Toast.makeText(TBApplication.getAppContext(), "请选择机构站点",Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(phone)) {
            Toast.makeText(TBApplication.getAppContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!MobileNumUtils.isMobileNum(phone)) {
            Toast.makeText(TBApplication.getAppContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
        } else {
            // The countdown runs 3 * 60 * 1000 = 180000 ms and ticks every 1000 ms on the code
            // TextView. It starts before the request is sent, so the button is already counting
            // down while the request is pending.
            mCountDownTimerUtils = new CountDownTimerUtils(mIUserLoginView.getVerificationCodeTv(), 3 * 60 * 1000L, 1000L);
            mCountDownTimerUtils.start();
            //开始获取
            CodeCallback codeCallback = new CodeCallback();
            OkHttpClientManager.getInstance().setInfoListener(codeCallback);
            OkHttpClientManager.getInstance().getVerificationCode(phone);
        }
    }

    /**
     * The first failing check shows a toast and nothing is sent. The school check reads the static
     * SchoolInfoUtils.oid, not the view's school id. Phone and password go into fields because
     * RegisterCallback needs them after the response.
     */
    public void register() {
        mPhoneNumber = mIUserLoginView.getPhoneNum();
        mPassword = mIUserLoginView.getRegisterPassword();
        //获取数据
        String confirmPassword = mIUserLoginView.getRegisterAgainPassword();
        String verificationCode = mIUserLoginView.getCode();
        String userName = mIUserLoginView.getRegisterUserName();
        //机构校验
        if (SchoolInfoUtils.oid == 0) {
            Toast.makeText(TBApplication.getAppContext(), "请选择机构站点", Toast.LENGTH_SHORT).show();
        }
        //用户名及手机号校验
        else if (TextUtils.isEmpty(userName)) {
            Toast.makeText(TBApplication.getAppContext(), "用户名不能为空（5-25位数字字母下划线）", Toast.LENGTH_SHORT).show();
        } else if (!UserNameUtils.isUserName(userName)) {
            Toast.makeText(TBApplication.getAppContext(), "用户名格式错误（5-25位数字字母下划线）", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(TBApplication.getAppContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!MobileNumUtils.isMobileNum(mPhoneNumber)) {
            Toast.makeText(TBApplication.getAppContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
        }
        //验证码校验
        else if (TextUtils.isEmpty(verificationCode)) {
            Toast.makeText(TBApplication.getAppContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
        }
        //设置密码校验
        else if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(TBApplication.getAppContext(), "设置密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isLetterDigit(mPassword)) {
            Toast.makeText(TBApplication.getAppContext(), "密码格式错误（6-20位数字与字母组合）", Toast.LENGTH_SHORT).show();
        }
        //确认密码校验
        else if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(TBApplication.getAppContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!mPassword.equals(confirmPassword)) {
            Toast.makeText(TBApplication.getAppContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            //开始注册
            RegisterCallback registerCallback = new RegisterCallback();
            OkHttpClientManager.getInstance().setRegisterListener(registerCallback);
            OkHttpClientManager.getInstance().register(mPhoneNumber, mPassword, verificationCode, userName);
        }
    }

    //注册回调
    class RegisterCallback implements RegisterListener {
        /**
         * Switches the view to the login form with the new credentials, then posts 110 so
         * autoLogin runs on the handler's thread.
         */
        @Override
        public void registerSuccessful() {
            mIUserLoginView.toLoginView(mPhoneNumber,mPassword);
            Message message = handler.obtainMessage();
            message.arg1 = 110;
            handler.sendMessage(message);
        }

        /**
         * Stores the error before posting 2, so the handler's toast shows this text.
         */
        @Override
        public void registerFailed(String error) {
            mErrorMsg = error;
            Message message = handler.obtainMessage();
            message.arg1 = 2;
            handler.sendMessage(message);
        }
    }

    //获取验证码回调
    class CodeCallback implements InfoListener {
        /**
         * Only ACHIEVE_CODE results are handled; any other infoType is ignored.
         */
        @Override
        public void reqSuccess(int infoType, Object obj) {
            if (infoType == OkHttpClientManager.ACHIEVE_CODE) {
                Message message = handler.obtainMessage();
                message.arg1 = 61;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(int infoType, Object obj) {
            if (infoType == OkHttpClientManager.ACHIEVE_CODE) {
                // obj is cast to String; the text is kept for the toast on message 62.
                mCodeErrorMsg = (String) obj;
                Message message = handler.obtainMessage();
                message.arg1 = 62;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Dispatches on arg1: 2 registration error, 100/101 fixed result toasts, 110 auto-login, 61/62
     * code result. Any other value hides loading and then handles 1 (login success) or 3 (login
     * failure). A Handler built with no arguments runs on the Looper of the thread that created
     * the presenter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 2) {
                Toast.makeText(TBApplication.getAppContext(), mErrorMsg, Toast.LENGTH_SHORT).show();
            } else if(msg.arg1 == 100){
                Toast.makeText(TBApplication.getAppContext(), "成功", Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 == 101){
                Toast.makeText(TBApplication.getAppContext(), "失败", Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 == 110){
                autoLogin(mPhoneNumber,mPassword);
            }else if (msg.arg1 == 61) {
                Toast.makeText(TBApplication.getAppContext(), "发送成功", Toast.LENGTH_SHORT).show();
            } else if (msg.arg1 == 62) {
                Toast.makeText(TBApplication.getAppContext(), mCodeErrorMsg, Toast.LENGTH_SHORT).show();
                // After a failed send, the countdown stops and the button is set clickable again
                // with its text and colour restored, so the user can request again.
                mCountDownTimerUtils.cancel();
                mIUserLoginView.getVerificationCodeTv().setClickable(true);
                mIUserLoginView.getVerificationCodeTv().setText("获取验证码");
                mIUserLoginView.getVerificationCodeTv().setTextColor(Color.parseColor("#43bbff"));
            } else {
                // Runs for 1, 3 and any other unlisted arg1, so the loading indicator is cleared
                // before each login outcome.
                mIUserLoginView.hideLoading();
                if (msg.arg1 == 1) {
                    OrganizationActivity.isAuto = mIsAuto;
                    // With one organization, its name, id (parsed from a string) and domain go
                    // into SchoolInfoUtils, and a login status of "true" is stored only for
                    // non-auto logins. With more than one, the list goes to OrganizationActivity
                    // for the user to pick from. An empty list only hides loading.
                    if (loginMsg.size() == 1) {
                        SchoolInfoUtils.oName = loginMsg.get(0).organization.oname;
                        SchoolInfoUtils.oid = Integer.parseInt(loginMsg.get(0).organization.id);
                        SchoolInfoUtils.schoolUrl = loginMsg.get(0).organization.domain;
                        if(!mIsAuto){
                            UserInfoInsertDbManager.instance().insertUserInfo("true");
                        }
                        mIUserLoginView.toMainActivity("person_center");
                    }else if(loginMsg.size() > 1){
                        OrganizationActivity.loginMsg = loginMsg;
                        mIUserLoginView.toMainActivity("organization");
                    }
                }else if(msg.arg1 == 3){
                    // For any error other than the wrong-credentials or disabled-account messages:
                    // if the cached entity's loginStatus is "true", session values are restored
                    // from UserInfoDb and the main screen opens. Otherwise the error is only
                    // shown.
                    if(!mLoginError.equals("用户名/手机号或密码错误") && !mLoginError.equals("此账号被禁用")){
                        if(UserInfoDb.instance().getUserInfoEntity().loginStatus != null && UserInfoDb.instance()
                                .getUserInfoEntity().loginStatus.equals("true")){
                            UserInfoEntity userInfoEntity = UserInfoDb.instance().getUserInfoEntity();
                            SchoolInfoUtils.schoolName = userInfoEntity.schoolName;
                            SchoolInfoUtils.oid = userInfoEntity.oid;
                            SchoolInfoUtils.schoolId = userInfoEntity.schoolId+"";
                            UserInfoUtils.userLogin = userInfoEntity.userLogin;
                            UserInfoUtils.realName = userInfoEntity.realName;
                            UserInfoUtils.year = userInfoEntity.toStartSchool;
                            SchoolInfoUtils.port = userInfoEntity.port+"";
                            SchoolInfoUtils.schoolUrl = userInfoEntity.oidUrl;
                            SchoolInfoUtils.schoolId = userInfoEntity.schoolId+"";
                            SchoolInfoUtils.oid = userInfoEntity.oid;
                            UserInfoUtils.userId = userInfoEntity.userId;
                            UserInfoUtils.qq = userInfoEntity.qq;
                            UserInfoUtils.email = userInfoEntity.email;
                            UserInfoUtils.userName = userInfoEntity.userName;
                            UserInfoUtils.period_id = userInfoEntity.period+"";
                            UserInfoUtils.classId = userInfoEntity.classId+"";
                            UserInfoUtils.className = userInfoEntity.className;
                            UserInfoUtils.period_name = userInfoEntity.periodName;
                            // The connection-error text is passed as the argument to
                            // toMainActivity.
                            mIUserLoginView.toMainActivity("请检查网络或服务器连接异常");
                        }else{
                            Toast.makeText(TBApplication.getAppContext(), mLoginError, Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        // For wrong credentials or a disabled account, the error is shown. If a
                        // cached login exists, it is marked "false" through userNotExist and the
                        // view is navigated with that message.
                        Toast.makeText(TBApplication.getAppContext(), mLoginError, Toast.LENGTH_SHORT).show();
                        if(mLoginError.equals("用户名/手机号或密码错误")||mLoginError.equals("此账号被禁用")){
                            if(UserInfoDb.instance().getUserInfoEntity().loginStatus != null && UserInfoDb
                                    .instance().getUserInfoEntity().loginStatus.equals("true")){
                                UserInfoInsertDbManager.instance().userNotExist("false");
                                mIUserLoginView.toMainActivity("用户名/手机号或密码错误");
                            }
                        }
                    }
                }
            }
        }
    };

    //登录回调
    class LoginCallback implements LoginListener {
        @Override
        public void loginSuccess(Object obj, boolean isAuto) {
            // Unchecked cast: the manager is expected to pass a List of LoginData.
            loginMsg = (List<LoginMsgBean.LoginData>) obj;
            mIsAuto = isAuto;
            Message message = handler.obtainMessage();
            message.arg1 = 1;
            handler.sendMessage(message);
        }

        /**
         * Stores the error before posting 3 so the handler can compare and show it.
         */
        @Override
        public void loginFailed(String error) {
            mLoginError = error;
            Message message = handler.obtainMessage();
            message.arg1 = 3;
            handler.sendMessage(message);
        }
    }

}
