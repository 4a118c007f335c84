/*
 * Login form that enables its button only while both account and password are non-empty, sends
 * them through NetManager.login and opens PagesActivity on a response that passes checkResp. On
 * creation it reads the cached school info from PreferUtil. If that info is present and expired,
 * it fetches it again by the saved school code and caches the result. The fields can be prefilled
 * from "username" and "password" intent extras. The change-school link returns to
 * JoinSelectActivity and finishes this screen.
 */
package com.gensee.ui.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.gensee.entity.BaseEntity;
import com.gensee.entity.SchoolInfoEntity;
import com.gensee.eschool.R;
import com.gensee.net.NetManager;
import com.gensee.ui.BaseActivity;
import com.gensee.ui.PagesActivity;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.PreferUtil;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Enabled and dimmed by checkCommitStatus; the two edit texts are read again when the login
     * request is built.
     */
    private View btnLogin;
    private EditText etAccount;
    private EditText etPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gs_activity_login);
        initViews();
        Object object = PreferUtil.getIns().getObject("KEY_SCHOOL_INFO");
        // Falls back to an empty string when no code was saved, and that value is still sent on an
        // expired-info refetch.
        String schoolCode = PreferUtil.getIns().getString("KEY_SCHOOL_CODE", "");
        if (null != object) {
            // The stored object must be a SchoolInfoEntity, otherwise this cast throws
            // ClassCastException.
            SchoolInfoEntity info = (SchoolInfoEntity) object;
            GenseeLog.i(TAG, "saved schoolInfo:" + info);
            // When the saved school info has expired, the loading state is started as soon as the
            // screen is created and lasts while the school info is fetched again by the saved code.
            if (info.isExpire()) {//已过期
                startLoading();
                NetManager.getIns().getServerSchoolInfo(schoolCode, new NetManager.IHttpCallback() {
                    @Override
                    public void onHttpCallback(BaseEntity baseEntity) {
                        if (checkResp(baseEntity)) {
                            // Caches the entity NetManager holds after the request rather than the
                            // response object itself, so NetManager must have updated it before
                            // this callback runs.
                            PreferUtil.getIns().putObject("KEY_SCHOOL_INFO", NetManager.getIns().getSchoolInfoEntity());
                        }
                    }

                    @Override
                    public void onConnectErr(int errId) {
                        // The loading state and error dialog touch views, so the error callback is
                        // moved onto the UI thread first; errId is used as a string resource id.
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopLoading();
                                showCancelErrMsg(getString(errId), getString(R.string.gs_sure_1));
                            }
                        });
                    }
                });
            }
        }
    }

    private void initViews() {
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        findViewById(R.id.tv_forget_psw).setOnClickListener(this);
        findViewById(R.id.tv_change_school_code).setOnClickListener(this);

        etAccount = findViewById(R.id.et_login_account);
        // Both watchers call checkCommitStatus on every change, so the button always reflects both
        // fields together.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCommitStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etPsw = findViewById(R.id.et_login_psw);
        etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkCommitStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Prefilling happens after the watchers are attached, so each setText runs
        // checkCommitStatus; with both extras present the button ends up enabled. Without extras,
        // checkCommitStatus never runs during creation and the button keeps the state the layout
        // gives it.
        String username = getIntent().getStringExtra("username");
        if(!TextUtils.isEmpty(username)){
            etAccount.setText(username);
            // Puts the cursor after the prefilled text.
            etAccount.setSelection(username.length());
        }

        String password = getIntent().getStringExtra("password");
        if(!TextUtils.isEmpty(password)){
            etPsw.setText(password);
            etPsw.setSelection(password.length());
        }
    }

    private void checkCommitStatus() {
        // For example, account "a" with an empty password gives false, so the button is disabled
        // at alpha 0.5; typing any password character enables it at full alpha.
        boolean canCommit = !TextUtils.isEmpty(etAccount.getText().toString())
                && !TextUtils.isEmpty(etPsw.getText().toString());
        if (canCommit) {
            btnLogin.setEnabled(true);
            btnLogin.setAlpha(1f);
        } else {
            btnLogin.setEnabled(false);
            btnLogin.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login) {
            HashMap<String, String> params = new HashMap<>();
            // The raw field text is sent, without trimming.
            params.put("username", etAccount.getText().toString());
            params.put("password", etPsw.getText().toString());
            startLoading();
            NetManager.getIns().login(params,
                    new NetManager.IHttpCallback() {

                        @Override
                        public void onHttpCallback(BaseEntity baseEntity) {
                            // 登陆后跳转的页面
                            if(checkResp(baseEntity)) {
                                // The login screen is not finished, so back from the next page
                                // returns here.
                                Intent intent = new Intent(LoginActivity.this, PagesActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onConnectErr(int errId) {
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopLoading();
                                    showCancelErrMsg(getString(errId),getString(R.string.gs_sure_1));
                                }
                            });
                        }
                    });
        } else if (id == R.id.tv_forget_psw) {
            // no action
        } else if (id == R.id.tv_change_school_code) {
            startActivity(new Intent(this, JoinSelectActivity.class));
            // Finishing here keeps the login screen from reappearing on back from the join
            // selection.
            finish();
        }
    }
}
