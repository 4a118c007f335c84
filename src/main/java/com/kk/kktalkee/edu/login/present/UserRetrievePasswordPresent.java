/*
 * Runs the password-recovery screen: it asks for an SMS code, checks that code, and then sets the
 * new password. Both public methods first copy the view's inputs into fields through _getData,
 * check them with toasts, then register a callback on OkHttpClientManager and send the request.
 * When the code check succeeds with VALIDATE_CODE, CodeCallback sends retrievePassword using the
 * saved phone and new password. Any other success type updates UserInfoUtils.mobile and returns to
 * login. Failures and send results reach the handler as Messages keyed by arg1.
 */
package com.kk.kktalkee.edu.login.present;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.kk.kktalkee.edu.Utils.CountDownTimerUtils;
import com.kk.kktalkee.edu.Utils.MobileNumUtils;
import com.kk.kktalkee.edu.Utils.StringUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.app.TBApplication;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.listener.RetrievePasswordListener;
import com.kk.kktalkee.edu.login.model.IUserRetrievePassword;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

public class UserRetrievePasswordPresent {
    private IUserRetrievePassword mIUserRetrievePassword;
    /**
     * Snapshot filled by _getData; CodeCallback reads mPhoneNumber and mNewPassword later, so they
     * hold values from the most recent call.
     */
    private String mPhoneNumber;
    private String mNewPassword;
    private String mConfirmPassword;
    private String mVerificationCode;
    /**
     * mError holds the code-send failure text (message 9), and mCodeError holds the validation
     * failure text.
     */
    private String mError;
    private String mCodeError;
    private CountDownTimerUtils mCountDownTimerUtils;
    public UserRetrievePasswordPresent(IUserRetrievePassword iUserRetrievePassword){
        mIUserRetrievePassword = iUserRetrievePassword;
    }
    //初步校验验证码操作
    public void validate(){
        //校验数据是否合法
        _getData();
        // Organization is checked as an empty string here; then phone, code, new password (letters
        // and digits), confirmation, and equality, stopping at the first failure.
        if(TextUtils.isEmpty(mIUserRetrievePassword.getOid())){
            Toast.makeText(TBApplication.getAppContext(), "请选择机构站点",Toast.LENGTH_SHORT).show();
        }
        //如果手机号为空
        else if(TextUtils.isEmpty(mPhoneNumber)){
            Toast.makeText(TBApplication.getAppContext(), "手机号不能为空",Toast.LENGTH_SHORT).show();
        }
        //判断是否是手机号
        else if(!MobileNumUtils.isMobileNum(mPhoneNumber)){
            Toast.makeText(TBApplication.getAppContext(), "手机号格式错误",Toast.LENGTH_SHORT).show();
        }
        //验证码
        else if(TextUtils.isEmpty(mVerificationCode)){
            Toast.makeText(TBApplication.getAppContext(),"验证码不能为空",Toast.LENGTH_SHORT).show();
        }
        //新密码
        else if(TextUtils.isEmpty(mNewPassword)){
            Toast.makeText(TBApplication.getAppContext(),"新密码不能为空",Toast.LENGTH_SHORT).show();
        }
        //是否是字母+数字
        else if(!StringUtils.isLetterDigit(mNewPassword)){
            Toast.makeText(TBApplication.getAppContext(),"密码格式错误（6-20位数字与字母组合）",Toast.LENGTH_SHORT).show();
        }
        //确认密码
        else if(TextUtils.isEmpty(mConfirmPassword)){
            Toast.makeText(TBApplication.getAppContext(),"确认密码不能为空",Toast.LENGTH_SHORT).show();
        }
        //两次输入是否是相等
        else if(!mNewPassword.equals(mConfirmPassword)){
            Toast.makeText(TBApplication.getAppContext(),"两次密码输入不一致",Toast.LENGTH_SHORT).show();
        }
        //开始请求发送网络请求校验验证码
        else {
            CodeCallback codeCallback = new CodeCallback();
            // Only the phone and code are sent at this step; the new password is sent once
            // validation succeeds.
            OkHttpClientManager.getInstance().setCodeListener(codeCallback);
            OkHttpClientManager.getInstance().validateMessageCode(mPhoneNumber,mVerificationCode);
        }

    }
    //获取验证码操作
    public void getVerificationCode(){
        // All four fields are refreshed, but only the phone is checked and sent.
        _getData();
        if(TextUtils.isEmpty(mIUserRetrievePassword.getOid())){
            Toast.makeText(TBApplication.getAppContext(), "请选择机构站点",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(mPhoneNumber)){
            Toast.makeText(TBApplication.getAppContext(), "手机号不能空",Toast.LENGTH_SHORT).show();
        }  else if(!MobileNumUtils.isMobileNum(mPhoneNumber)){
            Toast.makeText(TBApplication.getAppContext(), "手机号格式错误",Toast.LENGTH_SHORT).show();
        }else {
            // 3 * 60 * 1000 = 180000 ms countdown with 1000 ms ticks, started before getCode is
            // called.
            mCountDownTimerUtils = new CountDownTimerUtils(mIUserRetrievePassword.getVerificationCodeTv(), 3 * 60 * 1000L, 1000L);
            mCountDownTimerUtils.start();
            //开始获取
            InfoCallback infoCallback = new InfoCallback();
            OkHttpClientManager.getInstance().setInfoListener(infoCallback);
            OkHttpClientManager.getInstance().getCode(mPhoneNumber);
        }
    }

    //数据获取
    private void _getData() {
        // The phone comes from validatePhoneNum; every call overwrites all four fields.
        mPhoneNumber = mIUserRetrievePassword.validatePhoneNum();
        mNewPassword = mIUserRetrievePassword.getNewPassword();
        mConfirmPassword = mIUserRetrievePassword.getConfirmPassword();
        mVerificationCode = mIUserRetrievePassword.getVerificationCode();
    }

    /**
     * arg1 equal to VALIDATE_CODE or any value other than 8 and 9 shows mCodeError. 8 confirms the
     * send. 9 shows mError and resets the code button and timer.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.arg1 == OkHttpClientManager.VALIDATE_CODE){
                Toast.makeText(TBApplication.getAppContext(),mCodeError,Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 == 8){
                Toast.makeText(TBApplication.getAppContext(),"发送成功",Toast.LENGTH_SHORT).show();
            }else if(msg.arg1 == 9){
                Toast.makeText(TBApplication.getAppContext(),mError,Toast.LENGTH_SHORT).show();
                mCountDownTimerUtils.cancel();
                mIUserRetrievePassword.getVerificationCodeTv().setClickable(true);
                mIUserRetrievePassword.getVerificationCodeTv().setText("获取验证码");
                mIUserRetrievePassword.getVerificationCodeTv().setTextColor(Color.parseColor("#43bbff"));
            }else {
                Toast.makeText(TBApplication.getAppContext(),mCodeError,Toast.LENGTH_SHORT).show();
            }
        }
    };

    //信息回调,用于验证码发送等
    class InfoCallback implements InfoListener{
        @Override
        public void reqSuccess(int infoType, Object obj) {
            // Only ACHIEVE_CODE results are handled; other types are ignored.
            if(infoType == OkHttpClientManager.ACHIEVE_CODE){
                Message message = handler.obtainMessage();
                message.arg1 = 8;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(int infoType, Object obj) {
            if(infoType == OkHttpClientManager.ACHIEVE_CODE){
                // obj is cast to String and kept for the toast on message 9.
                mError = (String)obj;
                Message message = handler.obtainMessage();
                message.arg1 = 9;
                handler.sendMessage(message);
            }
        }
    }

    //验证码回调
    class CodeCallback implements RetrievePasswordListener{
        @Override
        public void validateSuccessful(int infoType) {
            //校验验证码成功后修改密码,否则密码已修改
            if(infoType == OkHttpClientManager.VALIDATE_CODE){
                // Sends the phone and new password from the last _getData snapshot.
                OkHttpClientManager.getInstance().retrievePassword(mPhoneNumber,mNewPassword);
            }else{
                //更改手机号
                UserInfoUtils.mobile = mPhoneNumber;
                mIUserRetrievePassword.toLoginActivity();
            }
        }

        @Override
        public void validateFailed(int infoType,String info) {
            mCodeError = info;
            Message message =  handler.obtainMessage();
            // infoType itself becomes arg1, so the handler can tell which step failed.
            message.arg1 = infoType;
            handler.sendMessage(message);
        }
    }
}
