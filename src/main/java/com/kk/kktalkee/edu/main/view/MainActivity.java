/*
 * Runs the app's four-tab main screen: it looks up four fragments and four TabButton views, and
 * setFragmentIndicator shows one fragment and marks its button. On creation it asks
 * OkHttpClientManager for version data. AppUpgradeCallback stores that data and posts to the
 * main-thread handler, which calls isUpgradeViewShow to build an upgrade dialog. It also checks
 * the device clock against a server's Date header in an AsyncTask. A profile-completion dialog
 * fetches school, period and class lists through one shared CompleteInfoCallback. The static
 * CompleteInfoUtils.TYPE_FLAG is set before each request and tells the callback, handler and item
 * listener which list a response or a pick belongs to.
 */
package com.kk.kktalkee.edu.main.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.CompleteInfoUtils;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.OrderUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RealNameUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.bean.AppVersionUpgradeBean;
import com.kk.kktalkee.edu.bean.ClassInfoBean;
import com.kk.kktalkee.edu.bean.ModifyUserInfoBean;
import com.kk.kktalkee.edu.bean.PeriodInfoBean;
import com.kk.kktalkee.edu.bean.SchoolNameListBean;
import com.kk.kktalkee.edu.listener.AppVersionUpgradeListener;
import com.kk.kktalkee.edu.listener.UserCompleteInfoListener;
import com.kk.kktalkee.edu.main.fragment.CourseSelectCenterFragment;
import com.kk.kktalkee.edu.main.fragment.PersonCenterFragment;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.kk.kktalkee.edu.manager.UpdateManager;
import com.kk.kktalkee.edu.manager.UserInfoInsertDbManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Indexed 0 to 3 in the same order as mTabButton, so one index picks both the fragment and its
     * button.
     */
    private Fragment[] mFragment;
    /**
     * Index 0 is "my courses", 1 the course selection center, 2 the personal center and 3 "my
     * notices", matching the titles set in _initView.
     */
    private TabButton[] mTabButton;
    private AlertDialog upgradeDialog;
    private AppVersionUpgradeView upgradeView;
    private AppForceUpgradeView loadProgressView;
    /**
     * Filled by AppUpgradeCallback before the handler calls isUpgradeViewShow, which reads it
     * without a null check.
     */
    private AppVersionUpgradeBean.Data mAppUpgradeData;

    /**
     * Created lazily on the first request and reused, so every list request and the profile update
     * report to the same object.
     */
    private CompleteInfoCallback mCompleteInfoCallback;
    private List<SchoolNameListBean.Data> mSchoolNameList;
    private List<ClassInfoBean.Data> mClassNameList;
    private List<PeriodInfoBean.Data> mPeriodList;
    /**
     * Built once on the first year-picker click and kept for later clicks.
     */
    private List<Integer> toStartSchoolList;
    private ModifyUserInfoBean.Data mModifyUserInfo;
    /**
     * Last failure text from CompleteInfoCallback.reqFailed, shown by the handler's fallback
     * branch.
     */
    private String error;

    private CompleteInfoSpinnerPopWindow popWindow;
    private CompleteUserInfoView mCompleteView;
    private AlertDialog mCompleteDialog;

    /**
     * Set inside the clock-check task's background work and read in onPostExecute to decide
     * whether to toast.
     */
    private boolean isNeedShowToast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        setContentView(R.layout.activity_main);
        // Bar size scales with screen width. On a tablet the width is 150/1920 of it (2560 px
        // gives 200). On a phone the height is 110/720 of it (1080 px gives 165).
        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom_ll);
        if (PadUtils.isTablet(this)){
            bottom.getLayoutParams().width = ScreenUtils.getScreenWidth(MainActivity.this)*150/1920;
        }else {
            bottom.getLayoutParams().height = ScreenUtils.getScreenWidth(MainActivity.this)*110/720;
        }

        // The upgrade request goes out before the views and fragments exist, but its result only
        // comes back through the handler, so it is handled after onCreate finishes.
        _appUpgrade();
        _initView();
        // Must run before any setFragmentIndicator call, which dereferences every mFragment entry.
        _initFragment();

        Intent intent = getIntent();
        // Only the response's Date header is used, to compare against the local clock.
        ReadURL("https://www.baidu.com/");
        if (intent == null){
            setFragmentIndicator(0);
        }else {
            String login = getIntent().getStringExtra("login");
            // The extra "登录" (login) or "注册" (register) opens tab 2. A missing extra opens tab 0.
            // Any other value must be a tab index from 0 to 3 written in digits, because it is
            // parsed with Integer.parseInt.
            if (login != null && (login.equals("登录") || login.equals("注册"))) {
                setFragmentIndicator(2);
            }else if(login == null){
                setFragmentIndicator(0);
            }else {
                setFragmentIndicator(Integer.parseInt(login));
            }
        }
    }

    /**
     * Builds the profile-completion dialog and routes its five clickable fields to onClick. The
     * dialog cannot be cancelled, so it closes only after a successful profile update in the
     * handler.
     */
    private void _completeMyInfo() {
        mCompleteView = new CompleteUserInfoView(this);
        mCompleteDialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView, because the dialog installs its default content when
        // first shown; setting the view afterwards replaces that content.
        mCompleteDialog.show();
        mCompleteDialog.setCancelable(false);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the name field in this dialog bring up the soft
        // keyboard.
        mCompleteDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mCompleteDialog.getWindow().setContentView(mCompleteView.completeInfoView);
        WindowManager.LayoutParams layoutParams = mCompleteDialog.getWindow().getAttributes();
        // Sizes come from screen width alone: a 1920 px wide screen gives 800 by 700.
        layoutParams.width = ScreenUtils.getScreenWidth(MainActivity.this) * 800 / 1920;
        layoutParams.height = ScreenUtils.getScreenWidth(MainActivity.this) * 700 / 1920;
        mCompleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCompleteView.schoolNameTv.setOnClickListener(this);
        mCompleteView.classNameTv.setOnClickListener(this);
        mCompleteView.periodNameTv.setOnClickListener(this);
        mCompleteView.toStartSchoolTv.setOnClickListener(this);
        mCompleteView.okTv.setOnClickListener(this);
    }

    /**
     * Opens a connection in the background and compares the server's Date header with
     * System.currentTimeMillis. When they differ by five minutes or more, it toasts a message
     * asking the user to turn on automatic date and time in settings.
     */
    private void ReadURL(String url) {
        new AsyncTask<String, Void, String>(){
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The result is an empty string when the clock is close enough and null when the
                // connection throws, so the toast appears only when the flag was set.
                if (isNeedShowToast) {
                    Toast.makeText(MainActivity.this, s, Toast.LENGTH_LONG).show();
                }
            }

            // These overrides only call super and change nothing.
            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                URL url;
                try {
                    // 创建一个url对象
                    url = new URL(params[0]);
                    // 创建一个Http连接
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();
                    long date = urlConnection.getDate();

                    long curTime = System.currentTimeMillis();
                    // The absolute value means a clock that is ahead and a clock that is behind
                    // are treated alike.
                    long diff = Math.abs(date-curTime);
                    // Splits the millisecond gap into days, leftover hours and leftover minutes.
                    // For example, 90,061,000 ms gives day 1, hour 1, min 1.
                    long day = diff/(24*3600*1000);
                    long hour = ((diff/1000)-day*24*3600)/3600;
                    long min  = ((diff/1000)-day*24*3600-3600*hour)/60;
                    String msg = "";
                    // Any whole day or hour, or at least 5 whole minutes, counts as
                    // unsynchronized. A gap of 300,000 ms gives min 5 and triggers the message;
                    // 299,999 ms gives min 4 and does not.
                    if (min>=5 || hour>=1 || day>=1){
                        isNeedShowToast = true;
                        msg = "本地时间未同步，请前往设置-日期和时间中勾选自动确定日期和时间选项";
                    }
                    // Reading the Date header does not need the body, so the stream is opened only
                    // to be closed.
                    urlConnection.getInputStream().close();
                    return  msg;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(url);
    }

    /**
     * Registers a fresh AppUpgradeCallback and then requests version data. The listener has to be
     * set first so that the response has somewhere to go.
     */
    private void _appUpgrade() {
        AppUpgradeCallback appUpgradeCallback = new AppUpgradeCallback();
        OkHttpClientManager.getInstance().setAppUpgradeListener(appUpgradeCallback);
        OkHttpClientManager.getInstance().appVersionUpgrade();
    }

    /**
     * Each list field sets TYPE_FLAG before its request. That single static value decides how the
     * shared callback and the item listener read the next response or pick, so the most recent
     * click wins.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.school_name:
                if (mCompleteInfoCallback == null){
                    mCompleteInfoCallback = new CompleteInfoCallback();
                }
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.SCHOOL_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getSchoolInfo();
                break;
            case R.id.class_name:
                // Class choices depend on the period, so the class list is not requested until a
                // period name is shown.
                if (TextUtils.isEmpty(mCompleteView.periodNameTv.getText().toString())){
                    Toast.makeText(MainActivity.this, "请先选择学段",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mCompleteInfoCallback == null){
                    mCompleteInfoCallback = new CompleteInfoCallback();
                }
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.CLASS_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getClassInfo();
                break;
            case R.id.period_name:
                if (mCompleteInfoCallback == null){
                    mCompleteInfoCallback = new CompleteInfoCallback();
                }
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.PERIOD_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getPeriodInfo();
                break;
            // Years need no network call; the list goes straight into a popup sized to the year
            // field's container.
            case R.id.to_start_school:
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.TO_START_SCHOOL_FLAG;
                if (toStartSchoolList == null){
                    toStartSchoolList = new ArrayList<>();
                    int currentYear = Integer.parseInt(DateUtils.getYear());
                    // Counts down from the current year to 2007, excluding 2006. In 2020 that
                    // gives 14 entries, newest first.
                    while (currentYear > 2006){
                        toStartSchoolList.add(currentYear);
                        currentYear--;
                    }
                }

                // Exactly one list is passed to the popup, in the slot that matches the field; the
                // other slots are null.
                popWindow = new CompleteInfoSpinnerPopWindow(this, itemClickListener,null,null,null,toStartSchoolList);
                popWindow.setWidth(mCompleteView.toStartSchoolContainer.getWidth());
                popWindow.showAsDropDown(mCompleteView.toStartSchoolContainer);
                break;
            // Checks run in this order and stop at the first failure with a toast: school,
            // non-empty name, name format, period id, entry year, class id. Period and class are
            // checked through the ids stored in UserInfoUtils by the item listener, not through
            // the view text.
            case R.id.ok_tv:
                if (TextUtils.isEmpty(mCompleteView.schoolNameTv.getText().toString())){
                    Toast.makeText(MainActivity.this, "请选择所在学校",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mCompleteView.realNameEt.getText().toString())){
                    Toast.makeText(MainActivity.this, "姓名不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!RealNameUtils.isRealName(mCompleteView.realNameEt.getText().toString())){
                    Toast.makeText(MainActivity.this, "姓名格式错误(字母数字下划线中文1-25字符)",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(UserInfoUtils.period_id)){
                    Toast.makeText(MainActivity.this, "请选择学段",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mCompleteView.toStartSchoolTv.getText().toString())){
                    Toast.makeText(MainActivity.this, "请选择入学年份",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(UserInfoUtils.classId)){
                    Toast.makeText(MainActivity.this, "请选择班级",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mCompleteInfoCallback == null){
                    mCompleteInfoCallback = new CompleteInfoCallback();
                }
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.MODIFY_USER_INFO_FLAG;
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                // Only the real name is sent; the other three arguments are empty strings.
                OkHttpClientManager.getInstance().modifyUserInfo(mCompleteView.realNameEt.getText().toString(),"","","");
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the in-memory and on-disk image caches are cleared when the activity is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Compares the installed version with the server data and shows, starts or dismisses the
     * upgrade dialog. Any exception, such as a failed float parse, is caught and printed, and no
     * further step runs.
     */
    private void isUpgradeViewShow(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int version = info.versionCode;
            String versionName = info.versionName;
            // Only the first three characters of a version name are compared as a float; "2.3.1"
            // becomes 2.3f. Shorter names are parsed whole.
            float installedVersion = 0;
            if (versionName.length() >= 3){
                installedVersion = Float.parseFloat(versionName.substring(0,3));
            }else {
                installedVersion = Float.parseFloat(versionName);
            }

            float serverVersion = 0;
            if (mAppUpgradeData.version_name.length() >=3){
                mAppUpgradeData.version_name.substring(0,3);
                serverVersion = Float.parseFloat(mAppUpgradeData.version_name.substring(0,3));
            }else {
                serverVersion = Float.parseFloat(mAppUpgradeData.version_name);
            }

            upgradeView = new AppVersionUpgradeView(this);
            upgradeDialog = new AlertDialog.Builder(this).create();
            loadProgressView = new AppForceUpgradeView(this);
            // The dialog is shown before its content is set and is dismissed later if no upgrade
            // applies.
            upgradeDialog.show();
            // If the installed name is not behind the server's, the dialog is cancellable and
            // shows the prompt view ("new version found V" plus the server name). Otherwise it is
            // not cancellable and shows the progress view.
            if (installedVersion >= serverVersion) {//升级不强制,可以取消
                upgradeDialog.setCancelable(true);
                upgradeDialog.getWindow().setContentView(upgradeView.upgradeView);
                upgradeView.reasonTv.setText("发现新版本V" + mAppUpgradeData.version_name);
            }else {//升级强制
                upgradeDialog.setCancelable(false);
                upgradeDialog.getWindow().setContentView(loadProgressView.upgradeView);
            }


            WindowManager.LayoutParams params = upgradeDialog.getWindow().getAttributes();
            // Tablets scale against 1920 and phones against 720. A 1080 px phone gets 870 by 420.
            if (PadUtils.isTablet(this)){
                params.width = ScreenUtils.getScreenWidth(MainActivity.this) * 580 / 1920;
                params.height = ScreenUtils.getScreenWidth(MainActivity.this) * 280 / 1920;
            }else {
                params.width = ScreenUtils.getScreenWidth(MainActivity.this) * 580 / 720;
                params.height = ScreenUtils.getScreenWidth(MainActivity.this) * 280 / 720;
            }
            upgradeDialog.getWindow().setAttributes(params);
            upgradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The integer versionCode decides whether an upgrade exists at all. If a previously
            // stored package, as read by readNativeApkInfo, is already at least the server's code
            // and the installed name is ahead, that package is installed rather than downloaded.
            if (version < mAppUpgradeData.version_code && UpdateManager.instance().readNativeApkInfo(MainActivity.this) >= mAppUpgradeData.version_code && installedVersion > serverVersion){
                UpdateManager.instance().installApk(MainActivity.this);
            }else if(version < mAppUpgradeData.version_code){
                // Installed "2.3.0" against server "2.3.5" compares 2.3 with 2.3, so the upgrade
                // is optional. OK switches to the progress view, locks the dialog and downloads;
                // cancel closes the dialog.
                if (installedVersion == serverVersion) {
                    upgradeView.okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upgradeDialog.setCancelable(false);
                            upgradeDialog.getWindow().setContentView(loadProgressView.upgradeView);
                            downloadApk();
                        }
                    });
                    upgradeView.cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upgradeDialog.dismiss();
                        }
                    });
                }else if(installedVersion < serverVersion){
                    upgradeDialog.show();
                    downloadApk();
                }else {
                    upgradeDialog.dismiss();
                }
            }else {
                upgradeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the download on a new thread. Looper.prepare gives that thread a message queue, and
     * Looper.loop keeps it processing messages until that looper quits.
     */
    private void downloadApk() {
        new Thread() {
            public void run() {
                Looper.prepare();
                // Progress is written to the seek bar and text view of the progress view that
                // isUpgradeViewShow created.
                UpdateManager.instance().downLoadFile(MainActivity.this, mAppUpgradeData.url, MainActivity.this, loadProgressView.seekBar, loadProgressView.progressTv);
                Looper.loop();
            }
        }.start();
    }

    /**
     * Handles a pick in whichever popup is open. The position indexes into the list that matches
     * TYPE_FLAG, and the chosen name and id are stored in static utility fields, which the OK
     * checks read later.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popWindow.dismiss();
            if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG) {
                String schoolName = mSchoolNameList.get(position).sname;
                SchoolInfoUtils.schoolId = mSchoolNameList.get(position).id;
                SchoolInfoUtils.schoolName = schoolName;
                mCompleteView.schoolNameTv.setText(SchoolInfoUtils.schoolName);
            } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG) {
                UserInfoUtils.className = mClassNameList.get(position).class_name;
                UserInfoUtils.classId = mClassNameList.get(position).class_id;
                mCompleteView.classNameTv.setText(UserInfoUtils.className);
            } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.PERIOD_FLAG) {
                UserInfoUtils.period_name = mPeriodList.get(position).period_name;
                UserInfoUtils.period_id = mPeriodList.get(position).period_id;
                mCompleteView.periodNameTv.setText(UserInfoUtils.period_name);
            } else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.TO_START_SCHOOL_FLAG){
                // The year is stored as text by appending an empty string to the Integer.
                UserInfoUtils.year = toStartSchoolList.get(position)+"";
                mCompleteView.toStartSchoolTv.setText(toStartSchoolList.get(position)+"");
            }
        }
    };

    /**
     * Created while the activity is being built, so it runs on the main thread. The network
     * callbacks post here instead of touching views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 comes only from AppUpgradeCallback.
            if (msg.arg1 == 1) {
                isUpgradeViewShow();
            }else if(msg.arg1 == CompleteInfoUtils.SCHOOL_SUCCESS){
                popWindow = new CompleteInfoSpinnerPopWindow(MainActivity.this, itemClickListener,mSchoolNameList,null,null,null);
                popWindow.setWidth(mCompleteView.schoolContainer.getWidth());
                popWindow.showAsDropDown(mCompleteView.schoolContainer);
            }else if(msg.arg1 == CompleteInfoUtils.CLASS_SUCCESS){
                popWindow = new CompleteInfoSpinnerPopWindow(MainActivity.this, itemClickListener,null,null,mClassNameList,null);
                popWindow.setWidth(mCompleteView.classContainer.getWidth());
                popWindow.showAsDropDown(mCompleteView.classContainer);
            }else if(msg.arg1 == CompleteInfoUtils.PERIOD_SUCCESS){
                popWindow = new CompleteInfoSpinnerPopWindow(MainActivity.this, itemClickListener,null,mPeriodList,null,null);
                popWindow.setWidth(mCompleteView.periodContainer.getWidth());
                popWindow.showAsDropDown(mCompleteView.periodContainer);
            }else if(msg.arg1 == CompleteInfoUtils.MODIFY_USER_INFO_FLAG){
                mCompleteDialog.dismiss();
                UserInfoUtils.realName = mCompleteView.realNameEt.getText().toString();
                UserInfoInsertDbManager.instance().insertUserInfo("true");
                _appUpgrade();
            }else {
                Toast.makeText(MainActivity.this, error,Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Stores the version data before posting, so the handler finds it set when it calls
     * isUpgradeViewShow.
     */
    class AppUpgradeCallback implements AppVersionUpgradeListener{

        @Override
        public void reqSuccess(Object obj) {
            mAppUpgradeData = (AppVersionUpgradeBean.Data) obj;
            Message message = handler.obtainMessage();
            message.arg1 = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Casts the response according to TYPE_FLAG at the time it arrives. The list is stored in the
     * matching field and the handler is told which popup to open. Any type other than school,
     * class or period is treated as the profile-update response.
     */
    class CompleteInfoCallback implements UserCompleteInfoListener{

        @Override
        public void reqSuccess(Object obj) {
            if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG){
                mSchoolNameList = (List<SchoolNameListBean.Data>) obj;
                Message message = handler.obtainMessage();
                message.arg1 = CompleteInfoUtils.SCHOOL_SUCCESS;
                handler.sendMessage(message);
            }else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG){
                mClassNameList = (List<ClassInfoBean.Data>) obj;
                Message message = handler.obtainMessage();
                message.arg1 = CompleteInfoUtils.CLASS_SUCCESS;
                handler.sendMessage(message);
            }else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.PERIOD_FLAG){
                mPeriodList = (List<PeriodInfoBean.Data>) obj;
                Message message = handler.obtainMessage();
                message.arg1 = CompleteInfoUtils.PERIOD_SUCCESS;
                handler.sendMessage(message);
            }else {
                mModifyUserInfo = (ModifyUserInfoBean.Data) obj;
                Message message = handler.obtainMessage();
                message.arg1 = CompleteInfoUtils.MODIFY_USER_INFO_FLAG;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(Object obj) {
            // The message is saved before posting, because the handler's fallback branch reads
            // error.
            error = (String)obj;
            if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG){
                Message message = handler.obtainMessage();
                message.arg1 = CompleteInfoUtils.SCHOOL_FAILED;
                handler.sendMessage(message);
            }else if(CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG){
                Message message = handler.obtainMessage();
                message.arg1 = CompleteInfoUtils.CLASS_FAILED;
                handler.sendMessage(message);
            }else {
                Message message = handler.obtainMessage();
                message.arg1 = CompleteInfoUtils.PERIOD_FAILED;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CourseCenterDetailActivity.isRefreshCourseCenter){
            ((CourseSelectCenterFragment)mFragment[1]).refresh();
        }
        if (CompleteInfoUtils.IS_COMPLETE_INFO){
            CompleteInfoUtils.IS_COMPLETE_INFO = false;
            _appUpgrade();
        }
        if (OrderUtils.recharge){
            OrderUtils.recharge = false;
            ((PersonCenterFragment)mFragment[2]).refresh();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void _initView() {
        mTabButton = new TabButton[4];
        mTabButton[0]= (TabButton) findViewById(R.id.tabbutton_mycourse);
        mTabButton[1]= (TabButton) findViewById(R.id.tabbutton_select_course_center);
        mTabButton[2]= (TabButton) findViewById(R.id.tabbutton_person_center);
        mTabButton[3]= (TabButton) findViewById(R.id.tabbutton_my_info);
        mTabButton[0].setTitle("我的课程");
        // Both branches set the same icons; only tablets also get a top margin on the first tab of
        // 120/1920 of screen width (2560 px gives 160).
        if (PadUtils.isTablet(this)) {
            ((LinearLayout.LayoutParams) mTabButton[0].getLayoutParams()).topMargin = ScreenUtils.getScreenWidth(MainActivity.this)*120/1920;
            mTabButton[0].setSelectedImage(getResources().getDrawable(R.mipmap.icon_course_selected));
            mTabButton[0].setUnSelectedImage(getResources().getDrawable(R.mipmap.icon_course_normal));
            mTabButton[1].setSelectedImage(getResources().getDrawable(R.mipmap.icon_selection_selected));
            mTabButton[1].setUnSelectedImage(getResources().getDrawable(R.mipmap.icon_selection_normal));
            mTabButton[2].setSelectedImage(getResources().getDrawable(R.mipmap.icon_user_selected));
            mTabButton[2].setUnSelectedImage(getResources().getDrawable(R.mipmap.icon_user_normal));
            mTabButton[3].setUnSelectedImage(getResources().getDrawable(R.mipmap.icon_info_unfocus));
            mTabButton[3].setSelectedImage(getResources().getDrawable(R.mipmap.icon_info_focus));
        }else {
            mTabButton[0].setSelectedImage(getResources().getDrawable(R.mipmap.icon_course_selected));
            mTabButton[0].setUnSelectedImage(getResources().getDrawable(R.mipmap.icon_course_normal));
            mTabButton[1].setSelectedImage(getResources().getDrawable(R.mipmap.icon_selection_selected));
            mTabButton[1].setUnSelectedImage(getResources().getDrawable(R.mipmap.icon_selection_normal));
            mTabButton[2].setSelectedImage(getResources().getDrawable(R.mipmap.icon_user_selected));
            mTabButton[2].setUnSelectedImage(getResources().getDrawable(R.mipmap.icon_user_normal));
            mTabButton[3].setUnSelectedImage(getResources().getDrawable(R.mipmap.icon_info_unfocus));
            mTabButton[3].setSelectedImage(getResources().getDrawable(R.mipmap.icon_info_focus));
        }

        mTabButton[0].setIndex(0);
        mTabButton[1].setTitle("选课中心");
        mTabButton[1].setIndex(1);
        mTabButton[2].setTitle("个人中心");
        mTabButton[2].setIndex(2);
        mTabButton[3].setTitle("我的通知");
        mTabButton[3].setIndex(3);
    }

    /**
     * Hides all four fragments and shows one in a single transaction, then clears every button and
     * selects the matching one. The idx value must be between 0 and 3.
     */
    public void setFragmentIndicator(int idx){
        getSupportFragmentManager().beginTransaction()
                .hide(mFragment[0])
                .hide(mFragment[1])
                .hide(mFragment[2])
                .hide(mFragment[3])
                .show(mFragment[idx]).commit();
        mTabButton[0].setSelectedButton(false);
        mTabButton[1].setSelectedButton(false);
        mTabButton[2].setSelectedButton(false);
        mTabButton[3].setSelectedButton(false);
        mTabButton[idx].setSelectedButton(true);
    }

    /**
     * The fragments are declared in the layout, so they are looked up by id instead of being
     * created here.
     */
    private void _initFragment() {
        mFragment = new Fragment[4];
        mFragment[0]= getSupportFragmentManager().findFragmentById(R.id.mycourse);
        mFragment[1]= getSupportFragmentManager().findFragmentById(R.id.select_course_center);
        mFragment[2]= getSupportFragmentManager().findFragmentById(R.id.person_center);
        mFragment[3]= getSupportFragmentManager().findFragmentById(R.id.my_info);
    }
}
