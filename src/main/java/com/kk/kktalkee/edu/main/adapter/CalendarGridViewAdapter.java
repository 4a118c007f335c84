/*
 * Supplies one cell per DateEntity to a calendar grid, showing the day number and how many courses
 * start within that day. setDataList sets the dates, and notifyData sets the course list, clears
 * the per-position cache and redraws. Each getView call then rebuilds its cell and records that
 * day's courses for getListByPosition. The static map and focusPosition are shared by every
 * instance: the first current-month today cell drawn while map is empty takes the focus, and any
 * later cell whose key equals focusPosition is highlighted again. The count's color compares now
 * with the day's bounds: blue during the day, dark before it, grey after.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.bean.CourseTableBean;
import com.kk.kktalkee.edu.main.courseClaendar.DateEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示日历表格的适配器
 */
public class CalendarGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<DateEntity> mDataList;
    private int mWidth;
    private List<CourseTableBean.Data> mCourseTableList;
    /**
     * Grid position to the courses starting that day; only days with at least one course get an
     * entry, and notifyData empties it.
     */
    private HashMap<Integer, List<CourseTableBean.Data>> dayCourseDataList = new HashMap<>();
    /**
     * Static, so shared across instances and refreshes; every put follows a clear, so it holds at
     * most one entry, the focused day's key mapped to its day TextView.
     */
    public static HashMap<String, View> map = new HashMap<>();
    /**
     * Key of the focused day in the unpadded year-month-day form built in getView, so month 3 day
     * 5 ends in -3-5.
     */
    public static String focusPosition;
    TextView tvDay;    //天
    TextView liveTotalNum;  //当前天的直播总数量
    /**
     * Day bounds from the last cell that computed them; the count color step reads them too.
     */
    private int startTime, endTime;
    private List<CourseTableBean.Data> list;
    private String mCurrentDay = "";
    private DateUtils mDateUtils;   //日期工具类
    public int isSelfMonthAdd; //是否是本月

    /**
     * Only replaces the reference; the grid shows the new dates once notifyDataSetChanged runs,
     * for example through notifyData.
     */
    public void setDataList(List<DateEntity> dataList) {
        mDataList = dataList;
    }

    public CalendarGridViewAdapter(Context mContext) {
        this.mContext = mContext;
        mWidth = ScreenUtils.getScreenWidth(this.mContext);
    }

    @Override
    public int getCount() {
        if (mDataList == null) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    /**
     * Cell data is reached through the DateEntity tag set in getView instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on every call and convertView is not reused, so tvDay and
        // liveTotalNum always point at the cell being built.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.mycourse_calendar_item, null);
        if (!PadUtils.isTablet(mContext)) {
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
        }
        tvDay = (TextView) convertView.findViewById(R.id.calendar_item_tv_day);
        liveTotalNum = (TextView) convertView.findViewById(R.id.live_num);
        // On tablets sizes scale from screen width against a 1920-wide design: a 1280-wide screen
        // gives a 33-pixel day circle (integer division drops the fraction), a 60-pixel container
        // and text of 18 and 16 pixels.
        if (PadUtils.isTablet(mContext)) {
            //还原
            tvDay.getLayoutParams().width = mWidth * 50 / 1920;
            tvDay.getLayoutParams().height = mWidth * 50 / 1920;
            RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.container);
            container.getLayoutParams().height = mWidth * 90 / 1920;
            tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 28 / 1920);
            liveTotalNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 24 / 1920);
        }
        if (mDataList != null) {
            tvDay.setText(mDataList.get(position).day + "");
            if (TextUtils.equals(mContext.getResources().getString(R.string.saturday), mDataList.get(position).weekDay) ||
                    TextUtils.equals(mContext.getResources().getString(R.string.sunday), mDataList.get(position).weekDay)) {
            } else {
            }
        }
        // Unpadded key compared against focusPosition; it differs from the zero-padded courseDate
        // built below.
        String cleanDay = mDataList.get(position).year + "-" + mDataList.get(position).month + "-" + mDataList.get(position).day;
        // Today claims the focus only while map is empty; after that the static focus survives
        // refreshes and new adapters, and mCurrentDay keeps the day that claimed it here.
        if (mDataList.get(position).isNowDate && mDataList.get(position).isSelfMonthDate && (map == null || map.size() < 1)) {
            map.clear();
            map.put(cleanDay, tvDay);
            focusPosition = cleanDay;
            mCurrentDay = focusPosition;
            tvDay.setSelected(true);
            if (PadUtils.isTablet(mContext)) {
                // Highlight radius is 25/1920 of the width on tablets and 20/720 on phones, so a
                // 720-wide phone gets 20 pixels.
                RadiusUtils.setRadius(tvDay, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 25 / 1920);
            } else {
                RadiusUtils.setRadius(tvDay, Color.parseColor("#d2f0f5"), ScreenUtils.getScreenWidth(mContext) * 20 / 720);
            }
        } else {
            // Rebuilding the focused cell re-registers its new TextView, so map refers to the most
            // recently built view for that day.
            if (cleanDay.equals(focusPosition)) {
                map.clear();
                map.put(cleanDay, tvDay);
                if (PadUtils.isTablet(mContext)) {
                    RadiusUtils.setRadius(tvDay, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 25 / 1920);
                } else {
                    RadiusUtils.setRadius(tvDay, Color.parseColor("#d2f0f5"), ScreenUtils.getScreenWidth(mContext) * 20 / 720);
                }
            }
        }
        // Days outside the shown month paint the number white on white; their course count is
        // still computed below.
        if (!mDataList.get(position).isSelfMonthDate) {
            tvDay.setBackgroundColor(Color.WHITE);
            tvDay.setTextColor(Color.WHITE);
        }
        // The DateEntity travels with the view so code holding the cell can read its date.
        convertView.setTag(mDataList.get(position));

        int month = mDataList.get(position).month;
        int day = mDataList.get(position).day;
        String monthString;
        String dayString;
        // Zero padding turns month 3 and day 5 into 03 and 05, giving the year-03-05 form passed
        // to DateUtils.getIntTime.
        if (month > 0 && month < 10) {
            monthString = "0" + month;
        } else {
            monthString = month + "";
        }
        if (day > 0 && day < 10) {
            dayString = "0" + day;
        } else {
            dayString = day + "";
        }
        String courseDate = mDataList.get(position).year + "-" + monthString + "-" + dayString;
        if (mCourseTableList != null) {
            // Bounds span the first to the last minute of courseDate and are set only when a
            // course list is present.
            startTime = DateUtils.getIntTime(courseDate + " 00:00");
            endTime = DateUtils.getIntTime(courseDate + " 23:59");
            list = new ArrayList<>();
            int total = 0;
            // A course counts when its starttime lies inside the bounds, ends included; a
            // non-numeric starttime or endtime throws NumberFormatException out of getView.
            for (int j = 0; j < mCourseTableList.size(); j++) {
                int starttime = Integer.parseInt(mCourseTableList.get(j).starttime);
                int endtime = Integer.parseInt(mCourseTableList.get(j).endtime);
                if (starttime >= startTime && starttime <= endTime) {
                    total++;
                    list.add(mCourseTableList.get(j));
                }
            }
            if (total == 0) {
                liveTotalNum.setText("");
            } else {
                // A day with 150 courses shows 99+, one with 7 shows 7.
                if (total > 99) {
                    liveTotalNum.setText("99+");
                } else {
                    liveTotalNum.setText(total + "");
                }
                // Days without courses store nothing, so getListByPosition gives null for them.
                dayCourseDataList.put(position, list);
            }
        }
        // Milliseconds divided by 1000 so now compares with the day bounds in the same unit as the
        // course times.
        long mNowTime = DateUtils.getCurrentTime() / 1000;

        if ((startTime <= mNowTime && mNowTime <= endTime)) {
            liveTotalNum.setTextColor(Color.parseColor("#43bbff"));
        } else if (mNowTime < startTime) {
            liveTotalNum.setTextColor(Color.parseColor("#333333"));
        } else {
            liveTotalNum.setTextColor(Color.parseColor("#b8b8b8"));
        }

        return convertView;
    }

    /**
     * Clearing first drops entries from the previous course list; the redraw refills it as cells
     * are built.
     */
    public void notifyData(List<CourseTableBean.Data> mDatas) {
        dayCourseDataList.clear();
        mCourseTableList = mDatas;
        this.notifyDataSetChanged();
    }


    /**
     * Null for a day without courses or for a position not drawn since the last notifyData.
     */
    public List<CourseTableBean.Data> getListByPosition(Integer position) {
        return dayCourseDataList.get(position);
    }

    /**
     * Empty string until a today cell has claimed the focus in this adapter.
     */
    public String getCurrentDay() {
        return mCurrentDay;
    }

    public int getIsSelfMonthAdd() {
        return isSelfMonthAdd;
    }

}
