/*
 * Shows a month calendar grid with the signed-in user's courses and a list of the courses on the
 * selected day, and opens a live room or a recorded playback when a course is tapped. onCreate
 * finds the views, then builds the current month's day cells and requests that month's course
 * table. The shared Callback receives the network result and posts a Message to the handler, which
 * creates the grid adapter on the first reply and fills the day list. The grid, list and
 * month-switch listeners then read mDataList, mAdapter and mCourseCalendarAdapter, so those must
 * exist before they are used.
 */
package com.kk.kktalkee.edu.main.view;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.utils.GenseeUtils;
import com.kk.common.Util;
import com.kk.common.bean.PlayInfo;
import com.kk.common.http.IResult;
import com.kk.common.http.RetrofitManager;
import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenOrientationUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.UserInfoUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenType;
import com.kk.kktalkee.edu.bean.CourseTableBean;
import com.kk.kktalkee.edu.dialog.VodListDialog;
import com.kk.kktalkee.edu.listener.InfoListener;
import com.kk.kktalkee.edu.main.adapter.CalendarGridViewAdapter;
import com.kk.kktalkee.edu.main.adapter.CourseCalendarAdapter;
import com.kk.kktalkee.edu.main.courseClaendar.CalendarGridView;
import com.kk.kktalkee.edu.main.courseClaendar.CalendarTool;
import com.kk.kktalkee.edu.main.courseClaendar.DateEntity;
import com.kk.kktalkee.edu.manager.OkHttpClientManager;
import com.mingle.widget.ShapeLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseCalendarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * mDateTv shows the selected day, or the "today" string when that day equals the adapter's
     * current day.
     */
    private TextView mCalendarTv, mDateTv, mNoDataTv;
    private RelativeLayout mLastMonthTv, mNextMonthTv, mBack, mTitleContainer;
    private ListView mListView;
    private CalendarGridView mGridView;
    private CourseCalendarAdapter mCourseCalendarAdapter;
    private List<DateEntity> mDataList;
    private Callback mCallback;
    private ShapeLoadingDialog shapeLoadingDialog;
    private CalendarTool mCalendarTool;
    /**
     * Year in x and month in y, as given by the CalendarTool; both the title and the course
     * request are built from this point.
     */
    private Point mNowCalendarPoint;
    private VodListDialog mVodListDialog;
    /**
     * mStartTime and mEndTime bound the last requested month as DateUtils int times; mWidth is the
     * screen width that every tablet size is scaled from.
     */
    private int mStartTime, mEndTime, mWidth;
    /**
     * Two-digit month text built in getCourseTable, for example 3 becomes "03".
     */
    private String month;
    /**
     * Notes:课程表数据源
     */
    private List<CourseTableBean.Data> mCourseDataList, mCourseCalendarList;
    /**
     * Created lazily by the handler on the first network reply, so it is null until that reply
     * arrives.
     */
    private CalendarGridViewAdapter mAdapter;

    /**
     * Notes:网络加载完成
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // The loading dialog is dismissed before anything else, so it closes on both
                // success and failure.
                shapeLoadingDialog.dismiss();
                // The grid adapter is built here on the first reply of either kind, so the
                // calendar appears even when the request fails.
                if (mAdapter == null) {
                    mAdapter = new CalendarGridViewAdapter(CourseCalendarActivity.this);
                    mAdapter.setDataList(mDataList);
                    mGridView.setAdapter(mAdapter);
                }
                if (msg.arg1 == 2) {
                    Toast.makeText(CourseCalendarActivity.this, "请检查网络或服务器连接异常", Toast.LENGTH_SHORT).show();
                } else {
                    // Hands the whole month's courses to the grid adapter, which getListByPosition
                    // later splits per day.
                    mAdapter.notifyData(mCourseDataList);
                    // Only the first successful reply builds today's list; later month changes
                    // keep the existing list adapter and only update the grid.
                    if (mCourseCalendarAdapter == null) {
                        mCourseCalendarList = new ArrayList<>();
                        for (int i = 0; i < mCourseDataList.size(); i++) {
                            int startTime = Integer.parseInt(mCourseDataList.get(i).starttime);
                            int endTime = Integer.parseInt(mCourseDataList.get(i).endtime);
                            // A course is kept only when its start is at or after the value for
                            // 00:00 and its end at or before the value for 23:59, so a course
                            // crossing midnight is left out.
                            int startCount = DateUtils.getCurrentDay("00:00");
                            int endCount = DateUtils.getCurrentDay("23:59");
                            if (startTime >= startCount && endTime <= endCount) {
                                mCourseCalendarList.add(mCourseDataList.get(i));
                            }
                        }

                        mCourseCalendarAdapter = new CourseCalendarAdapter(CourseCalendarActivity.this, mCourseCalendarList);
                        mListView.setAdapter(mCourseCalendarAdapter);
                        // An empty result shows the no-data text instead of an empty list.
                        if (mCourseCalendarList == null || mCourseCalendarList.size() == 0) {
                            mNoDataTv.setVisibility(View.VISIBLE);
                        } else {
                            mNoDataTv.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenOrientationUtils.setScreenOrientation(CourseCalendarActivity.this);
        mWidth = ScreenUtils.getScreenWidth(CourseCalendarActivity.this);
        // Tablets use the plain layout and get their sizes from initView; phones go through
        // BaseActivity's three-argument setContentView with the root id and a screen type.
        if (PadUtils.isTablet(this)) {
            setContentView(R.layout.activity_course_calendar);
        } else {
            setContentView(R.layout.activity_course_calendar, R.id.root,
                    ScreenType.FULL_VERTICAL_BAR_S);
        }
        // initView has to run first because initData reads mCalendarTv, mGridView and mListView.
        initView();
        initData();
    }

    private void initData() {
        mCalendarTool = new CalendarTool(this);
        mNowCalendarPoint = mCalendarTool.getNowCalendar();
        mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
        // The day cells must exist before getCourseTable, which reads the last cell's day to build
        // the request's end time.
        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y);
        getCourseTable(mNowCalendarPoint.x, mNowCalendarPoint.y);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.calendar_item_tv_day);
                // The tapped day's TextView is selected and given a rounded background; the
                // previously focused day is reset further down.
                textView.setSelected(true);
                if (mCourseCalendarAdapter == null) {
                    // The list adapter may still be null if no successful reply has arrived yet,
                    // so the first tap can create it.
                    mCourseCalendarAdapter = new CourseCalendarAdapter(CourseCalendarActivity.this,
                            mAdapter.getListByPosition(position));
                    mListView.setAdapter(mCourseCalendarAdapter);
                } else {
                    mCourseCalendarAdapter.notifyData(mAdapter.getListByPosition(position));
                }

                // Forms a key like year-month-day from the cell's fields; it is compared with
                // getCurrentDay() and also used as the focusPosition key.
                String dateString = mDataList.get(position).year + "-" + mDataList.get(position).month + "-" +
                        mDataList.get(position).day;

                if (mAdapter.getCurrentDay().equals(dateString)) {
                    mDateTv.setText(getResources().getString(R.string.today));
                } else {
                    mDateTv.setText(dateString);
                }

                // The corner radius is scaled from the screen width: 25 per 1920 on tablets, so 25
                // px on a 1920-wide screen, and 20 per 720 on phones, so 20 px on a 720-wide
                // screen.
                if (PadUtils.isTablet(CourseCalendarActivity.this)) {
                    RadiusUtils.setRadius(textView, Color.parseColor("#43bbff"),
                            ScreenUtils.getScreenWidth(CourseCalendarActivity.this) * 25 / 1920);
                } else {
                    RadiusUtils.setRadius(textView, Color.parseColor("#d2f0f5"),
                            ScreenUtils.getScreenWidth(CourseCalendarActivity.this) * 20 / 720);
                }
                // When another day was focused, its TextView is taken from the map, unselected and
                // given a white background with radius 0.
                if (!dateString.equals(mAdapter.focusPosition)) {
                    mAdapter.map.get(mAdapter.focusPosition).setSelected(false);
                    RadiusUtils.setRadius(mAdapter.map.get(mAdapter.focusPosition), Color.WHITE, 0);
                }
                // The map keeps only one entry, the focused date mapped to its TextView, so the
                // next tap can find and reset it.
                mAdapter.map.clear();
                mAdapter.map.put(dateString, textView);
                mAdapter.focusPosition = dateString;

                if (mAdapter.getListByPosition(position) == null ||
                        mAdapter.getListByPosition(position).size() == 0) {
                    mNoDataTv.setVisibility(View.VISIBLE);
                } else {
                    mNoDataTv.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 点击课程表事件
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's flag decides the action: 2 joins a live room, 1 opens a recording,
                // and any other value does nothing.
                int status = mCourseCalendarAdapter.getIsLiveFlag(position);
                final CourseTableBean.Data dataItem = mCourseCalendarAdapter.getItemData(position);

                if (status == 2) { //直播
                    RetrofitManager.instance().getLiveInfo(dataItem.lid, UserInfoUtils.userId,
                            new IResult<PlayInfo>() {
                                @Override
                                public void onResult(PlayInfo playInfo) {
                                    // A null PlayInfo is skipped silently; only a request error
                                    // shows a toast.
                                    if (playInfo != null) {
                                        GenseeUtils.joinRoom(CourseCalendarActivity.this, playInfo,
                                                UserInfoUtils.userId);
                                    }
                                }

                                @Override
                                public void onError(int errorType, String msg) {
                                    Util.showToast("请求失败");
                                }
                            });
                } else if (status == 1) {
                    RetrofitManager.instance().getVodInfo(dataItem.lid, UserInfoUtils.userId,
                            new IResult<List<PlayInfo>>() {
                                @Override
                                public void onResult(List<PlayInfo> playInfoList) {
                                    if (playInfoList != null && playInfoList.size() > 0) {
                                        // A single recording opens directly; two or more are
                                        // offered in a VodListDialog titled with the course title.
                                        if (playInfoList.size() == 1) {
                                            PlayInfo playInfo = playInfoList.get(0);
                                            GenseeUtils.openVod(CourseCalendarActivity.this, playInfo,
                                                    UserInfoUtils.userId);
                                        } else {
                                            // Any visible list dialog is cancelled first, so at
                                            // most one is on screen at a time.
                                            cancelDialog();
                                            mVodListDialog = new VodListDialog(CourseCalendarActivity.this);
                                            mVodListDialog.show();
                                            mVodListDialog.setData(playInfoList, dataItem.title);
                                        }

                                    }
                                }

                                @Override
                                public void onError(int errorType, String msg) {
                                    Util.showToast("暂无点播数据");
                                }
                            });
                }
            }
        });
    }

    /**
     * Cancels the recording list dialog only when it exists and is showing; called before a new
     * one is made and from onDestroy.
     */
    private void cancelDialog() {
        if (mVodListDialog != null && mVodListDialog.isShowing()) {
            mVodListDialog.cancel();
        }
    }

    private void initView() {
        mNoDataTv = (TextView) findViewById(R.id.no_data);
        mDateTv = (TextView) findViewById(R.id.today);
        // Not cancelable, so the user can't dismiss it while a request is running; the handler
        // dismisses it.
        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .cancelable(false)
                .loadText("加载中...")
                .build();
        mCalendarTv = (TextView) findViewById(R.id.year_tv);
        mGridView = (CalendarGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLastMonthTv = (RelativeLayout) findViewById(R.id.last_tv);
        mNextMonthTv = (RelativeLayout) findViewById(R.id.next_tv);
        mBack = (RelativeLayout) findViewById(R.id.back);
        mListView = (ListView) findViewById(R.id.listView);

        mLastMonthTv.setOnClickListener(this);
        mNextMonthTv.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // Tablet sizes are scaled from a 1920-wide design with integer division; for example, on a
        // 1280-wide screen the title bar is 1280*120/1920 = 80 px and the title text 1280*34/1920
        // = 22 px after truncation.
        if (PadUtils.isTablet(this)) {
            mTitleContainer = (RelativeLayout) findViewById(R.id.title_container);
            mTitleContainer.getLayoutParams().height = mWidth * 120 / 1920;

            ImageView backImage = (ImageView) findViewById(R.id.course_back);
            RelativeLayout.LayoutParams backImageParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
            // The same LayoutParams object is changed through backImageParams and
            // getLayoutParams(), so the width, height and margin all apply to the back image.
            backImage.getLayoutParams().width = mWidth * 18 / 1920;
            backImage.getLayoutParams().height = mWidth * 34 / 1920;
            backImageParams.leftMargin = mWidth * 25 / 1920;

            TextView tvTitle = (TextView) findViewById(R.id.course_table_title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 34 / 1920);

            ((RelativeLayout) findViewById(R.id.change_month_container)).getLayoutParams().height =
                    mWidth * 96 / 1920;

            ((RelativeLayout) findViewById(R.id.last_tv)).getLayoutParams().width =
                    mWidth * 54 / 1920;
            ImageView leftImage = (ImageView) findViewById(R.id.last_image);
            leftImage.getLayoutParams().width = mWidth * 14 / 1920;
            leftImage.getLayoutParams().height = mWidth * 26 / 1920;
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
            leftParams.leftMargin = mWidth * 25 / 1920;

            mCalendarTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 28 / 1920);

            ((RelativeLayout) findViewById(R.id.next_tv)).getLayoutParams().width =
                    mWidth * 54 / 1920;
            ImageView rightImage = (ImageView) findViewById(R.id.next_image);
            rightImage.getLayoutParams().width = mWidth * 14 / 1920;
            rightImage.getLayoutParams().height = mWidth * 26 / 1920;
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
            rightParams.rightMargin = mWidth * 25 / 1920;

            ((LinearLayout) findViewById(R.id.week_container)).getLayoutParams().height =
                    mWidth * 80 / 1920;

            // The ids map sev to Sunday and one through six to Monday through Saturday, and all
            // seven get the same text size.
            TextView sun = (TextView) findViewById(R.id.sev);
            TextView mon = (TextView) findViewById(R.id.one);
            TextView tues = (TextView) findViewById(R.id.sec);
            TextView wed = (TextView) findViewById(R.id.thr);
            TextView thur = (TextView) findViewById(R.id.four);
            TextView fri = (TextView) findViewById(R.id.five);
            TextView sat = (TextView) findViewById(R.id.six);

            sun.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            mon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            tues.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            wed.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            thur.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            fri.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            sat.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);

            mDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
            mDateTv.getLayoutParams().height = mWidth * 96 / 1920;
            mDateTv.setPadding(mWidth * 20 / 1920, 0, 0, 0);

            mNoDataTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 26 / 1920);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_tv:
                // The old list is cleared before the year check, so it is emptied even when the
                // year is outside the range.
                mDataList.clear();
                mNowCalendarPoint = mCalendarTool.getNowCalendar();
                // Moving is allowed only while the current year is from 1990 to 2038 inclusive.
                if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x <= 2038) {
                    // December rolls over to January of the next year; other months simply add
                    // one.
                    if (mNowCalendarPoint.y + 1 > 12) {
                        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x + 1, 1);
                    } else {
                        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y + 1);
                    }
                    mAdapter.setDataList(mDataList);
                    mAdapter.notifyDataSetChanged();

                    // The point is read again after the new month's list is built, and this second
                    // value is what the title and the course request use.
                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
                    getCourseTable(mNowCalendarPoint.x, mNowCalendarPoint.y);
                }
                break;
            case R.id.last_tv:
                mDataList.clear();
                mNowCalendarPoint = mCalendarTool.getNowCalendar();

                if (mNowCalendarPoint.x >= 1990 && mNowCalendarPoint.x <= 2038) {

                    // January moves back to December of the previous year; other months subtract
                    // one.
                    if (mNowCalendarPoint.y - 1 <= 0) {
                        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x - 1, 12);
                    } else {
                        mDataList = mCalendarTool.getDataEntityList(mNowCalendarPoint.x, mNowCalendarPoint.y - 1);
                    }

                    mAdapter.setDataList(mDataList);
                    mAdapter.notifyDataSetChanged();

                    mNowCalendarPoint = mCalendarTool.getNowCalendar();
                    mCalendarTv.setText(mNowCalendarPoint.x + "年" + mNowCalendarPoint.y + "月");
                    getCourseTable(mNowCalendarPoint.x, mNowCalendarPoint.y);
                }
                break;
            case R.id.back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The focus state held by the grid adapter is reset before the activity is destroyed.
        mAdapter.map.clear();
        mAdapter.focusPosition = "";
        super.onDestroy();
        // Both the memory and disk caches of the shared ImageLoader are cleared when the screen
        // closes.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        cancelDialog();
    }

    /**
     * Notes:获取课程表数据
     */
    private void getCourseTable(int year, int month1) {
        month = String.valueOf(month1);
        // Single-digit months are zero-padded so the date string has the form year-MM-dd hh:mm,
        // for example "-03-01 00:00" after the year.
        if (month1 < 10) {
            month = "0" + month1;
        }
        mStartTime = DateUtils.getIntTime(year + "-" + month + "-" + "01 " + "00:00");
        // The end is the last day cell's day at 23:59; mDataList must not be empty at this point.
        mEndTime = DateUtils.getIntTime(year + "-" + month + "-" + mDataList.get(mDataList.size() - 1).day + " " +
                "23:59");
        // One Callback is created and reused; it is registered on the shared OkHttpClientManager
        // before each request, so the latest registration receives the reply.
        if (mCallback == null) {
            mCallback = new Callback();
        }
        shapeLoadingDialog.show();
        OkHttpClientManager.getInstance().setInfoListener(mCallback);
        OkHttpClientManager.getInstance().getCourseTable(String.valueOf(mStartTime), String.valueOf(mEndTime));
    }

    /**
     * Reacts only to COURSE_TABLE results and forwards them to the handler as arg1 1 or 2.
     */
    class Callback implements InfoListener {
        @Override
        public void reqSuccess(int type, Object object) {
            if (type == OkHttpClientManager.COURSE_TABLE) {
                // The list is stored in the field before the message is sent, because
                // handleMessage reads mCourseDataList and not the message.
                mCourseDataList = (List<CourseTableBean.Data>) object;
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void reqFailed(int type, Object object) {
            // Failures carry no data; the handler shows a network toast for arg1 2.
            if (type == OkHttpClientManager.COURSE_TABLE) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        }
    }
}
