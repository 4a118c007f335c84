/*
 * Shows the signed-in user's profile from the static caches in UserInfoUtils and SchoolInfoUtils;
 * only the QQ and email fields can be edited. Pressing the confirm view validates those two
 * fields, registers ModifyUserInfoCallback on OkHttpClientManager and sends the update. The
 * callback stores any error text in modifyErrno and posts to handler. On success, handler copies
 * the edited values back into UserInfoUtils, saves them through UserInfoInsertDbManager and closes
 * the screen; on failure it shows the error text.
 */
package com.kk.kktalkee.edu.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.EmailUtils;
import com.kk.kktalkee.edu.Utils.QQUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.listener.UserCompleteInfoListener;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.kk.kktalkee.edu.manager.UserInfoInsertDbManager;

public class MyInfoActivity extends Activity implements View.OnClickListener {

    private TextView mUserNameTv;//用户名
    private TextView mRealNameTv;//真实姓名
    private TextView mSchoolNameTv;//学校名称
    private TextView mPhoneNumberTv;//手机号码
    private TextView mPeriodNameTv;//学段
    private TextView mToStartSchoolTv;//入学时间
    private TextView mClassNameTv;//班级
    private RelativeLayout mBackContainer;//返回按钮父布局
    private EditText mQQEt;
    private EditText mEmailEt;
    private TextView mOkTv;
    /**
     * Created on the first valid submit and reused for later ones.
     */
    private ModifyUserInfoCallback mCallback;
    /**
     * Written by reqFailed before its message is posted, and read by handler when it shows the
     * failure toast.
     */
    private String modifyErrno;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 1 means success. The QQ and email values are read from the fields when the
            // message is handled, not carried in the message.
            if (msg.arg1 == 1) {
                UserInfoUtils.qq = mQQEt.getText().toString();
                UserInfoUtils.email = mEmailEt.getText().toString();
                // Writes the updated cache to the local database so the new values survive beyond
                // this screen.
                UserInfoInsertDbManager.instance().insertUserInfo("true");
                Toast.makeText(MyInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(MyInfoActivity.this, modifyErrno, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        _initView();
        _initData();
    }

    private void _initView() {
        // Applies the custom screen scaling to the root layout before the child views are looked
        // up.
        CustomScreenS.screenAdaptation(this, R.id.root, (LinearLayout) findViewById(R.id.root));
        mUserNameTv = (TextView) findViewById(R.id.user_name);
        mRealNameTv = (TextView) findViewById(R.id.real_name);
        mSchoolNameTv = (TextView) findViewById(R.id.school);
        mPhoneNumberTv = (TextView) findViewById(R.id.phone_number);
        mPeriodNameTv = (TextView) findViewById(R.id.period);
        mToStartSchoolTv = (TextView) findViewById(R.id.to_start_school);
        mQQEt = (EditText) findViewById(R.id.qq);
        mEmailEt = (EditText) findViewById(R.id.email);
        mOkTv = (TextView) findViewById(R.id.ok_tv);
        mClassNameTv = (TextView) findViewById(R.id.class_tv);
        mBackContainer = (RelativeLayout) findViewById(R.id.back_container);
        mOkTv.setOnClickListener(this);
        mBackContainer.setOnClickListener(this);
        //邮箱监听editText的回车事件
        mEmailEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes a hardware Enter key on the email field. Other editor actions,
                // including IME actions that arrive with a null event, return false and keep their
                // default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    private void _initData() {
        // Every view is filled from the static caches, so the screen shows whatever was last
        // loaded or saved.
        mClassNameTv.setText(UserInfoUtils.className);
        mUserNameTv.setText(UserInfoUtils.userLogin);
        mRealNameTv.setText(UserInfoUtils.realName);
        mSchoolNameTv.setText(SchoolInfoUtils.schoolName);
        mPeriodNameTv.setText(UserInfoUtils.period_name);
        mToStartSchoolTv.setText(UserInfoUtils.year);
        mQQEt.setText(UserInfoUtils.qq);
        mEmailEt.setText(UserInfoUtils.email);
        mPhoneNumberTv.setText(UserInfoUtils.mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_container:
                finish();
                break;
            case R.id.ok_tv:
                modifyUserInfo();
                break;
        }
    }

    private void modifyUserInfo() {
        // Real name comes from a non-editable TextView and is sent back unchanged.
        String realName = mRealNameTv.getText().toString(); //真实姓名

        String qq = mQQEt.getText().toString();
        String email = mEmailEt.getText().toString();
        // Both fields are optional: a format check runs only when its field is non-empty, so a
        // cleared QQ or email passes and is sent as an empty string.
        if (!TextUtils.isEmpty(qq) && !QQUtils.isQQ(qq)) {
            Toast.makeText(MyInfoActivity.this, "QQ格式错误(5-11位数字)", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(email) && !EmailUtils.isEmail(email)) {
            Toast.makeText(MyInfoActivity.this, "邮箱格式错误", Toast.LENGTH_SHORT).show();
        } else {
            if (mCallback == null) {
                mCallback = new ModifyUserInfoCallback();
            }
            OkHttpClientManager.getInstance().setSchoolInfoListener(mCallback);
            // The second argument is always sent empty from this screen.
            OkHttpClientManager.getInstance().modifyUserInfo(realName, "", qq, email);
        }
    }

    class ModifyUserInfoCallback implements UserCompleteInfoListener {

        @Override
        public void reqSuccess(Object obj) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }

        @Override
        public void reqFailed(Object obj) {
            // obj is cast to String, so the manager must pass the error message text here; any
            // other type throws ClassCastException.
            modifyErrno = (String) obj;
            Message msg = handler.obtainMessage();
            msg.arg1 = 2;
            handler.sendMessage(msg);
        }
    }
}
