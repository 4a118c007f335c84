/*
 * Lets the user pick a school, period, class and enrollment year from one shared picker, type a
 * real name, and submit them. Clicking a field sets the static CompleteInfoUtils.TYPE_FLAG and
 * then either asks OkHttpClientManager for a list through a fresh CompleteInfoCallback or, for the
 * year, fills the picker locally. The callback stores the result in an activity field and posts a
 * message whose arg1 names the outcome; handleMessage turns the beans into name lists, loads the
 * picker and shows it. A pick writes the chosen name and id into static fields of SchoolInfoUtils
 * and UserInfoUtils, which the OK button checks before it sends the name with modifyUserInfo.
 */
package com.kk.kktalkee.edu.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.CompleteInfoUtils;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.KeyBoardUtils;
import com.kk.kktalkee.edu.Utils.RealNameUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.bean.ClassInfoBean;
import com.kk.kktalkee.edu.bean.ModifyUserInfoBean;
import com.kk.kktalkee.edu.bean.PeriodInfoBean;
import com.kk.kktalkee.edu.bean.SchoolNameListBean;
import com.kk.kktalkee.edu.listener.UserCompleteInfoListener;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that collects school, period, enrollment year, class and real name. One OptionsPickerView
 * serves every choice, and the static CompleteInfoUtils.TYPE_FLAG records which list it shows;
 * onOptionsSelect branches on it. Each network callback branches on the flag its request was sent
 * with.
 */
public class CompleteInfoActivity extends Activity implements View.OnClickListener, OptionsPickerView.OnOptionsSelectListener {

    private EditText mRealNameEt;
    private TextView mSchoolNameTv;
    private CompleteInfoCallback mCompleteInfoCallback;
    private TextView mToStartSchoolTv;
    private TextView mOkTv;
    private TextView mClassNameTv;
    private TextView mPeriodNameTv;
    /**
     * Each bean list here is paired with a string list built from it in the same order, so one
     * picker index reads the display name from the string list and the id from the bean list.
     */
    private List<SchoolNameListBean.Data> mSchoolNameList;
    private List<ClassInfoBean.Data> mClassNameList;
    private List<String> mOptionsSchoolNameList;
    private List<String> mOptionsClassNameList;
    private List<String> mOptionsPeriodNameList;
    private List<PeriodInfoBean.Data> mPeriodList;
    private ModifyUserInfoBean.Data mModifyUserInfo;
    private OptionsPickerView mOptionsView;
    /**
     * Enrollment years, built on the first year click and then reused for the life of the
     * activity.
     */
    private ArrayList<Integer> toStartSchoolList;
    /**
     * Message text from the last failed request; reqFailed writes it before posting, and the
     * handler's final branch shows it.
     */
    private String error;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user_info);
        // The picker must exist before _initView runs, because _initView registers this activity
        // as its selection listener.
        mOptionsView = new OptionsPickerView<String>(this);
        _initView();
    }

    private void _initView() {
        CustomScreenS.screenAdaptation(this, R.id.root, (LinearLayout) findViewById(R.id.root));
        mSchoolNameTv = (TextView) findViewById(R.id.school_name);
        mPeriodNameTv = (TextView) findViewById(R.id.period_name);
        mClassNameTv = (TextView) findViewById(R.id.class_name);
        mToStartSchoolTv = (TextView) findViewById(R.id.to_start_school);
        mRealNameEt = (EditText) findViewById(R.id.real_name);
        mOkTv = (TextView) findViewById(R.id.ok_tv);
        mOkTv.setOnClickListener(this);
        mClassNameTv.setOnClickListener(this);
        mToStartSchoolTv.setOnClickListener(this);
        mPeriodNameTv.setOnClickListener(this);
        mSchoolNameTv.setOnClickListener(this);
        mOptionsView.setOnoptionsSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each field click closes the soft keyboard and sets TYPE_FLAG for that field's list, then
        // either requests the list or, for the year, shows the picker at once.
        switch (v.getId()) {
            case R.id.ok_tv:
                // Checks run in a fixed order and stop at the first failure with a single toast:
                // school text, empty name, name format, period id, year text, class id. Period and
                // class are judged by the static UserInfoUtils fields that onOptionsSelect fills,
                // while school and year are judged by the text on screen. Because those fields are
                // static, they keep values across activity instances.
                if (TextUtils.isEmpty(mSchoolNameTv.getText().toString())) {
                    Toast.makeText(this, "请选择所在学校", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mRealNameEt.getText().toString())) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                } else if (!RealNameUtils.isRealName(mRealNameEt.getText().toString())) {
                    Toast.makeText(this, "姓名格式错误(字母数字下划线中文1-25字符)", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(UserInfoUtils.period_id)) {
                    Toast.makeText(this, "请选择学段", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mToStartSchoolTv.getText().toString())) {
                    Toast.makeText(this, "请选择入学年份", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(UserInfoUtils.classId)) {
                    Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
                } else {
                    // The flag must be set before the callback is made. The callback keeps it to
                    // decide how to cast the result, so starting another request first does not
                    // change how this one is handled.
                    CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.MODIFY_USER_INFO_FLAG;
                    mCompleteInfoCallback = new CompleteInfoCallback();
                    OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                    // The name goes into the static UserInfoUtils field before the request, so it
                    // is kept even if the request then fails.
                    UserInfoUtils.realName = mRealNameEt.getText().toString();
                    OkHttpClientManager.getInstance().modifyUserInfo(mRealNameEt.getText().toString(),
                            "", "", "");
                }
                break;
            case R.id.school_name:
                KeyBoardUtils.closeKeyboard(this, mSchoolNameTv);
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.SCHOOL_FLAG;
                // Each request gets its own new callback, so that callback captures the flag just
                // set rather than an older one.
                mCompleteInfoCallback = new CompleteInfoCallback();
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getSchoolInfo();
                break;
            case R.id.period_name:
                KeyBoardUtils.closeKeyboard(this, mPeriodNameTv);
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.PERIOD_FLAG;
                mCompleteInfoCallback = new CompleteInfoCallback();
                OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                OkHttpClientManager.getInstance().getPeriodInfo();
                break;
            case R.id.class_name:
                KeyBoardUtils.closeKeyboard(this, mClassNameTv);
                // A class can be requested only after a period has been picked, judged by the
                // period text shown.
                if (TextUtils.isEmpty(mPeriodNameTv.getText().toString())) {
                    Toast.makeText(this, "请先选择学段", Toast.LENGTH_SHORT).show();
                } else {
                    CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.CLASS_FLAG;
                    mCompleteInfoCallback = new CompleteInfoCallback();
                    OkHttpClientManager.getInstance().setSchoolInfoListener(mCompleteInfoCallback);
                    OkHttpClientManager.getInstance().getClassInfo();
                }
                break;
            case R.id.to_start_school:
                KeyBoardUtils.closeKeyboard(this, mToStartSchoolTv);
                CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.TO_START_SCHOOL_FLAG;
                // The list is built on the first click only; later clicks reuse it.
                if (toStartSchoolList == null) {
                    toStartSchoolList = new ArrayList<>();
                    int year = Integer.parseInt(DateUtils.getYear());
                    // Counts down from the current year to 2007 inclusive. A year five above 2006
                    // gives five entries, newest first. A year of 2006 or less leaves the list
                    // empty.
                    while (year > 2006) {
                        toStartSchoolList.add(year);
                        year--;
                    }
                }
                mOptionsView.setPicker(toStartSchoolList);
                // show() is called only when the picker is hidden, so a click while it is open
                // just swaps the list it shows.
                if (!mOptionsView.isShowing()) {
                    mOptionsView.show();
                }
                break;
        }
    }

    /**
     * options1 is the index into whichever list the picker last received, and TYPE_FLAG says which
     * list that was; option2 and option3 are not read.
     */
    @Override
    public void onOptionsSelect(int options1, int option2, int option3) {
        if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.SCHOOL_FLAG) {
            // Names and beans share an index because the handler built the name list by walking
            // the bean list in order.
            mSchoolNameTv.setText(mOptionsSchoolNameList.get(options1));
            SchoolInfoUtils.schoolName = mOptionsSchoolNameList.get(options1);
            SchoolInfoUtils.schoolId = mSchoolNameList.get(options1).id;
        } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.CLASS_FLAG) {
            mClassNameTv.setText(mOptionsClassNameList.get(options1));
            UserInfoUtils.className = mOptionsClassNameList.get(options1);
            UserInfoUtils.classId = mClassNameList.get(options1).class_id;
        } else if (CompleteInfoUtils.TYPE_FLAG == CompleteInfoUtils.PERIOD_FLAG) {
            mPeriodNameTv.setText(mOptionsPeriodNameList.get(options1));
            UserInfoUtils.period_id = mPeriodList.get(options1).period_id;
            UserInfoUtils.period_name = mPeriodList.get(options1).period_name;
        } else {
            mToStartSchoolTv.setText(String.valueOf(toStartSchoolList.get(options1)));
            UserInfoUtils.year = String.valueOf(toStartSchoolList.get(options1));
        }

    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the activity
     * and handleMessage runs there; callbacks post here so views are changed only inside
     * handleMessage.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.arg1 == CompleteInfoUtils.SCHOOL_SUCCESS) {
                    // The name list is rebuilt from the bean list stored by reqSuccess, one name
                    // per bean and in the same order.
                    mOptionsSchoolNameList = new ArrayList<>();
                    for (int i = 0; i < mSchoolNameList.size(); i++) {
                        mOptionsSchoolNameList.add(mSchoolNameList.get(i).sname);
                    }
                    // An empty result shows a toast and leaves the picker as it was.
                    if (mOptionsSchoolNameList.size() > 0) {
                        // TYPE_FLAG is set again because another click may have changed it while
                        // the request was in flight, and onOptionsSelect must see the flag of the
                        // list now loaded.
                        CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.SCHOOL_FLAG;
                        mOptionsView.setPicker((ArrayList<String>) mOptionsSchoolNameList);
                        if (!mOptionsView.isShowing()) {
                            mOptionsView.show();
                        }
                        mOptionsView.setCyclic(false);
                    } else {
                        Toast.makeText(CompleteInfoActivity.this, "暂无可选学校", Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg1 == CompleteInfoUtils.CLASS_SUCCESS) {
                    mOptionsClassNameList = new ArrayList<>();
                    for (int i = 0; i < mClassNameList.size(); i++) {
                        mOptionsClassNameList.add(mClassNameList.get(i).class_name);
                    }
                    if (mOptionsClassNameList.size() > 0) {
                        CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.CLASS_FLAG;
                        mOptionsView.setPicker((ArrayList<String>) mOptionsClassNameList);
                        if (!mOptionsView.isShowing()) {
                            mOptionsView.show();
                            mOptionsView.setCyclic(false);
                        }
                    } else {
                        Toast.makeText(CompleteInfoActivity.this, "暂无可选班级", Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg1 == CompleteInfoUtils.PERIOD_SUCCESS) {
                    mOptionsPeriodNameList = new ArrayList<>();
                    for (int i = 0; i < mPeriodList.size(); i++) {
                        mOptionsPeriodNameList.add(mPeriodList.get(i).period_name);
                    }
                    if (mOptionsPeriodNameList.size() > 0) {
                        CompleteInfoUtils.TYPE_FLAG = CompleteInfoUtils.PERIOD_FLAG;
                        mOptionsView.setPicker((ArrayList<String>) mOptionsPeriodNameList);
                        if (!mOptionsView.isShowing()) {
                            mOptionsView.show();
                        }
                        mOptionsView.setCyclic(false);
                    } else {
                        Toast.makeText(CompleteInfoActivity.this, "暂无可选学段", Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.arg1 == CompleteInfoUtils.MODIFY_USER_INFO_FLAG) {
                    // A successful modify sets the static completion flag and closes the screen;
                    // this is the only finish() call in the class.
                    CompleteInfoUtils.IS_COMPLETE_INFO = true;
                    finish();
                } else {
                    // Every arg1 not matched above shows the text reqFailed stored in error.
                    Toast.makeText(CompleteInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores each result in a field before posting the message, so the handler can read it when
     * the message runs. flag is the TYPE_FLAG of the request this callback was made for.
     */
    class CompleteInfoCallback implements UserCompleteInfoListener {

        private final int flag = CompleteInfoUtils.TYPE_FLAG;

        @Override
        public void reqSuccess(Object result) {
            if (flag == CompleteInfoUtils.SCHOOL_FLAG) {
                mSchoolNameList = (List<SchoolNameListBean.Data>) result;
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.SCHOOL_SUCCESS;
                handler.sendMessage(msg);
            } else if (flag == CompleteInfoUtils.CLASS_FLAG) {
                mClassNameList = (List<ClassInfoBean.Data>) result;
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.CLASS_SUCCESS;
                handler.sendMessage(msg);
            } else if (flag == CompleteInfoUtils.PERIOD_FLAG) {
                mPeriodList = (List<PeriodInfoBean.Data>) result;
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.PERIOD_SUCCESS;
                handler.sendMessage(msg);
            } else {
                mModifyUserInfo = (ModifyUserInfoBean.Data) result;
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.MODIFY_USER_INFO_FLAG;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(Object result) {
            error = (String) result;
            if (flag == CompleteInfoUtils.SCHOOL_FLAG) {
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.SCHOOL_FAILED;
                handler.sendMessage(msg);
            } else if (flag == CompleteInfoUtils.CLASS_FLAG) {
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.CLASS_FAILED;
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.arg1 = CompleteInfoUtils.PERIOD_FAILED;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Empty body: the back key does nothing, so the screen closes only through finish() after a
     * successful modify.
     */
    public void onBackPressed() {

    }

}
