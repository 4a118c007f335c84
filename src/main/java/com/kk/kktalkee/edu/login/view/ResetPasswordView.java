/*
 * Builds the reset-password form as a plain object rather than an Activity: the constructor reads
 * the screen width, inflates the layout, looks up its fields and resizes them. The caller places
 * the root from getResetPasswordView into a window and wires its own listeners through the
 * getters; getSetPassword and getConfirmPassword return the current text of the two password
 * boxes. All sizes are design values on a 1920-wide baseline scaled to the real screen width.
 */
package com.kk.kktalkee.edu.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;

/**
 * 说明   重置密码界面
 */

public class ResetPasswordView {

    private Context mContext;
    private View mResetPasswordView;
    private TextView mCodeTv;//获取验证码按钮
    private TextView mPhoneTv;//手机号码
    private EditText mPhoneCodeEt;//手机号码
    private TextView mOrganizationEt;//组织机构
    private RelativeLayout mCloseContainer;//关闭容器
    private RelativeLayout mOrganizationContainer;//学校选择容器
    private EditText mCodeEt;//验证码
    private EditText mSetPasswordEt;//设置密码
    private EditText mConfirmPasswordEt;//确认密码
    private TextView mOkTv;//确定按钮
    /**
     * Screen width in pixels, read once in the constructor; the layout is not rescaled if it later
     * changes.
     */
    private int mWidth;

    public ResetPasswordView(Context context){
        mContext = context;
        // mWidth must be set before initView, since setPadParams reads it.
        mWidth = ScreenUtils.getScreenWidth(mContext);
        initView();
    }

    public TextView getOrganizationEt() {
        return mOrganizationEt;
    }

    public RelativeLayout getOrganizationContainer() {
        return mOrganizationContainer;
    }

    public RelativeLayout getCloseContainer() {
        return mCloseContainer;
    }

    /**
     * Returns the text as typed; comparing it with the other password is left to the caller.
     */
    public String getConfirmPassword(){
        return mConfirmPasswordEt.getText().toString();
    }

    public String getSetPassword(){
        return mSetPasswordEt.getText().toString();
    }

    public EditText getCodeEt() {
        return mCodeEt;
    }

    public TextView getOkTv() {
        return mOkTv;
    }

    private void initView(){
        mResetPasswordView =
                LayoutInflater.from(mContext).inflate(R.layout.reset_password_view,null);
        // Gives the root a white background with corner radius 20 through RadiusUtils.
        RadiusUtils.setRadius(mResetPasswordView, Color.WHITE,20);
        mCodeTv = (TextView) mResetPasswordView.findViewById(R.id.code_tv);
        mPhoneTv = (TextView) mResetPasswordView.findViewById(R.id.phone_tv);
        mPhoneCodeEt = (EditText) mResetPasswordView.findViewById(R.id.phone_et);
        mOrganizationEt = (TextView) mResetPasswordView.findViewById(R.id.organization_et);
        mCloseContainer = (RelativeLayout) mResetPasswordView.findViewById(R.id.close_container);
        mOrganizationContainer = (RelativeLayout) mResetPasswordView.findViewById(R.id.organization_container);
        mSetPasswordEt = (EditText) mResetPasswordView.findViewById(R.id.set_password_et);
        mConfirmPasswordEt = (EditText) mResetPasswordView.findViewById(R.id.confirm_password_et);
        mCodeEt = (EditText) mResetPasswordView.findViewById(R.id.code_et);
        // The code button gets a white fill and a 2-wide #43bbff stroke with radius 10.
        RadiusUtils.setStroke(mCodeTv,Color.WHITE, Color.parseColor("#43bbff"),2,10);
        mOkTv = (TextView) mResetPasswordView.findViewById(R.id.ok_tv);
        // Must run after every findViewById above, since it sizes those fields.
        setPadParams();
    }


    private void setPadParams() {
        LinearLayout container = (LinearLayout) mResetPasswordView.findViewById(R.id.container);
        // Integer math multiplies before dividing, so values truncate: on a 1280-wide screen the
        // card is 1280*860/1920 = 573 by 1280*730/1920 = 486 px.
        container.getLayoutParams().width = mWidth*860/1920;
        container.getLayoutParams().height = mWidth*730/1920;
        mCloseContainer.getLayoutParams().width = mWidth*70/1920;
        mCloseContainer.getLayoutParams().height = mWidth*70/1920;
        ImageView closeImg = (ImageView) mResetPasswordView.findViewById(R.id.close_img);
        closeImg.getLayoutParams().width = mWidth*21/1920;
        closeImg.getLayoutParams().height = mWidth*21/1920;
        mOrganizationContainer.getLayoutParams().width = mWidth*760/1920;
        mOrganizationContainer.getLayoutParams().height = mWidth*80/1920;
        mOrganizationEt.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*32/1920);
        mOrganizationEt.setPadding(mWidth*40/1920, 0,0,0);
        // The first label matches the 760-unit width of the fields below it.
        mResetPasswordView.findViewById(R.id.fir_label).getLayoutParams().width = mWidth*760/1920;
        // Each input row goes through setRlParams for the same size and left padding.
        setRlParams(R.id.phone_c,mPhoneCodeEt,R.id.sec_label);
        setRlParams(R.id.code_c,mCodeEt,R.id.thr_label);
        mCodeTv.setPadding(
                mWidth*10/1920,
                mWidth*10/1920,
                mWidth*10/1920,
                mWidth*10/1920);
        setRlParams(R.id.set_password_c,mSetPasswordEt,R.id.four_label);
        setRlParams(R.id.confirm_password_c,mConfirmPasswordEt,R.id.five_label);
        // The OK button's layout params are treated as LinearLayout.LayoutParams when its top
        // margin is set, so it must sit directly in a LinearLayout.
        mOkTv.getLayoutParams().width = mWidth*210/1920;
        mOkTv.getLayoutParams().height = mWidth*70/1920;
        mOkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth*36/1920);
        ((LinearLayout.LayoutParams)mOkTv.getLayoutParams()).topMargin = mWidth*45/1920;
    }
    /**
     * Sizes one input row to 760 by 100 units, pads its text 40 units from the left and widens the
     * given label to match.
     */
    private void setRlParams(int id,EditText editText,int labelId){
        RelativeLayout realView = (RelativeLayout) mResetPasswordView.findViewById(id);
        realView.getLayoutParams().width = mWidth*760/1920;
        realView.getLayoutParams().height = mWidth*100/1920;
        editText.setPadding(mWidth*40/1920,0,0,0);
        mResetPasswordView.findViewById(labelId).getLayoutParams().width = mWidth*760/1920;
    }


    public View getResetPasswordView() {
        return mResetPasswordView;
    }

    public TextView getCodeTv() {
        return mCodeTv;
    }

    public TextView getPhoneTv() {
        return mPhoneTv;
    }

    public EditText getPhoneCodeEt() {
        return mPhoneCodeEt;
    }
}
