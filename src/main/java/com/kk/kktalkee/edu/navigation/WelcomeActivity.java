/*
 * Splash screen that first requests runtime permissions. It then logs in automatically from the
 * stored user record, or after a one-second pause moves on to the guide, login or main screen. The
 * stored record, loaded only after every permission is granted, answers the credential getters of
 * IUserLoginView, and toMainActivity picks the screen after an automatic login. Orientation is
 * forced to landscape on tablets and portrait on phones.
 */
package com.kk.kktalkee.edu.navigation;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.gensee.utils.PreferUtil;
import com.kk.common.Logger;
import com.kk.common.Util;
import com.kk.common.permission.KKPermissions;
import com.kk.common.permission.OnPermission;
import com.kk.common.permission.Permission;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.bean.UserInfoEntity;
import com.kk.kktalkee.edu.db.UserInfoDb;
import com.kk.kktalkee.edu.login.model.IUserLoginView;
import com.kk.kktalkee.edu.login.present.UserLoginPresent;
import com.kk.kktalkee.edu.login.view.LoginActivity;
import com.kk.kktalkee.edu.main.view.BaseActivity;
import com.kk.kktalkee.edu.main.view.MainActivity;

import java.util.List;

public class WelcomeActivity extends BaseActivity implements IUserLoginView {
    public static final String TAG = "WelcomeActivity";
    /**
     * Stays null until isNeedToAutoLogin runs, which is how onRestart tells that permissions were
     * never fully granted.
     */
    private UserInfoEntity entity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_welcome);

        Logger.i(TAG, "==onCreate==");
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestNecessaryPermissions();
        Logger.i(TAG, "onAttachedToWindow");
    }

    /**
     * 用户信息本地缓存
     **/
    private void isNeedToAutoLogin() {
        UserLoginPresent present = new UserLoginPresent(this);
        UserInfoDb db = UserInfoDb.instance();
        entity = db.getUserInfoEntity();
        // A stored status of "true" sets SchoolInfoUtils from the record before login() is called.
        // Any other status, null included, waits 1000 ms and then goes to toNavigationOrLogin.
        if (entity.loginStatus != null) {

            if (entity.loginStatus.equals("true")) {
                SchoolInfoUtils.baseUrl = entity.domain + "";
                SchoolInfoUtils.name = entity.name;
                present.login();
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so toNavigationOrLogin runs on
     * the UI thread. The message's what value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            toNavigationOrLogin();

        }
    };

    private void toNavigationOrLogin() {
        SharedPreferences pre = getSharedPreferences("flag", MODE_PRIVATE);
        boolean isFirst = pre.getBoolean("first", true);

        Intent intent = new Intent();

        // A first launch, or a record with no domain, opens the guide and clears the "first" flag
        // in the "flag" preferences. Otherwise tablets open LoginActivity and phones open
        // MainActivity. In either case finish() removes this screen from the back stack.
        if (isFirst || TextUtils.isEmpty(entity.domain)) {
            intent.setClass(this, NavigationActivity.class);
            SharedPreferences.Editor editor = pre.edit();
            editor.putBoolean("first", false);
            editor.apply();
            Logger.i(TAG, "跳Navigation页面");
        } else {
            SchoolInfoUtils.baseUrl = entity.domain + "";
            SchoolInfoUtils.name = entity.name;
            if (PadUtils.isTablet(this)) {
                intent.setClass(this, LoginActivity.class);
                Logger.i(TAG, "跳LoginActivity");
            } else {
                intent.setClass(this, MainActivity.class);
                Logger.i(TAG, "跳MainActivity");
            }
        }
        startActivity(intent);
        finish();
    }


    private void requestNecessaryPermissions() {
        KKPermissions permissions = KKPermissions.with(this)
                .showFailedTip(true, true)
                .permissions(Permission.Group.STORAGE)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // READ_PHONE_STATE is added only when Util.isTablet reports a phone.
        if (!Util.isTablet()) {
            permissions.permissions(Manifest.permission.READ_PHONE_STATE);  // 运行时权限
        }
        permissions.request(new OnPermission() {
            @Override
            public void hasPermission(List<String> grantedPermissions, boolean isAll) {
                //权限通过后初始化各种东西
                if (isAll)  //初始化
                {
                    // Runs only when every permission is granted. A partial grant or a denial does
                    // nothing here, and the retry comes from onRestart.
                    isNeedToAutoLogin();
                }
            }

            @Override
            public void noPermission(List<String> deniedPermissions) {

            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (entity == null) {  // 拒绝权限后从设置页回来：再请求一次，已开启则继续
            requestNecessaryPermissions();
        }
    }

    @Override
    protected void onResume() {
        if (PadUtils.isTablet(this)) {
            // setRequestedOrientation is called only when the current request differs, so a resume
            // in the right orientation changes nothing.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onResume();
        Logger.i(TAG, "==onResume==");
    }

    @Override
    public boolean isAuto() {
        return true;
    }

    @Override
    public void clearUserName() {

    }

    @Override
    public void clearPassword() {

    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getPhoneNum() {
        return null;
    }

    @Override
    public String getRegisterUserName() {
        return null;
    }

    @Override
    public String getRegisterPassword() {
        return null;
    }

    @Override
    public String getRegisterAgainPassword() {
        return null;
    }

    @Override
    public String getUserName() {
        // These credential getters return the stored record's values. entity is assigned in
        // isNeedToAutoLogin before login() is called.
        return entity.userName;
    }

    @Override
    public String getPassword() {
        return entity.password;
    }

    @Override
    public int getSchoolId() {
        return entity.oid;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void toLoginView(String userName, String password) {

    }

    @Override
    public int getLoginType() {
        return PreferUtil.getIns().getLoginType();
    }

    @Override
    public void toMainActivity(String sucInfo) {
        Logger.i(TAG, "toMainActivity index => " + sucInfo);
        // Only tablets given the wrong-credentials message return to LoginActivity. Phones, and
        // any other message, open MainActivity with the "login" extra set to "0".
        if (PadUtils.isTablet(this) && sucInfo.equals("用户名/手机号或密码错误")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("login", "0");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showFailError(String error) {

    }

    @Override
    public TextView getVerificationCodeTv() {
        return null;
    }
}
