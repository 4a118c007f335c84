/*
 * Lists a course's lessons in the same row layout and also derives each lesson's status from the
 * course state, the current time and its islive and vod fields. The status code goes into stateMap
 * by position: 3 withdrawn, 2 live, 1 on-demand playable, 0 not available, and getState returns
 * it. A status exists only after getView has bound that row. notifyData swaps the list and redraws
 * while stateMap keeps its old entries until rows are rebound.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.bean.CombinationEntity;

import java.util.HashMap;
import java.util.List;

public class ComCourseDetailsPlanAdapter extends BaseAdapter {

    private Context mContext;
    private List<CombinationEntity> mCoursePlanList;
    private int mWidth;
    /**
     * Course-wide state from the constructor; 0 marks the whole course withdrawn and overrides
     * every per-lesson check.
     */
    private int mState;
    /**
     * Position to status code, written during getView and read by getState.
     */
    private HashMap<Integer, Integer> stateMap = new HashMap<>();


    public ComCourseDetailsPlanAdapter(Context mContext, List<CombinationEntity> coursePlanList, int state) {
        mWidth = ScreenUtils.getScreenWidth(mContext);
        this.mState = state;
        this.mContext = mContext;
        this.mCoursePlanList = coursePlanList;
    }

    @Override
    public int getCount() {
        if (mCoursePlanList == null) {
            return 0;
        } else {
            return mCoursePlanList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mCoursePlanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation, screen adaptation and view lookups happen once per new row; recycled rows
        // take the holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
            viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, viewHolder.rootView);
            } else {
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, viewHolder.rootView);
            }
            viewHolder.mCourseState = (TextView) convertView.findViewById(R.id.course_state);
            viewHolder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.mCourseStateRl = (RelativeLayout) convertView.findViewById(R.id.course_state_container);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A non-numeric time or a null islive or vod is logged, and the steps after it are
        // skipped, so that row gets no new status or time text.
        try {
            if (PadUtils.isTablet(mContext)) {
                // Same scaling as the plan list: the title takes 700/1920 of the width on tablets
                // and 420/720 on phones.
                RadiusUtils.setRadius(viewHolder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
                viewHolder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 700 / 1920;
            } else {
                RadiusUtils.setRadius(viewHolder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
                viewHolder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 420 / 720;
            }
            viewHolder.mTitle.setText(mCoursePlanList.get(position).title);
            RadiusUtils.setStroke(viewHolder.mCourseStateRl, Color.WHITE, Color.parseColor("#43bbff"), 2, 10);
            int size = mCoursePlanList.size();
            viewHolder.mPitchNumber.setText((position + 1) + "");
            // Times are in seconds, matching currentTime, which is milliseconds divided by 1000.
            int startTime = Integer.parseInt(mCoursePlanList.get(position).starttime);
            int endtime = Integer.parseInt(mCoursePlanList.get(position).endtime);
            long currentTime = System.currentTimeMillis() / 1000;
            if (mState == 0) {  //课程已下架
                // Withdrawn lessons show grey text and hide the state container.
                stateMap.put(position, 3);
                viewHolder.mCourseState.setText("已下架");
                viewHolder.mCourseState.setTextColor(Color.GRAY);
                viewHolder.mCourseStateRl.setVisibility(View.GONE);
            } else {
                // 开课前后一小时内均视为直播
                if ((currentTime > (startTime - 60 * 60) && (currentTime < endtime + 60 * 60))) {
                    // Both bounds are strict: for a lesson from second 10000 to 12700, any now
                    // from 6401 to 16299 is live, state 2, with the container shown.
                    viewHolder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                    viewHolder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                    stateMap.put(position, 2);
                    viewHolder.mCourseStateRl.setVisibility(View.VISIBLE);
                } else if (mCoursePlanList.get(position).islive.equals("2")) {    //课程未开放
                    stateMap.put(position, 0);
                    viewHolder.mCourseState.setText("未开始");
                    viewHolder.mCourseState.setTextColor(Color.parseColor("#939393"));
                    viewHolder.mCourseStateRl.setVisibility(View.GONE);
                } else if (mCoursePlanList.get(position).islive.equals("1") && startTime > currentTime) {  //非点播，课程未开始
                    // This branch is reached only when now is at least an hour outside the lesson,
                    // so a start still in the future means the lesson has not begun.
                    viewHolder.mCourseState.setText(mContext.getResources().getString(R.string.no_start));
                    viewHolder.mCourseState.setTextColor(Color.parseColor("#939393"));
                    stateMap.put(position, 0);
                    viewHolder.mCourseStateRl.setVisibility(View.GONE);
                } else {
                    // Any other islive, and a live lesson that ended over an hour ago, is treated
                    // as on-demand. vod "0" gets state 0 with the container hidden, and any other
                    // value is playable (state 1).
                    viewHolder.mCourseState.setText("点播");
                    if (mCoursePlanList.get(position).vod.equals("0")) {
                        viewHolder.mCourseState.setTextColor(Color.parseColor("#939393"));
                        stateMap.put(position, 0);
                        viewHolder.mCourseStateRl.setVisibility(View.GONE);
                    } else {
                        viewHolder.mCourseState.setTextColor(Color.parseColor("#43bbff"));
                        viewHolder.mCourseStateRl.setVisibility(View.VISIBLE);
                        stateMap.put(position, 1);
                    }
                }
            }
            // Parsed again as long for formatting; times 1000 gives milliseconds for DateUtils,
            // start with getMonthHour and end with getTime.
            long startTime1 = Long.parseLong(mCoursePlanList.get(position).starttime);
            long endtime1 = Long.parseLong(mCoursePlanList.get(position).endtime);
            String start = DateUtils.getMonthHour(startTime1 * 1000);
            String end = DateUtils.getTime(endtime1 * 1000);
            viewHolder.mTime.setText(start + "-" + end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * stateMap is not cleared, so positions past the new size keep their old codes.
     */
    public void notifyData(List<CombinationEntity> coursePlanList) {
        mCoursePlanList = coursePlanList;
        notifyDataSetChanged();
    }

    /**
     * A position with no recorded status makes the map return null, and unboxing it to int throws
     * NullPointerException.
     */
    public int getState(int position) {
        return stateMap.get(position);
    }

    /**
     * Holds the views found at inflation for reuse on later binds.
     */
    class ViewHolder {
        LinearLayout rootView;
        TextView mCourseState;
        TextView mPitchNumber;
        TextView mTitle;
        TextView mTime;
        RelativeLayout rl, mCourseStateRl;
        LinearLayout container;
    }
}
