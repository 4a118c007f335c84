/*
 * Shows the detail screen for one course chosen from the course center and lets the user sign up
 * for it. The screen is built from Intent extras. initView must run before initData, which fills
 * the header, sets the price and sign-button state, shows a loading dialog and asks the shared
 * OkHttpClientManager for one of two things: a single course's lesson plan, or, when subject_id is
 * "0", a combination course's per-subject plans. InfoCallback stores each result in a field and
 * posts an arg1 code (1, 2, 3 or 4) to handler, which dismisses the dialog and updates the views.
 * For combination courses, dealWithCombination builds one selectable chip per subject, and tapping
 * a chip swaps that subject's lessons into the shared list adapter.
 */
package com.kk.kktalkee.edu.main.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.ComparatorUtils;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.bean.CombinationCenterEntity;
import com.kk.kktalkee.edu.bean.CombinationEntity;
import com.kk.kktalkee.edu.bean.CourseLiveListMsgBean;
import com.kk.kktalkee.edu.bean.SignUpBean;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.main.adapter.ComCourseCenterPlanAdapter;
import com.kk.kktalkee.edu.main.adapter.CourseCenterPlanAdapter;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CourseCenterDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBackContainer;
    private DisplayImageOptions mOptions;
    private String mCourseTitle;
    private String mCourseId;//课程id
    private String mTeacherName;//讲师名称
    private String mFinishedNum;
    private String mUrl;
    private ImageView mCourseThumbnail;//课程图片
    private int mWidth;
    private String mIsSigned;
    private String mShowCosts;//是否显示价格
    private String mCosts;
    private List<CourseLiveListMsgBean.Data> mCoursePlanList;
    private ListView mCoursePlanListView;
    private TextView mMainTeacherNameTv;
    private TextView mCourseTitleTv;
    private TextView mCourseStartTimeTv;
    private TextView mCourseEndTimeTv;
    private TextView deadLineTimeTv;
    private TextView mPriceTv;
    private TextView mIsSignedTv;
    private ShapeLoadingDialog shapeLoadingDialog;
    private View headView;
    private TextView mainTeacherTv;
    /**
     * Static, so every instance shares it; onCreate clears it and only a press of the sign button
     * sets it back to true.
     */
    public static boolean isRefreshCourseCenter;
    private String mSubjectId;//课程科目id
    private long mStartTime;
    private String mCoursePlanError;
    /**
     * Latest lesson end time seen so far. It starts at 0 and only the handler's maximum scans
     * raise it, so the end-time label stays blank until some endtime is above 0.
     */
    private long mEndTime;
    private HorizontalScrollView mScrollView;
    private LinearLayout mCombinationContainer;
    private List<CombinationCenterEntity> combinationEntityList;
    private boolean mIsExpand;//介绍部分是否展开
    private ImageView introImg;
    private RelativeLayout introducContainer;
    private TextView introcHintData;//介绍内容
    private TextView introcHint;
    private ComCourseCenterPlanAdapter comPlanAdapter;
    private String mIntroc;
    private String mTotalNum;
    /**
     * Sign-up deadline in seconds, since initData compares it with System.currentTimeMillis() /
     * 1000.
     */
    private long deadLineTime;
    private CourseCenterPlanAdapter mCoursePlanAdapter;
    /**
     * InfoCallback sets this just before it posts arg1 4, and only that branch of handler reads
     * it.
     */
    private SignUpBean.Data mSignUpData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        mWidth = ScreenUtils.getScreenWidth(this);
        isRefreshCourseCenter = false;
        setContentView(R.layout.activity_detail);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Tablets and phones get different screen adaptation of the root layout; the same isTablet
        // split recurs in initView, initData, onClick and every size calculation below.
        if (PadUtils.isTablet(this)) {
            CustomScreen.screenAdaptation(this, R.id.root, root);
        } else {
            CustomScreenS.screenAdaptation(CourseCenterDetailActivity.this, R.id.root, root);
        }
        // initView has to run first because initData writes to the views it looks up. Any
        // exception, such as a missing or non-numeric extra, is printed and swallowed, so the
        // screen can stay partly filled.
        try {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText("选课详情");
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the thread that created the activity, so all view updates from network results
     * happen here. arg1 picks the case: 4 is a sign-up result, 1 is a single-course plan, 3 is
     * combination plans, and anything else (2, from reqFailed) shows mCoursePlanError as a toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The dialog is dismissed for every message, success or failure, before the case
                // is handled.
                if (null != shapeLoadingDialog && shapeLoadingDialog.isShowing()) {
                    shapeLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (msg.arg1 == 4) {
                // order_state 1 with is_pay 0 or 3, or order_state 2, counts as already signed and
                // locks the button grey. Any other combination opens SignActivity with the course
                // details under request code 11.
                if(mSignUpData.order_state.equals("1") && (mSignUpData.is_pay.equals("0") || mSignUpData.is_pay.equals("3"))){
                    mIsSignedTv.setText("已报名");
                    mIsSignedTv.setClickable(false);
                    mIsSignedTv.setBackgroundColor(Color.GRAY);
                }else if(mSignUpData.order_state.equals("2")){
                    mIsSignedTv.setText("已报名");
                    mIsSignedTv.setClickable(false);
                    mIsSignedTv.setBackgroundColor(Color.GRAY);
                    Toast.makeText(CourseCenterDetailActivity.this, "已报名", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(CourseCenterDetailActivity.this, SignActivity.class);
                    intent.putExtra("url", mUrl);//图片url
                    intent.putExtra("ctitle", mCourseTitle);//课程标题
                    intent.putExtra("teacher_name", mTeacherName);//老师姓名
                    intent.putExtra("start_time", DateUtils.getTimeWithLongTime(mStartTime));//开课时间
                    intent.putExtra("costs", mCosts);//课程费用
                    intent.putExtra("course_id", mCourseId);//课程id
                    intent.putExtra("subject_id", mSubjectId);//课程科目id
                    // The result comes back in onActivityResult, which checks only resultCode 99.
                    startActivityForResult(intent, 11);
                }
            }

            if (msg.arg1 != 4) {
                if (msg.arg1 == 1) {
                    // The adapter is attached only now, after the response, so the phone header
                    // added in initData comes before any setAdapter call, as older ListView
                    // versions require.
                    mCoursePlanAdapter = new CourseCenterPlanAdapter(CourseCenterDetailActivity.this, mCoursePlanList);
                    mCoursePlanListView.setAdapter(mCoursePlanAdapter);
                    mCourseStartTimeTv.setText(DateUtils.getTimeWithLongTime(mStartTime));
                    // Takes the largest endtime over all lessons; for example, endtimes "120",
                    // "300" and "250" raise mEndTime from 0 to 300. Each endtime must parse as a
                    // long, or NumberFormatException leaves handleMessage.
                    for (int i = 0; i < mCoursePlanList.size(); i++) {
                        long endTime = Long.parseLong(mCoursePlanList.get(i).endtime);
                        if (endTime > mEndTime) {
                            mEndTime = endTime;
                        }
                    }
                    if (mEndTime > 0) {
                        mCourseEndTimeTv.setText(DateUtils.getTimeWithLongTime(mEndTime));
                    }
                } else if (msg.arg1 == 3) {
                    try {
                        // Subjects are sorted by ComparatorUtils before the chips are built, so
                        // chip positions, view ids and map keys all follow the sorted order.
                        Collections.sort(combinationEntityList, new ComparatorUtils());
                        dealWithCombination(combinationEntityList);
                        // The same maximum scan as the single-course case, but over every lesson
                        // of every subject. A parse failure here is caught, and the chips already
                        // built stay in place.
                        for (int i = 0; i < combinationEntityList.size(); i++) {
                            for (int j = 0; j < combinationEntityList.get(i).list.size(); j++) {
                                long endTime = Long.parseLong(combinationEntityList.get(i).list.get(j).endtime);
                                if (endTime > mEndTime) {
                                    mEndTime = endTime;
                                }
                            }
                        }
                        if (mEndTime > 0) {
                            mCourseEndTimeTv.setText(DateUtils.getTimeWithLongTime(mEndTime));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Covers arg1 2 from reqFailed, for both the detail request and the sign-up
                    // request.
                    Toast.makeText(CourseCenterDetailActivity.this, mCoursePlanError, Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * start_time, dead_line, url, show_costs and subject_id must be present, and start_time and
     * dead_line must be numeric; otherwise an exception ends this method early.
     */
    private void initData() {
        Intent intent = getIntent();
        mCourseTitle = intent.getStringExtra("course_title");
        mCourseId = intent.getStringExtra("course_id");
        mTeacherName = intent.getStringExtra("teacher_name");
        mFinishedNum = intent.getStringExtra("finishedNum");
        mSubjectId = intent.getStringExtra("subject_id");
        mStartTime = Long.parseLong(intent.getStringExtra("start_time"));
        deadLineTime = Long.parseLong(intent.getStringExtra("dead_line"));
        mTotalNum = intent.getStringExtra("total_num");
        mUrl = intent.getStringExtra("url");
        // Inserts _mobile before the last dot, so "img/a.jpg" becomes "img/a_mobile.jpg". A URL
        // with no dot gives index -1, so substring throws and onCreate's catch ends initData here.
        int index = mUrl.lastIndexOf(".");
        mUrl = mUrl.substring(0, index)+"_mobile"+mUrl.substring(index, mUrl.length());
        mIsSigned = intent.getStringExtra("is_signed");
        mShowCosts = intent.getStringExtra("show_costs");//是否显示价格
        mCosts = intent.getStringExtra("costs");//课程费用

        //课程介绍
        mIntroc = intent.getStringExtra("introc");
        // Two leading spaces indent the intro; it starts collapsed to one line until
        // course_container is tapped.
        introcHintData.setText("  "+mIntroc);
        introcHintData.setSingleLine(true);

        // show_costs 0 hides the price. show_costs 1 shows the free label when costs is exactly
        // "0", otherwise the yen sign plus costs. Any other value leaves the label as laid out.
        // onClick later compares this label's text with the free label.
        if (mShowCosts.equals("0")) {
            mPriceTv.setText("");
        } else if (mShowCosts.equals("1")) {
            if (mCosts != null && mCosts.equals("0")) {
                mPriceTv.setText("免费");
            } else {
                mPriceTv.setText("￥" + mCosts);
            }
        }

        // Button state, where the first match wins: already signed; then past the deadline
        // (current seconds after deadLineTime); then show_costs 0, which shows the sign-now text
        // but disabled; then show_costs 1, which shows it enabled in blue.
        if (mIsSigned != null && mIsSigned.equals("1")) {
            mIsSignedTv.setText("已报名");
            mIsSignedTv.setClickable(false);
            mIsSignedTv.setBackgroundColor(Color.GRAY);
        } else {
            if (System.currentTimeMillis() / 1000 > deadLineTime) {
                mIsSignedTv.setBackgroundColor(Color.GRAY);
                mIsSignedTv.setClickable(false);
                mIsSignedTv.setText("报名已截止");
            } else {
                if (mShowCosts.equals("0")) {
                    mIsSignedTv.setText("立即报名");
                    mIsSignedTv.setClickable(false);
                    mIsSignedTv.setBackgroundColor(Color.GRAY);
                } else if (mShowCosts.equals("1")) {
                    mIsSignedTv.setText("立即报名");
                    mIsSignedTv.setBackgroundColor(Color.parseColor("#43bbff"));
                }
            }
        }

        // Not cancelable, so it stays up until handler dismisses it on a response or failure.
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .cancelable(false)
                .loadText("加载中...").build();
        shapeLoadingDialog.show();
        InfoCallback callback = new InfoCallback();
        OkHttpClientManager httpClientManager = OkHttpClientManager.getInstance();
        // The manager is a shared singleton holding one listener, so this callback replaces
        // whatever listener was set before; onClick swaps in a fresh InfoCallback the same way.
        httpClientManager.setInfoListener(callback);
        // subject_id "0" marks a combination course: the chip row stays visible and the count
        // label shows 0 until dealWithCombination sets the real count. Any other value hides the
        // chip row and shows the teacher with the lesson total. InfoCallback uses the same test to
        // choose the message code.
        if (!mSubjectId.equals("0")) {
            mScrollView.setVisibility(View.GONE);
            mMainTeacherNameTv.setText(mTeacherName + "   共" + mTotalNum + "节");
            httpClientManager.reqCourseCenterDetails(mCourseId);
        } else {
            mainTeacherTv.setText("含0门单科");
            mMainTeacherNameTv.setText("");
            httpClientManager.reqCombinationCourseCenterDetails(mCourseId);
        }

        mCourseTitleTv.setText(mCourseTitle);
        // From here on, a null teacher name is passed to SignActivity as an empty string.
        if (TextUtils.isEmpty(mTeacherName)) {
            mTeacherName = "";
        }
        // Phones carry the intro and chip row in headView as a list header; tablets have them in
        // the main layout.
        if (!PadUtils.isTablet(this)) {
            mCoursePlanListView.addHeaderView(headView);
        }
        mCourseStartTimeTv.setText(DateUtils.getTimeWithLongTime(mStartTime));
        deadLineTimeTv.setText(DateUtils.getTimeWithLongTime(deadLineTime));
        // One placeholder covers pending, empty and failed loads; the image is cached in memory
        // only, not on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_image) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(false)// 设置下载的图片是否缓存在SD卡中
                .build();

        // loadImage delivers a bitmap rather than binding a view, so the listener sets it on the
        // thumbnail itself.
        ImageLoader.getInstance().loadImage(mUrl, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mCourseThumbnail.setImageBitmap(loadedImage);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns network results into fields and handler messages. Only the COURSE_SELECT_DETAIL and
     * SIGN_UP types are handled; any other type from the shared manager is ignored.
     */
    class InfoCallback implements InfoListener {

        @Override
        public void reqSuccess(int type, Object data) {
            if (type == OkHttpClientManager.COURSE_SELECT_DETAIL || type == OkHttpClientManager.SIGN_UP) {
                if (type == OkHttpClientManager.SIGN_UP) {
                    mSignUpData = (SignUpBean.Data) data;
                    Message message = handler.obtainMessage();
                    message.arg1 = 4;
                    handler.sendMessage(message);
                } else {
                    // The detail payload's type depends on subject_id: a list of
                    // CombinationCenterEntity for "0", otherwise a list of
                    // CourseLiveListMsgBean.Data. The unchecked cast relies on the manager
                    // returning the matching type.
                    if (mSubjectId.equals("0")) {
                        combinationEntityList = (List<CombinationCenterEntity>) data;
                        Message message = handler.obtainMessage();
                        message.arg1 = 3;
                        handler.sendMessage(message);
                    } else {
                        mCoursePlanList = (List<CourseLiveListMsgBean.Data>) data;
                        Message message = handler.obtainMessage();
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }

        @Override
        public void reqFailed(int type, Object error) {
            if (type == OkHttpClientManager.COURSE_SELECT_DETAIL || type == OkHttpClientManager.SIGN_UP) {
                // The error is cast to String and both request types share it, so a failed sign-up
                // also reports through the arg1 2 toast.
                mCoursePlanError = (String) error;
                Message message = handler.obtainMessage();
                message.arg1 = 2;
                handler.sendMessage(message);
            }

        }
    }

    private void setPadParams() {
        introcHint = (TextView) findViewById(R.id.intro_tv);
    }

    /**
     * Looks up every view that initData and the handlers write to. On tablets, the intro and chip
     * views come from the activity layout. On phones, they come from the inflated course_introc
     * header, which gets its own phone adaptation, so mCombinationContainer is looked up again
     * from it.
     */
    private void initView() {
        mainTeacherTv = (TextView) findViewById(R.id.main_tv);
        mPriceTv = (TextView) findViewById(R.id.price);
        mCombinationContainer = (LinearLayout) findViewById(R.id.combination_container);
        mCourseThumbnail = (ImageView) findViewById(R.id.course_image);
        mCoursePlanListView = (ListView) findViewById(R.id.course_plan_listView);
        mMainTeacherNameTv = (TextView) findViewById(R.id.teacher_name_tv);
        mCourseTitleTv = (TextView) findViewById(R.id.course_title_tv);//课程标题
        mCourseStartTimeTv = (TextView) findViewById(R.id.start_time_details_tv);//开课时间
        mCourseEndTimeTv = (TextView) findViewById(R.id.end_time_details_tv);//结课时间
        deadLineTimeTv = (TextView) findViewById(R.id.dead_line_time_details_tv);//报名截至时间
        mBackContainer = (RelativeLayout) findViewById(R.id.back);
        mBackContainer.setOnClickListener(this);
        mIsSignedTv = (TextView) findViewById(R.id.sign_tv);//是否报名
        mIsSignedTv.setOnClickListener(this);

        if (PadUtils.isTablet(this)) {
            mScrollView = (HorizontalScrollView) findViewById(R.id.course_detail_scrollView);
            introImg = (ImageView) findViewById(R.id.intro_img);
            introducContainer = (RelativeLayout) findViewById(R.id.course_container);
            introducContainer.setOnClickListener(this);
            introcHintData = (TextView) findViewById(R.id.intro_data_tv);//介绍内容
            introcHintData.setSingleLine(true);
            mCombinationContainer = (LinearLayout) findViewById(R.id.combination_container);
            setPadParams();
        } else {
            headView = LayoutInflater.from(this).inflate(R.layout.course_introc, null);
            CustomScreenS.screenAdaptation(CourseCenterDetailActivity.this, R.id.root, headView);
            mScrollView = (HorizontalScrollView) headView.findViewById(R.id.course_detail_scrollView);
            introImg = (ImageView) headView.findViewById(R.id.intro_img);
            introducContainer = (RelativeLayout) headView.findViewById(R.id.course_container);
            introducContainer.setOnClickListener(this);
            introcHintData = (TextView) headView.findViewById(R.id.intro_data_tv);//介绍内容
            introcHintData.setSingleLine(true);
            mCombinationContainer = (LinearLayout) headView.findViewById(R.id.combination_container);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // Shows the dialog and sets isRefreshCourseCenter before deciding. With the free price
            // label, the sign-up request always goes out; otherwise it goes out only when the
            // button reads sign-now. mCourseId must parse as an int, and the timestamp is the
            // current time in seconds cast to int.
            case R.id.sign_tv:
                shapeLoadingDialog.getBuilder().loadText("加载中...");
                shapeLoadingDialog.show();
                isRefreshCourseCenter = true;
                if (mPriceTv.getText().toString().equals("免费")) {
                    InfoCallback callback = new InfoCallback();
                    OkHttpClientManager httpClientManager = OkHttpClientManager.getInstance();
                    httpClientManager.setInfoListener(callback);
                    httpClientManager.courseSignUp(Integer.parseInt(mCourseId), (int) (System.currentTimeMillis() / 1000));
                } else {
                    if (mIsSignedTv.getText().toString().equals("立即报名")) {
                        InfoCallback callback = new InfoCallback();
                        OkHttpClientManager httpClientManager = OkHttpClientManager.getInstance();
                        httpClientManager.setInfoListener(callback);
                        httpClientManager.courseSignUp(Integer.parseInt(mCourseId), (int) (System.currentTimeMillis() / 1000));
                    }
                }
                break;
            case R.id.course_container:
                // Toggles the intro between one line and full text. Both states use width*60/1920
                // on tablets or width*60/720 on phones as the one-line height. For example, a 1080
                // px wide phone gives 1080*60/720 = 90 px, which is the minimum height when
                // expanded and the fixed height when collapsed.
                if (!mIsExpand) {
                    mIsExpand = true;
                    introImg.setBackgroundResource(R.drawable.up);
                    introcHintData.setSingleLine(false);
                    ViewGroup.LayoutParams params = introcHintData.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (PadUtils.isTablet(this)) {
                        introcHintData.setMinHeight(ScreenUtils.getScreenWidth(this) * 60 / 1920);
                    } else {
                        introcHintData.setMinHeight(ScreenUtils.getScreenWidth(this) * 60 / 720);
                    }
                    introcHintData.setLayoutParams(params);
                } else {
                    mIsExpand = false;
                    introImg.setBackgroundResource(R.drawable.arrow);
                    introcHintData.setSingleLine(true);
                    ViewGroup.LayoutParams params = introcHintData.getLayoutParams();
                    if (PadUtils.isTablet(this)) {
                        params.height = ScreenUtils.getScreenWidth(this) * 60 / 1920;
                    } else {
                        params.height = ScreenUtils.getScreenWidth(this) * 60 / 720;
                    }

                    introcHintData.setLayoutParams(params);
                }
                break;
        }
    }

    /**
     * Lessons per subject, keyed by title plus position: "Math" at position 0 gives "Math0", so
     * equal titles at different positions stay apart.
     */
    private HashMap<String, List<CombinationEntity>> map = new HashMap<>();
    /**
     * Chip views stored by position, which the click listener uses to restyle every chip.
     */
    private HashMap<Integer, LinearLayout> rootMap = new HashMap<>();
    private HashMap<Integer, TextView> titleMap = new HashMap<>();
    private HashMap<Integer, TextView> totalMap = new HashMap<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with resultCode 99 marks the course signed and locks the button.
        if (resultCode == 99) {
            mIsSignedTv.setText("已报名");
            mIsSignedTv.setClickable(false);
            mIsSignedTv.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * Builds one chip per subject in the given order, each showing its title and lesson count, and
     * shows the first subject's lessons. Each chip's view id equals its position, which the click
     * listener uses as the index into the position maps and the map keys.
     */
    private void dealWithCombination(final List<CombinationCenterEntity> combinationList) {
        mainTeacherTv.setText("含" + combinationList.size() + "门单科");

        for (int i = 0; i < combinationList.size(); i++) {
            /**容器*/
            LinearLayout.LayoutParams params;
            final LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER);
            root.setId(i);
            // Sizes scale from a 1920 px tablet or 720 px phone design width: on a 1080 px phone a
            // chip is 1080*240/720 = 360 by 90 px, with a 30 px left margin.
            if (PadUtils.isTablet(this)) {
                params = new LinearLayout.LayoutParams(mWidth * 300 / 1920, mWidth * 60 / 1920);
                params.leftMargin = mWidth * 20 / 1920;
            } else {
                params = new LinearLayout.LayoutParams(mWidth * 240 / 720, mWidth * 60 / 720);
                params.leftMargin = mWidth * 20 / 720;
            }
            root.setLayoutParams(params);
            mCombinationContainer.addView(root);

            /**标题*/
            final TextView title = new TextView(this);
            title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setText(combinationList.get(i).singleTitle);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine(true);
            title.setTextColor(Color.BLACK);
            map.put(title.getText().toString() + i, combinationList.get(i).list);
            root.addView(title);
            /**总共多少课程*/
            final TextView total = new TextView(this);
            total.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            total.setSingleLine(true);
            total.setTextColor(Color.BLACK);
            total.setText("(" + "共" + combinationList.get(i).list.size() + "节" + ")");
            root.addView(total);

            if (PadUtils.isTablet(this)) {
                RadiusUtils.setStroke(root, Color.WHITE, Color.parseColor("#43bbff"), 1, mWidth * 30 / 1920);
                title.setMaxWidth(mWidth * 170 / 1920);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
                total.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 1920);
            } else {
                RadiusUtils.setStroke(root, Color.WHITE, Color.parseColor("#43bbff"), 1, mWidth * 30 / 720);
                title.setMaxWidth(mWidth * 110 / 720);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 720);
                total.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 30 / 720);
            }

            // Only the first chip finds no adapter yet. It creates the shared adapter with its own
            // lessons and is drawn selected, with white text on filled blue; later chips keep the
            // outlined style.
            if (comPlanAdapter == null) {
                comPlanAdapter = new ComCourseCenterPlanAdapter(this, combinationList.get(i).list);
                mCoursePlanListView.setAdapter(comPlanAdapter);
                title.setTextColor(Color.WHITE);
                total.setTextColor(Color.WHITE);
                if (PadUtils.isTablet(this)) {
                    RadiusUtils.setStroke(root, Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mWidth * 30 / 1920);
                } else {
                    RadiusUtils.setStroke(root, Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mWidth * 30 / 720);
                }
            }

            rootMap.put(i, root);
            titleMap.put(i, title);
            totalMap.put(i, total);

            // Highlights the tapped chip and resets the others, then swaps in its lessons. title
            // is the tapped chip's own TextView, so its text plus the view id rebuilds the key
            // written to map above.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = view.getId();
                    // Walks positions 0 to size-1, which matches the keys because chips were
                    // stored under consecutive positions.
                    for (int i = 0; i < rootMap.size(); i++) {
                        if (i == index) {
                            titleMap.get(i).setTextColor(Color.WHITE);
                            totalMap.get(i).setTextColor(Color.WHITE);
                            if (PadUtils.isTablet(CourseCenterDetailActivity.this)) {
                                RadiusUtils.setStroke(rootMap.get(i), Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mWidth * 30 / 1920);
                            } else {
                                RadiusUtils.setStroke(rootMap.get(i), Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mWidth * 30 / 720);
                            }
                        } else {
                            titleMap.get(i).setTextColor(Color.BLACK);
                            totalMap.get(i).setTextColor(Color.BLACK);
                            if (PadUtils.isTablet(CourseCenterDetailActivity.this)) {
                                RadiusUtils.setStroke(rootMap.get(i), Color.WHITE, Color.parseColor("#43bbff"), 1, mWidth * 30 / 1920);
                            } else {
                                RadiusUtils.setStroke(rootMap.get(i), Color.WHITE, Color.parseColor("#43bbff"), 1, mWidth * 30 / 720);
                            }
                        }
                    }
                    comPlanAdapter.notifyData(map.get(title.getText().toString() + index));
                }
            });
        }
    }
}
