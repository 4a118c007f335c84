/*
 * Shows the detail screen of one course, filled from Intent extras and from one network request
 * whose result comes back through InfoCallback and is passed to the handler. When subject_id is
 * "0" the course is a combination. The sorted combination details produce one tappable chip per
 * subject in the plan area and one in the studied area, and tapping a chip swaps the list behind
 * the matching adapter. Otherwise the live-course plan list fills the plan adapter, and its
 * already-ended lessons fill the studied list. Tapping a plan row fetches live or on-demand play
 * info for that lesson and opens it through GenseeUtils. initView must run before initData,
 * because initData writes into views and the loading dialog that initView creates.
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
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.utils.GenseeUtils;
import com.kk.common.Util;
import com.kk.common.bean.PlayInfo;
import com.kk.common.http.IResult;
import com.kk.common.http.RetrofitManager;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.ComparatorUtils;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.bean.CombinationCenterEntity;
import com.kk.kktalkee.edu.bean.CombinationEntity;
import com.kk.kktalkee.edu.bean.CourseLiveListMsgBean;
import com.kk.kktalkee.edu.dialog.VodListDialog;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.main.adapter.ComCourseDetailsPlanAdapter;
import com.kk.kktalkee.edu.main.adapter.ComHistoryCourseDetailsAdapter;
import com.kk.kktalkee.edu.main.adapter.CourseDetailsPlanAdapter;
import com.kk.kktalkee.edu.main.adapter.HistoryCourseDetailsAdapter;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mainTeacherTv;
    private ListView mListView;
    private RelativeLayout mBack;
    private TextView mCourseTitleTv;
    private DisplayImageOptions mOptions;
    private ImageView mCourseImage;
    private String mCourseTitle;
    private String mUrl;
    private String mCourseId;
    private TextView mMainTeacherNameTv;
    private String mTeacherName;
    private TextView mCourseStartTimeTv;
    private TextView mCourseEndTimeTv;

    private ListView mCoursePlanListView;
    /**
     * Lessons of a single-subject course, set from the COURSE_PLAN response in InfoCallback and
     * read by the handler, getCourseInfo and the plan-list click handler.
     */
    private List<CourseLiveListMsgBean.Data> mCoursePlanList;
    private String mFinishedNum;
    /**
     * Lessons whose end time has passed, appended by getCourseInfo; nothing here clears it, so
     * each call adds to what it already holds.
     */
    private List<CourseLiveListMsgBean.Data> mCourseInfoList = new ArrayList<CourseLiveListMsgBean.Data>();
    private String mSubjectId;
    private List<CombinationCenterEntity> combinationEntityList;
    public List<CombinationEntity> list;
    private String mTotalNum;
    /**
     * Finished lessons per subject for the studied chips, keyed by chip title plus chip index,
     * e.g. "Math" at index 0 gives "Math0"; filled by dealWithStudyCombination and read by its
     * chip clicks.
     */
    private HashMap<String, List<CombinationEntity>> mapStudy = new HashMap<String, List<CombinationEntity>>();
    /**
     * All lessons per subject for the plan chips, keyed the same way (title plus index) by
     * dealWithCombination and read when a plan chip is tapped.
     */
    private HashMap<String, List<CombinationEntity>> map = new HashMap<String, List<CombinationEntity>>();
    private LinearLayout mCombinationContainer;
    private RadioButton mLeftRb;
    private RadioButton mRightRb;
    private LinearLayout mStudyDetailsContainer;
    private RelativeLayout mCourseDetailContainer;
    /**
     * Parsed from the "state" extra and passed unchanged into both plan adapters.
     */
    private int mState;
    /**
     * List currently behind the combination plan adapter; the plan-list item click indexes into
     * it, so it must be switched together with every notifyData on mComCoursePlanAdapter.
     */
    private List<CombinationEntity> recordClickList;
    private int mWidth;
    /**
     * Latest lesson end time seen, in the seconds the server sends (end times are multiplied by
     * 1000 before being compared with currentTimeMillis); stays 0 until a lesson is processed, and
     * the end-time label is only written when it is above 0.
     */
    private long mEndTime;
    private HorizontalScrollView mScrollView;
    private HorizontalScrollView mStudyScrollView;
    /**
     * Chip container, title view and count view of each plan chip, keyed by the chip index that is
     * also set as the container's view id; a chip click walks keys 0..size-1 to recolour every
     * chip.
     */
    private HashMap<Integer, LinearLayout> rootMap = new HashMap<Integer, LinearLayout>();
    private HashMap<Integer, TextView> titleMap = new HashMap<Integer, TextView>();
    private HashMap<Integer, TextView> totalMap = new HashMap<Integer, TextView>();
    //收拾存储每列 门数下面数据的容器
    private HashMap<Integer, LinearLayout> rootStudyMap = new HashMap<Integer, LinearLayout>();
    /**
     * Title and count views of each studied chip, keyed like rootStudyMap so a click can recolour
     * every chip by index.
     */
    private HashMap<Integer, TextView> titleStudyMap = new HashMap<Integer, TextView>();
    private HashMap<Integer, TextView> totalStudyMap = new HashMap<Integer, TextView>();
    private int mScreenWidth;
    private String mIntroc;
    private TextView introcHint;
    private TextView introcHintData;
    private RelativeLayout introducContainer;
    private ImageView introImg;
    /**
     * Created with the activity, so its messages are handled on the main thread; InfoCallback
     * posts here and all view updates from responses happen here. arg1 selects the case: 1 for a
     * plan list, 3 for combination details, and any other value shows mCoursePlanError.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The loading dialog shown in initData is dismissed first for every outcome,
                // success or failure.
                if (shapeLoadingDialog != null && shapeLoadingDialog.isShowing()) {
                    shapeLoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Single-subject path: bind the plan adapter, then scan for the latest end time before
            // filling the studied list.
            if (msg.arg1 == 1) {
                mCoursePlanAdapter = new CourseDetailsPlanAdapter(CourseDetailsActivity.this, mCoursePlanList, mState);
                mCoursePlanListView.setAdapter(mCoursePlanAdapter);
                mCourseStartTimeTv.setText(DateUtils.getTimeWithLongTime(mStartTime));
                // Each endtime is a numeric string; e.g. end times "100", "250", "180" leave
                // mEndTime at 250.
                for (int i = 0; i < mCoursePlanList.size(); i++) {
                    long timeEnd = Long.parseLong(mCoursePlanList.get(i).endtime);
                    if (timeEnd > mEndTime) {
                        mEndTime = timeEnd;
                    }
                }

                // Splits mCoursePlanList so that only the already-ended lessons go to the studied
                // list.
                getCourseInfo();
                if (mEndTime > 0) {
                    mCourseEndTimeTv.setText(DateUtils.getTimeWithLongTime(mEndTime));
                }
            } else if (msg.arg1 == 3) {
                try {
                    //排序 单科
                    Collections.sort(combinationEntityList, new ComparatorUtils());
                    // Rebuilt here, it ends up holding only subjects with at least one finished
                    // lesson; dealWithStudyCombination makes one chip per entry.
                    beforeClassInfoList = new ArrayList<CombinationCenterEntity>();
                    // Chip sizes are scaled from this width, so it must be set before
                    // dealWithCombination runs.
                    mScreenWidth = ScreenUtils.getScreenWidth(CourseDetailsActivity.this);
                    mainTeacherTv.setText("含" + combinationEntityList.size() + "门单科");
                    for (int x = 0; x < combinationEntityList.size(); x++) {
                        CombinationCenterEntity entity = new CombinationCenterEntity();
                        list = new ArrayList<CombinationEntity>();
                        entity.list = list;
                        entity.singleTitle = combinationEntityList.get(x).singleTitle;
                        // totalPitchNum keeps the full lesson count of the subject while
                        // entity.list gets only the finished ones, which gives the
                        // "(finished/total)" text on studied chips.
                        entity.totalPitchNum = combinationEntityList.get(x).list.size();
                        // Builds the plan chip for subject x from the sorted source list; the
                        // first call also installs the plan adapter.
                        dealWithCombination(entity, x);
                        for (int k = 0; k < combinationEntityList.get(x).list.size(); k++) {
                            long timeEnd = Long.parseLong(combinationEntityList.get(x).list.get(k).endtime);
                            if (timeEnd > mEndTime) {
                                mEndTime = timeEnd;
                            }
                            // endtime is in seconds, so it is scaled to milliseconds; with endtime
                            // "100" the lesson counts as finished once the clock is at or past
                            // 100000 ms.
                            long timeData = Long.parseLong(combinationEntityList.get(x).list.get(k).endtime) * 1000;
                            if (System.currentTimeMillis() >= timeData) {
                                entity.list.add(combinationEntityList.get(x).list.get(k));
                            }
                        }

                        // A subject with no finished lesson gets no studied chip, so studied chip
                        // indexes can differ from plan chip indexes.
                        if (entity.list.size() > 0) {
                            beforeClassInfoList.add(entity);
                        }
                    }

                    // Runs only after the loop, because it iterates the completed
                    // beforeClassInfoList.
                    dealWithStudyCombination();
                    if (mEndTime > 0) {
                        mCourseEndTimeTv.setText(DateUtils.getTimeWithLongTime(mEndTime));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failure from either request lands here with arg1 2 and shows the error text
                // saved by reqFailed.
                Toast.makeText(CourseDetailsActivity.this, mCoursePlanError, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private CourseDetailsPlanAdapter mCoursePlanAdapter;
    private LinearLayout mStudyComContainer;
    private ComCourseDetailsPlanAdapter mComCoursePlanAdapter;
    private ComHistoryCourseDetailsAdapter mStudyComAdapter;
    private List<CombinationCenterEntity> beforeClassInfoList;
    private String mCoursePlanError;
    private long mStartTime;
    private View headView;
    /**
     * True while the introduction text is expanded; toggled by taps on the course_container view.
     */
    private boolean mIsExpand;
    private View label;
    private ShapeLoadingDialog shapeLoadingDialog;
    private VodListDialog mVodListDialog;

    /**
     * Sets orientation and screen scaling before the views are looked up; initView, initData and
     * setAdapter run in that order inside one try, so an exception stops the later steps and is
     * only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(this);
        mWidth = ScreenUtils.getScreenWidth(this);
        setContentView(R.layout.activity_study_details);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.root);
        if (PadUtils.isTablet(this)) {
            CustomScreen.screenAdaptation(this, R.id.root, linearLayout);
        } else {
            CustomScreenS.screenAdaptation(this, R.id.root, linearLayout);
        }
        try {
            initView();
            initData();
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBack.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Only reached on tablets, from initView.
     */
    private void setPadParams() {
        introcHint = (TextView) findViewById(R.id.intro_tv);
    }

    /**
     * Reads the course fields from the Intent, registers InfoCallback and sends one request chosen
     * by subject_id, then fills the header views and loads the cover image.
     */
    private void initData() {
        Intent intent = getIntent();
        mCourseTitle = intent.getStringExtra("course_title");
        mCourseId = intent.getStringExtra("course_id");
        mTeacherName = intent.getStringExtra("teacher_name");
        // start_time and state must be present and numeric; a missing or non-numeric extra throws
        // here and is caught in onCreate.
        mStartTime = Long.parseLong(intent.getStringExtra("start_time"));
        mFinishedNum = intent.getStringExtra("finished_num");
        mTotalNum = intent.getStringExtra("total_num");
        mUrl = intent.getStringExtra("url");
        mSubjectId = intent.getStringExtra("subject_id");
        mState = Integer.valueOf(intent.getStringExtra("state"));
        mIntroc = intent.getStringExtra("introc");
        introcHintData.setText("  " + mIntroc);
        InfoCallback infoCallback = new InfoCallback();
        // Shown before the request goes out; the handler dismisses it when either InfoCallback
        // path posts a message.
        shapeLoadingDialog.show();
        // The listener is set on the shared OkHttpClientManager before the request goes out, so
        // the response reaches this activity's callback.
        OkHttpClientManager.getInstance().setInfoListener(infoCallback);
        // subject_id "0" selects the combination request; the subject count starts at 0 and is
        // rewritten when the details arrive.
        if (mSubjectId.equals("0")) {
            mainTeacherTv.setText("含" + 0 + "门单科");
            mMainTeacherNameTv.setText("");
            OkHttpClientManager.getInstance().reqCombinationCourseDetails(mCourseId);
        } else {
            // Single-subject: the studied list is shown and both chip scroll rows are hidden,
            // since chips are only built for combinations.
            mListView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
            mStudyScrollView.setVisibility(View.GONE);
            OkHttpClientManager.getInstance().reqLiveCourseList(mCourseId);
            if (TextUtils.isEmpty(mTeacherName)) {
                mTeacherName = "";
            }
            // Shows the teacher name followed by "(finished/total)", e.g. "  (3/10)" when no
            // teacher name was passed.
            mMainTeacherNameTv.setText(mTeacherName + "  " + "(" + mFinishedNum + "/" + mTotalNum + ")");
        }
        // On phones the introduction and plan chips live in headView, which becomes row 0 of the
        // plan list; this is why item clicks shift the position on phones.
        if (!PadUtils.isTablet(this)) {
            mCoursePlanListView.addHeaderView(headView);
        }

        mCourseTitleTv.setText(mCourseTitle);
        mCourseStartTimeTv.setText(DateUtils.getTimeWithLongTime(mStartTime));

        // The same default image covers loading, empty URL and failure; images are cached in
        // memory only.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .build();
        // loadImage does not bind to a view, so the bitmap is set on mCourseImage by hand once
        // loading completes.
        ImageLoader.getInstance().loadImage(mUrl, mOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mCourseImage.setImageBitmap(loadedImage);
            }
        });

    }

    /**
     * Looks up views and creates the loading dialog. The introduction, chip row and plan scroll
     * view come from the activity layout on tablets and from the inflated headView on phones, so
     * the same fields refer to different view trees on each device type.
     */
    private void initView() {
        // Not cancelable, so the user cannot close it while a request is pending; the handler
        // closes it.
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this).cancelable(false).loadText("加载中...").build();
        mainTeacherTv = (TextView) findViewById(R.id.main_tv);
        mListView = (ListView) findViewById(R.id.studied_course);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mCourseTitleTv = (TextView) findViewById(R.id.course_title_tv);
        mCourseImage = (ImageView) findViewById(R.id.course_image);
        mMainTeacherNameTv = (TextView) findViewById(R.id.teacher_name_tv);
        mCourseStartTimeTv = (TextView) findViewById(R.id.start_time_details_tv);
        mCourseEndTimeTv = (TextView) findViewById(R.id.end_time_details_tv);
        mCoursePlanListView = (ListView) findViewById(R.id.course_plan_listView);
        mStudyComContainer = (LinearLayout) findViewById(R.id.study_combination_container);
        mLeftRb = (RadioButton) findViewById(R.id.rb_left);
        mRightRb = (RadioButton) findViewById(R.id.rb_right);
        mLeftRb.setOnClickListener(this);
        mRightRb.setOnClickListener(this);
        mStudyDetailsContainer = (LinearLayout) findViewById(R.id.study_details_container);
        mCourseDetailContainer = (RelativeLayout) findViewById(R.id.course_detail_container);
        mStudyScrollView = (HorizontalScrollView) findViewById(R.id.study_detail_scrollView);
        label = findViewById(R.id.study_label);
        if (PadUtils.isTablet(this)) {
            mScrollView = (HorizontalScrollView) findViewById(R.id.course_detail_scrollView);
            introImg = (ImageView) findViewById(R.id.intro_img);
            introducContainer = (RelativeLayout) findViewById(R.id.course_container);
            introducContainer.setOnClickListener(this);
            introcHintData = (TextView) findViewById(R.id.intro_data_tv);
            // Starts collapsed to one line, matching mIsExpand being false.
            introcHintData.setSingleLine(true);
            mCombinationContainer = (LinearLayout) findViewById(R.id.combination_container);
            setPadParams();
        } else {
            headView = LayoutInflater.from(this).inflate(R.layout.course_introc, null);
            // headView is scaled on its own because it was not part of the content view when
            // onCreate ran its screen adaptation.
            CustomScreenS.screenAdaptation(this, R.id.root, headView);
            mScrollView = (HorizontalScrollView) headView.findViewById(R.id.course_detail_scrollView);
            introImg = (ImageView) headView.findViewById(R.id.intro_img);
            introducContainer = (RelativeLayout) headView.findViewById(R.id.course_container);
            introducContainer.setOnClickListener(this);
            introcHintData = (TextView) headView.findViewById(R.id.intro_data_tv);
            introcHintData.setSingleLine(true);
            mCombinationContainer = (LinearLayout) headView.findViewById(R.id.combination_container);
        }

    }

    /**
     * Installs the plan-list click handler. It picks the lesson by position, asks the plan adapter
     * for that row's state, and requests play info: state 2 fetches live info and joins the room,
     * state 1 fetches on-demand info, and other states do nothing.
     */
    private void setAdapter() {
        mCoursePlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // on phones position 0 is the header view
                if (position != 0 || PadUtils.isTablet(CourseDetailsActivity.this)) {
                    // After this, position is an index into the data list on both device types.
                    if (!PadUtils.isTablet(CourseDetailsActivity.this)) {
                        position--;
                    }
                    if (mSubjectId.equals("0")) {
                        // Combination rows come from recordClickList, the lessons of the chip
                        // currently selected.
                        final CombinationEntity entity = recordClickList.get(position);
                        int state = mComCoursePlanAdapter.getState(position);
                        if (state == 2) {//直播
                            RetrofitManager.instance().getLiveInfo(entity.id,
                                    UserInfoUtils.userId,
                                    new IResult<PlayInfo>() {
                                        @Override
                                        public void onResult(PlayInfo playInfo) {
                                            if (null != playInfo) {
                                                GenseeUtils.joinRoom(CourseDetailsActivity.this, playInfo, UserInfoUtils.userId);
                                            }

                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            Util.showToast("请求失败");
                                        }
                                    });
                        } else if (state == 1) {//回放
                            RetrofitManager.instance().getVodInfo(entity.id, UserInfoUtils.userId,
                                    new IResult<List<PlayInfo>>() {
                                        @Override
                                        public void onResult(List<PlayInfo> playInfoList) {
                                            if (null != playInfoList && playInfoList.size() > 0) {
                                                // A single recording opens directly; several are
                                                // offered in a VodListDialog so the user can pick
                                                // one.
                                                if (playInfoList.size() == 1) {
                                                    PlayInfo playInfo = playInfoList.get(0);
                                                    GenseeUtils.openVod(CourseDetailsActivity.this, playInfo, UserInfoUtils.userId);
                                                } else {
                                                    // Any picker left open from an earlier tap is
                                                    // cancelled before a new one replaces
                                                    // mVodListDialog.
                                                    cancelDialog();
                                                    mVodListDialog = new VodListDialog(CourseDetailsActivity.this);
                                                    mVodListDialog.show();
                                                    mVodListDialog.setData(playInfoList, entity.title);
                                                }

                                            }

                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            Util.showToast("暂无点播数据");
                                        }
                                    });

                        }
                    } else {
                        // Single-subject rows index mCoursePlanList directly.
                        final CourseLiveListMsgBean.Data data = mCoursePlanList.get(position);
                        int state = mCoursePlanAdapter.getState(position);
                        if (state == 2) {//直播
                            RetrofitManager.instance().getLiveInfo(data.id,
                                    UserInfoUtils.userId,
                                    new IResult<PlayInfo>() {
                                        @Override
                                        public void onResult(PlayInfo playInfo) {
                                            if (null != playInfo) {
                                                GenseeUtils.joinRoom(CourseDetailsActivity.this, playInfo, UserInfoUtils.userId);
                                            }

                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            Util.showToast("请求失败");
                                        }
                                    });
                        } else if (state == 1) {//回放
                            RetrofitManager.instance().getVodInfo(data.id, UserInfoUtils.userId,
                                    new IResult<List<PlayInfo>>() {
                                        @Override
                                        public void onResult(List<PlayInfo> playInfoList) {
                                            if (null != playInfoList && playInfoList.size() > 0) {
                                                if (playInfoList.size() == 1) {
                                                    PlayInfo playInfo = playInfoList.get(0);
                                                    GenseeUtils.openVod(CourseDetailsActivity.this, playInfo, UserInfoUtils.userId);
                                                } else {
                                                    cancelDialog();
                                                    mVodListDialog = new VodListDialog(CourseDetailsActivity.this);
                                                    mVodListDialog.show();
                                                    mVodListDialog.setData(playInfoList, data.title);
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(int code, String msg) {
                                            Util.showToast("暂无点播数据");
                                        }
                                    });

                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels the recording picker only if one exists and is showing, so it can be called when no
     * picker was ever created.
     */
    private void cancelDialog() {
        if (mVodListDialog != null && mVodListDialog.isShowing()) {
            mVodListDialog.cancel();
        }
    }

    /**
     * Closes an open recording picker when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelDialog();
    }

    /**
     * Handles the back view, the introduction toggle and the two tab radio buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.course_container:
                // Expanding lets the text wrap to full height with the collapsed height as its
                // minimum; collapsing forces a single line and a fixed height.
                if (!mIsExpand) {
                    mIsExpand = true;
                    introImg.setBackgroundResource(R.drawable.up);
                    introcHintData.setSingleLine(false);
                    ViewGroup.LayoutParams layoutParams = introcHintData.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (PadUtils.isTablet(this)) {
                        // Scaled minimum height: on a 1920-wide tablet 1920*60/1920 = 60 px; on a
                        // 1080-wide phone 1080*60/720 = 90 px.
                        introcHintData.setMinHeight(ScreenUtils.getScreenWidth(this) * 60 / 1920);
                    } else {
                        introcHintData.setMinHeight(ScreenUtils.getScreenWidth(this) * 60 / 720);
                    }

                    introcHintData.setLayoutParams(layoutParams);
                } else {
                    mIsExpand = false;
                    introImg.setBackgroundResource(R.drawable.arrow);
                    introcHintData.setSingleLine(true);
                    ViewGroup.LayoutParams layoutParams = introcHintData.getLayoutParams();
                    if (PadUtils.isTablet(this)) {
                        layoutParams.height = ScreenUtils.getScreenWidth(this) * 60 / 1920;
                    } else {
                        layoutParams.height = ScreenUtils.getScreenWidth(this) * 60 / 720;
                    }
                    introcHintData.setLayoutParams(layoutParams);
                }
                break;
            // Left tab shows course details; on phones the introduction sits in the list header
            // and is restored here.
            case R.id.rb_left:
                if (!PadUtils.isTablet(this)) {
                    introducContainer.setVisibility(View.VISIBLE);
                }
                mRightRb.setChecked(false);
                mLeftRb.setChecked(true);
                mStudyDetailsContainer.setVisibility(View.GONE);
                mCourseDetailContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_right:
                // Right tab shows the studied list; on phones the introduction in the header is
                // hidden while this tab is active.
                if (!PadUtils.isTablet(this)) {
                    introducContainer.setVisibility(View.GONE);
                }
                mRightRb.setChecked(true);
                mLeftRb.setChecked(false);
                mStudyDetailsContainer.setVisibility(View.VISIBLE);
                mCourseDetailContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Copies lessons whose end time is at or before now from mCoursePlanList into mCourseInfoList
     * and binds that list to the studied ListView. A null plan list leaves mCourseInfoList as it
     * was before it is bound.
     */
    private void getCourseInfo() {
        long timeStart = 0;
        long timeData = 0;
        if (mCoursePlanList != null) {
            for (int i = 0; i < mCoursePlanList.size(); i++) {
                timeData = Long.parseLong(mCoursePlanList.get(i).endtime) * 1000;
                timeStart = Long.parseLong(mCoursePlanList.get(i).starttime);
                // endtime is scaled from seconds to milliseconds before comparing with the current
                // time.
                if (System.currentTimeMillis() >= timeData) {
                    mCourseInfoList.add(mCoursePlanList.get(i));

                }
            }
        }

        HistoryCourseDetailsAdapter historyCourseAdapter = new HistoryCourseDetailsAdapter(this, mCourseInfoList);
        mListView.setAdapter(historyCourseAdapter);
    }

    /**
     * Builds one studied chip per entry of beforeClassInfoList in mStudyComContainer. The first
     * chip is highlighted and its finished lessons are bound to the studied list; tapping a chip
     * recolours all chips and swaps the adapter data.
     */
    private void dealWithStudyCombination() {
        // The label is shown only when at least one subject has a finished lesson.
        if (beforeClassInfoList.size() > 0) {
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
        for (int i = 0; i < beforeClassInfoList.size(); i++) {
            final LinearLayout mainDetailsContainer = new LinearLayout(this);
            mainDetailsContainer.setOrientation(LinearLayout.HORIZONTAL);
            mainDetailsContainer.setGravity(Gravity.CENTER);
            // The view id is the chip index, read back in the click handler to find the chip in
            // the maps.
            mainDetailsContainer.setId(i);
            if (PadUtils.isTablet(this)) {
                // Sizes scale with screen width against 1920 on tablets and 720 on phones; a
                // 1080-wide phone gets 1080*240/720 = 360 px wide, 90 px high and a 30 px left
                // margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth * 300 / 1920, mScreenWidth * 60 / 1920);
                params.leftMargin = mScreenWidth * 20 / 1920;
                mainDetailsContainer.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth * 240 / 720, mScreenWidth * 60 / 720);
                params.leftMargin = mScreenWidth * 20 / 720;
                mainDetailsContainer.setLayoutParams(params);
            }
            mStudyComContainer.addView(mainDetailsContainer);
            final TextView title = new TextView(this);
            title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            title.setText(beforeClassInfoList.get(i).singleTitle);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine(true);
            title.setTextColor(Color.BLACK);
            mainDetailsContainer.addView(title);

            final TextView totalNum = new TextView(this);
            totalNum.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            totalNum.setSingleLine(true);
            totalNum.setTextColor(Color.BLACK);
            // Key is title text plus index, rebuilt the same way in the click handler to fetch
            // this chip's lessons.
            mapStudy.put(title.getText().toString() + i, beforeClassInfoList.get(i).list);
            // e.g. 3 finished out of 10 lessons shows "(3/10)".
            totalNum.setText("(" + beforeClassInfoList.get(i).list.size() + "/" + beforeClassInfoList.get(i).totalPitchNum + ")");
            mainDetailsContainer.addView(totalNum);
            // Unselected style: white fill with a blue stroke and black text; the selected style
            // below uses a blue fill and white text.
            if (PadUtils.isTablet(this)) {
                RadiusUtils.setStroke(mainDetailsContainer, Color.WHITE, Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 1920);
                title.setMaxWidth(mScreenWidth * 170 / 1920);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 1920);
                totalNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 1920);
            } else {
                RadiusUtils.setStroke(mainDetailsContainer, Color.WHITE, Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 720);
                title.setMaxWidth(mScreenWidth * 110 / 720);
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 720);
                totalNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 720);
            }
            // Only the first chip reaches this branch, since the adapter is created once; it
            // becomes the selected chip.
            if (mStudyComAdapter == null) {
                mStudyComAdapter = new ComHistoryCourseDetailsAdapter(this, beforeClassInfoList.get(i).list);
                mListView.setAdapter(mStudyComAdapter);
                title.setTextColor(Color.WHITE);
                totalNum.setTextColor(Color.WHITE);
                if (!PadUtils.isTablet(this)) {
                    RadiusUtils.setStroke(mainDetailsContainer, Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 720);
                } else {
                    RadiusUtils.setStroke(mainDetailsContainer, Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 1920);
                }
            }

            rootStudyMap.put(i, mainDetailsContainer);
            titleStudyMap.put(i, title);
            totalStudyMap.put(i, totalNum);

            // Recolours every chip by walking indexes 0..size-1, highlighting the one whose index
            // equals the tapped id, then loads that chip's lessons.
            mainDetailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num = v.getId();
                    for (int k = 0; k < rootStudyMap.size(); k++) {
                        if (k == num) {
                            titleStudyMap.get(k).setTextColor(Color.WHITE);
                            totalStudyMap.get(k).setTextColor(Color.WHITE);
                            if (!PadUtils.isTablet(CourseDetailsActivity.this)) {
                                RadiusUtils.setStroke(rootStudyMap.get(k), Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 720);
                            } else {
                                RadiusUtils.setStroke(rootStudyMap.get(k), Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 1920);

                            }

                        } else {
                            titleStudyMap.get(k).setTextColor(Color.BLACK);
                            totalStudyMap.get(k).setTextColor(Color.BLACK);
                            if (!PadUtils.isTablet(CourseDetailsActivity.this)) {
                                RadiusUtils.setStroke(rootStudyMap.get(k), Color.WHITE, Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 720);
                            } else {
                                RadiusUtils.setStroke(rootStudyMap.get(k), Color.WHITE, Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 1920);
                            }

                        }
                    }

                    // title is the tapped chip's own view and num its id, so the key matches the
                    // one stored when the chip was built.
                    mStudyComAdapter.notifyData(mapStudy.get(title.getText().toString() + num));

                }
            });
        }
    }

    /**
     * Builds the plan chip for subject num in mCombinationContainer, showing the subject title and
     * its total lesson count. The first call creates the plan adapter and marks that chip
     * selected; a tap recolours all chips and points both the adapter and recordClickList at the
     * tapped subject's lessons.
     */
    private void dealWithCombination(CombinationCenterEntity entity, int num) {
        LinearLayout mainDetailsContainer = new LinearLayout(this);
        mainDetailsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mainDetailsContainer.setGravity(Gravity.CENTER);
        mainDetailsContainer.setId(num);
        if (PadUtils.isTablet(this)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth * 300 / 1920, mScreenWidth * 60 / 1920);
            params.leftMargin = mScreenWidth * 20 / 1920;
            mainDetailsContainer.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth * 240 / 720, mScreenWidth * 60 / 720);
            params.leftMargin = mScreenWidth * 20 / 720;
            mainDetailsContainer.setLayoutParams(params);
        }
        mCombinationContainer.addView(mainDetailsContainer);
        final TextView title = new TextView(this);
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setText(entity.singleTitle);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setSingleLine(true);
        title.setTextColor(Color.BLACK);
        // Stores the full lesson list of the subject, not the finished subset held in entity.list.
        map.put(title.getText().toString() + num, combinationEntityList.get(num).list);
        mainDetailsContainer.addView(title);
        final TextView totalNum = new TextView(this);
        totalNum.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        totalNum.setSingleLine(true);
        totalNum.setTextColor(Color.BLACK);
        // Shows the total count, e.g. 12 lessons gives "(共12节)".
        totalNum.setText("(" + "共" + combinationEntityList.get(num).list.size() + "节" + ")");
        mainDetailsContainer.addView(totalNum);
        if (PadUtils.isTablet(this)) {
            RadiusUtils.setStroke(mainDetailsContainer, Color.WHITE, Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 1920);
            title.setMaxWidth(mScreenWidth * 170 / 1920);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 1920);
            totalNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 1920);
        } else {
            RadiusUtils.setStroke(mainDetailsContainer, Color.WHITE, Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 720);
            title.setMaxWidth(mScreenWidth * 110 / 720);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 720);
            totalNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth * 30 / 720);
        }

        // The adapter does not exist until the first chip, so chip 0 is selected at start and its
        // lessons fill the plan list.
        if (mComCoursePlanAdapter == null) {
            mComCoursePlanAdapter = new ComCourseDetailsPlanAdapter(CourseDetailsActivity.this, combinationEntityList.get(num).list, mState);
            mCoursePlanListView.setAdapter(mComCoursePlanAdapter);
            // Kept in step with the adapter so plan-list clicks index the same lessons the list
            // shows.
            recordClickList = combinationEntityList.get(num).list;
            title.setTextColor(Color.WHITE);
            totalNum.setTextColor(Color.WHITE);
            if (PadUtils.isTablet(this)) {
                RadiusUtils.setStroke(mainDetailsContainer, Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 1920);
            } else {
                RadiusUtils.setStroke(mainDetailsContainer, Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 720);

            }
        }
        // Registered under num so the click handler can recolour every chip by index.
        rootMap.put(num, mainDetailsContainer);
        titleMap.put(num, title);
        totalMap.put(num, totalNum);
        mainDetailsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This num is the tapped chip's view id, equal to the num the chip was built with.
                int num = v.getId();
                for (int i = 0; i < rootMap.size(); i++) {

                    if (i == num) {
                        titleMap.get(i).setTextColor(Color.WHITE);
                        totalMap.get(i).setTextColor(Color.WHITE);
                        if (PadUtils.isTablet(CourseDetailsActivity.this)) {
                            RadiusUtils.setStroke(rootMap.get(i), Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 1920);
                        } else {
                            RadiusUtils.setStroke(rootMap.get(i), Color.parseColor("#43bbff"), Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 720);
                        }
                    } else {
                        titleMap.get(i).setTextColor(Color.BLACK);
                        totalMap.get(i).setTextColor(Color.BLACK);
                        if (PadUtils.isTablet(CourseDetailsActivity.this)) {
                            RadiusUtils.setStroke(rootMap.get(i), Color.WHITE, Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 1920);
                        } else {
                            RadiusUtils.setStroke(rootMap.get(i), Color.WHITE, Color.parseColor("#43bbff"), 1, mScreenWidth * 30 / 720);
                        }
                    }
                }
                // Both are set from the same map entry so the row that is clicked and the row that
                // is shown stay the same lesson.
                recordClickList = map.get(title.getText().toString() + num);
                mComCoursePlanAdapter.notifyData(map.get(title.getText().toString() + num));

            }
        });

    }

    /**
     * Receives OkHttpClientManager results, stores the payload in a field and posts a message so
     * the handler does the UI work; from names the request, COURSE_PLAN for the plan list and -1
     * for combination details.
     */
    class InfoCallback implements InfoListener {

        @Override
        public void reqSuccess(int from, Object object) {
            if (from == OkHttpClientManager.COURSE_PLAN) {
                //课程计划表返回
                mCoursePlanList = (List<CourseLiveListMsgBean.Data>) object;
                // arg1 1 routes the handler to the single-subject path.
                Message message = handler.obtainMessage();
                message.arg1 = 1;
                handler.sendMessage(message);
            } else if (from == -1) {
                //组合课程详情返回
                combinationEntityList = (List<CombinationCenterEntity>) object;
                // arg1 3 routes the handler to the combination path.
                Message message = handler.obtainMessage();
                message.arg1 = 3;
                handler.sendMessage(message);
            }
        }

        @Override
        public void reqFailed(int from, Object object) {
            // Failures of either request carry a String message, which the handler shows through
            // its arg1 2 branch; failures from any other from value are ignored.
            if (from == OkHttpClientManager.COURSE_PLAN || from == -1) {
                mCoursePlanError = (String) object;
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }
}
