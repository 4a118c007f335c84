/*
 * View contract that a login presenter drives. It shows and hides loading, reports errors and
 * navigates onward, and it exposes the entered credentials, code, phone number, registration
 * inputs and login options.
 */
package com.kk.kktalkee.edu.login.model;

import android.widget.TextView;

public interface IUserLoginView {
    void showLoading();

    void hideLoading();

    void toMainActivity(String type);

    void showFailError(String error);

    String getUserName();

    String getPassword();

    void clearUserName();

    void clearPassword();

    boolean isAuto();

    int getSchoolId();

    int getLoginType();

    String getCode();

    /**
     * Returns the widget itself rather than its text, so the caller can update that TextView
     * directly.
     */
    TextView getVerificationCodeTv();

    String getPhoneNum();

    void toLoginView(String userName, String password);

    String getRegisterPassword();

    String getRegisterUserName();

    String getRegisterAgainPassword();
}
