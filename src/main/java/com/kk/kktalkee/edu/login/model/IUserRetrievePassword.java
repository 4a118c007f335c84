/*
 * View contract for password recovery. It supplies the entered phone number, code and new
 * passwords, exposes the code widgets, and receives the outcome, an auto-login request or
 * navigation back to login.
 */
package com.kk.kktalkee.edu.login.model;

import android.widget.EditText;
import android.widget.TextView;

public interface IUserRetrievePassword {

    String getOid();

    String getVerificationCode();

    /**
     * These getters return widgets rather than strings, so the caller can read or change them
     * directly.
     */
    EditText getPhoneCodeEt();

    TextView getPhoneCodeTv();

    void retrievePasswordSuccess();

    void retrievePasswordFailed();

    String validatePhoneNum();

    String getNewPassword();

    String getConfirmPassword();

    void autoLogin(String phoneNum, String password);

    TextView getVerificationCodeTv();

    void toLoginActivity();
}
