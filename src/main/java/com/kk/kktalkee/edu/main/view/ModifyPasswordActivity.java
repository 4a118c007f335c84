/*
 * Lets the signed-in user change their password. The confirm button runs modifyPassword, which
 * checks the three fields against each other and against the password cached in UserInfoUtils,
 * then asks OkHttpClientManager to send the change. The manager reports back through a
 * ModifyPasswordCallback that is registered on every click. The callback updates the cached
 * password on success and posts a message to handler, which shows the result toast; the screen
 * closes only on success.
 */
package com.kk.kktalkee.edu.main.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.StringUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenType;
import com.kk.kktalkee.edu.listener.ModifyPasswordListener;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

public class ModifyPasswordActivity extends BaseActivity {

    private TextView mOkTv;
    private RelativeLayout mBack;
    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mConfirmPassword;

    /**
     * Handler built with the activity, so the result toast is shown on its looper whatever thread
     * the callback runs on; arg1 1 means success, any other value shows the failure toast (the
     * callback sends 2).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                Toast.makeText(ModifyPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ModifyPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's three-argument setContentView takes the root id and a screen type; the
        // views can only be found after this call.
        setContentView(R.layout.activity_modify_password, R.id.root, ScreenType.FULL_VERTICAL_BAR_S);
        _initView();
    }

    private void _initView() {
        mOldPassword = (EditText) findViewById(R.id.old_password_et);
        mNewPassword = (EditText) findViewById(R.id.new_password_et);
        mConfirmPassword = (EditText) findViewById(R.id.confirm_password_et);
        mOkTv = (TextView) findViewById(R.id.modify_ok);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    /**
     * Checks stop at the first failure and show one toast, so their order decides the message: an
     * empty old password plus a mismatched confirmation shows only the empty-old-password toast.
     * The request is sent only when all seven checks pass.
     */
    private void modifyPassword() {
        String oldPwd = mOldPassword.getText().toString();
        String newPwd = mNewPassword.getText().toString();
        String confirmPwd = mConfirmPassword.getText().toString();
        ModifyPasswordCallback modifyPasswordCallback = new ModifyPasswordCallback();
        // A fresh callback is set on the shared manager on each click, before validation,
        // replacing any listener set earlier.
        OkHttpClientManager.getInstance().setModifyPwdListener(modifyPasswordCallback);
        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "原密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!oldPwd.equals(UserInfoUtils.userPassword)) {
            Toast.makeText(ModifyPasswordActivity.this, "原密码错误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isLetterDigit(newPwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "密码格式错误（6-20位数字与字母组合）", Toast.LENGTH_SHORT).show();
        } else if (oldPwd.equals(newPwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "原密码与新密码不能一致", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(ModifyPasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
        } else {
            // Sends the cached user id with both passwords; the outcome arrives later through
            // modifyPasswordCallback.
            OkHttpClientManager.getInstance().modifyPassword(UserInfoUtils.userId, oldPwd, newPwd);
        }
    }

    /**
     * Inner class so it can reach handler and the fields; it does its UI work by posting to
     * handler rather than touching views directly.
     */
    class ModifyPasswordCallback implements ModifyPasswordListener {

        @Override
        public void modifySuccess() {
            // Refreshing the cache means a second change in the same session is checked against
            // the new password.
            UserInfoUtils.userPassword = mNewPassword.getText().toString();
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
            // The screen closes only on success; on failure it stays open so the user can correct
            // the fields and retry.
            finish();
        }

        @Override
        public void modifyFailed() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    }


}
