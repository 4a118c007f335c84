/*
 * Builds a rounded white panel for resetting the pay password from a layout resource, then sizes
 * its parts in proportion to the screen width. The constructor reads the width once, then inflates
 * the layout, looks up the views and scales them, so the getters return views that are already
 * laid out. No listeners are set here. Callers get the close container, code button and OK button
 * through getters to wire up behaviour. They read the two password fields as strings and place
 * getResetPasswordView() into their own hierarchy.
 */
package com.kk.kktalkee.edu.main.view;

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

public class ResetPayPasswordView {
    private Context mContext;
    private View mResetPasswordView;
    private TextView mOkTv;
    private TextView mCodeTv;
    private TextView mPhoneTv;
    private RelativeLayout mCloseContainer;
    private EditText mCodeEt;
    private EditText mSetPasswordEt;
    private EditText mConfirmPasswordEt;
    private EditText mPhoneCodeEt;
    /**
     * Screen width in pixels, read once in the constructor; every scaled size below comes from it,
     * so a later rotation or resize is not reflected.
     */
    private int mWidth;

    public ResetPayPasswordView(Context context) {
        mContext = context;
        // Must be set before initView, because setPadParams scales every size by this value; if it
        // were 0, every scaled size would become 0.
        mWidth = ScreenUtils.getScreenWidth(mContext);

        initView();
    }

    public RelativeLayout getCloseContainer() {
        return mCloseContainer;
    }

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
        // Inflated without a parent, so the root has no layout params from the XML and stays
        // detached until a caller adds it to a hierarchy.
        mResetPasswordView = LayoutInflater.from(mContext).inflate(R.layout.reset_pay_password_view, null);
        RadiusUtils.setRadius(mResetPasswordView, Color.WHITE, 20);
        mCodeTv = (TextView) mResetPasswordView.findViewById(R.id.code_tv);
        mPhoneTv = (TextView) mResetPasswordView.findViewById(R.id.phone_tv);
        mPhoneCodeEt = (EditText) mResetPasswordView.findViewById(R.id.phone_et);
        mCloseContainer = (RelativeLayout) mResetPasswordView.findViewById(R.id.close_container);
        mSetPasswordEt = (EditText) mResetPasswordView.findViewById(R.id.set_password_et);
        mConfirmPasswordEt = (EditText) mResetPasswordView.findViewById(R.id.confirm_password_et);
        mCodeEt = (EditText) mResetPasswordView.findViewById(R.id.code_et);

        // Outlines the code button in blue on white; its padding is set later in setPadParams.
        RadiusUtils.setStroke(mCodeTv, Color.WHITE, Color.parseColor("#43bbff"), 2, 10);

        mOkTv = (TextView) mResetPasswordView.findViewById(R.id.ok_tv);
        // Runs last because it resizes views found above, including mCloseContainer, mCodeTv and
        // mOkTv, which must already be assigned.
        setPadParams();
    }

    // Sizes are scaled from a 1920px-wide design to the actual screen width.
    private void setPadParams(){
        LinearLayout linearLayout = (LinearLayout) mResetPasswordView.findViewById(R.id.container);

        // Multiplying before dividing keeps integer precision: on a 1280px screen, 860 * 1280 /
        // 1920 = 573 (573.33 truncated), while 860 / 1920 * 1280 would be 0.
        linearLayout.getLayoutParams().width = 860 * mWidth / 1920;
        linearLayout.getLayoutParams().height = 630 * mWidth / 1920;

        mCloseContainer.getLayoutParams().width = 70 * mWidth / 1920;
        mCloseContainer.getLayoutParams().height = 70 * mWidth / 1920;

        ImageView imageView = (ImageView) mResetPasswordView.findViewById(R.id.close_img);
        imageView.getLayoutParams().width = 21 * mWidth / 1920;
        imageView.getLayoutParams().height = 21 * mWidth / 1920;

        // Each input row is sized the same way through setRlParams, passing the row container id,
        // its edit text and a matching label id.
        setRlParams(R.id.phone_c, mPhoneCodeEt, R.id.sec_label);

        setRlParams(R.id.code_c, mCodeEt, R.id.thr_label);

        mCodeTv.setPadding(10 * mWidth / 1920, 10 * mWidth / 1920, 10 * mWidth / 1920, 10 * mWidth / 1920);

        setRlParams(R.id.set_password_c, mSetPasswordEt, R.id.four_label);

        setRlParams(R.id.confirm_password_c, mConfirmPasswordEt, R.id.five_label);

        mOkTv.getLayoutParams().width = 210 * mWidth / 1920;
        mOkTv.getLayoutParams().height = 70 * mWidth / 1920;
        // Text size is given in raw pixels so it scales like the other sizes; on a 1080px screen
        // it is 36 * 1080 / 1920 = 20px. The next line casts to LinearLayout.LayoutParams, so
        // ok_tv must sit directly inside a LinearLayout or it throws ClassCastException.
        mOkTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * mWidth / 1920);
        ((LinearLayout.LayoutParams) mOkTv.getLayoutParams()).topMargin = mWidth * 45 / 1920;
    }

    /**
     * The row container and its label get the design width 760, and the row gets the height 100.
     * The edit text gets a left padding of 40 and no other padding, all scaled by mWidth / 1920.
     * Both ids must exist in the inflated layout and the first must be a RelativeLayout, or the
     * lookup or cast fails.
     */
    private void setRlParams(int viewId, EditText editText, int labelId){
        RelativeLayout relativeLayout = (RelativeLayout) mResetPasswordView.findViewById(viewId);

        relativeLayout.getLayoutParams().width = 760 * mWidth / 1920;
        relativeLayout.getLayoutParams().height = 100 * mWidth / 1920;

        editText.setPadding(40 * mWidth / 1920, 0, 0, 0);

        View labelView = mResetPasswordView.findViewById(labelId);
        labelView.getLayoutParams().width = 760 * mWidth / 1920;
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
