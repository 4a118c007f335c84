/*
 * Binds each lesson of a course plan to a course_plan_item row, showing its 1-based number, its
 * title, a state label and a start-to-end time. The mode given to the constructor picks between
 * two views: a history view, where every row gets a grey off-shelf label and its state box is
 * hidden, and a live view driven by each lesson's status and vod fields. While binding a row,
 * getView writes a per-position code into stateMap, and getState reads it back, so getState only
 * answers for rows that have already been drawn.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
import com.kk.kktalkee.edu.bean.CourseLiveListMsgBean;

import java.util.HashMap;
import java.util.List;

public class CourseDetailsPlanAdapter extends BaseAdapter {
    private List<CourseLiveListMsgBean.Data> mCoursePlanList;
    private Context mContext;
    private int mWidth;
    private int mState;//0历史详情,1直播详情,详情
    /**
     * Keys are list positions. An entry is written only when getView binds that position and is
     * never removed, so after notifyData any old entries stay until their rows are bound again.
     */
    private HashMap<Integer, Integer> stateMap = new HashMap<Integer, Integer>();//0标识未开始显示,1标识有录播,2表示有直播,3标识直播历史详情显示不显示直播录播

    public CourseDetailsPlanAdapter(Context mContext, List<CourseLiveListMsgBean.Data> mCoursePlanList, int mState) {
        mWidth = ScreenUtils.getScreenWidth(mContext);
        this.mState = mState;
        this.mContext = mContext;
        this.mCoursePlanList = mCoursePlanList;
    }

    @Override
    public int getCount() {
        return mCoursePlanList == null ? 0 : mCoursePlanList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Inflation and screen adaptation run only for a new row; a recycled row reuses the holder
        // kept in its tag, so every per-row value below is set again on each bind. mContext must
        // be an Activity for the casts in the adaptation calls.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
            mViewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, mViewHolder.rootView);
            } else {
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, mViewHolder.rootView);
            }
            mViewHolder.mCourseState = (TextView) convertView.findViewById(R.id.course_state);
            mViewHolder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            mViewHolder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            mViewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.mCourseStateRl = (RelativeLayout) convertView.findViewById(R.id.course_state_container);
            mViewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
            mViewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            // Sizes scale from a reference width of 1920 on tablets and 720 on phones. On a
            // 1920-wide tablet the radius is 18 and the title width is 700; on a 1080-wide phone
            // the title is 1080*420/720 = 630.
            if (PadUtils.isTablet(mContext)) {
                RadiusUtils.setRadius(mViewHolder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
                mViewHolder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 700 / 1920;
            } else {
                RadiusUtils.setRadius(mViewHolder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
                mViewHolder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 420 / 720;
            }
            mViewHolder.mTitle.setText(mCoursePlanList.get(position).title);
            RadiusUtils.setStroke(mViewHolder.mCourseStateRl, Color.WHITE, Color.parseColor("#43bbff"), 2, 10);

            //第几节课
            int coutrseCount = mCoursePlanList.size() - position;
            // The row number is position + 1, so the first row shows 1.
            mViewHolder.mPitchNumber.setText((position + 1) + "");

            // A starttime or endtime that does not parse as an int throws here, so the catch skips
            // the state label, the stateMap entry and the time for this row.
            long begainTime = Integer.parseInt(mCoursePlanList.get(position).starttime);
            long endTime = Integer.parseInt(mCoursePlanList.get(position).endtime);
            long nowTime = System.currentTimeMillis() / 1000;
            CourseLiveListMsgBean.Data data = mCoursePlanList.get(position);
            Log.i("xlg", "status = " + data.status);
            // In mode 0 every row gets code 3 whatever its status, and the state box is hidden.
            if (mState == 0) {//直播历史详情
                stateMap.put(position, 3);
                mViewHolder.mCourseState.setText("已下架");
                mViewHolder.mCourseState.setTextColor(Color.GRAY);
                mViewHolder.mCourseStateRl.setVisibility(View.GONE);
            } else {
                // Only status values 1, -1 and 0 set anything. Any other value leaves a recycled
                // row showing the previous row's label and keeps whatever stateMap held for this
                // position.
                if (data.status == 1) {
                    mViewHolder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                    mViewHolder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                    stateMap.put(position, 2);
                    mViewHolder.mCourseStateRl.setVisibility(View.VISIBLE);
                } else if (data.status == -1) {
                    stateMap.put(position, 0);
                    mViewHolder.mCourseState.setText("未开始");
                    mViewHolder.mCourseState.setTextColor(Color.parseColor("#939393"));
                    mViewHolder.mCourseStateRl.setVisibility(View.GONE);
                } else if (data.status == 0) {
                    mViewHolder.mCourseState.setText("点播");
                    // A vod equal to "0" gives code 0 and hides the box; any other value shows the
                    // box in the accent colour and gives code 1. A null vod throws, and the time
                    // below is then not set.
                    if (data.vod.equals("0")) {
                        mViewHolder.mCourseState.setTextColor(Color.parseColor("#939393"));
                        stateMap.put(position, 0);
                        mViewHolder.mCourseStateRl.setVisibility(View.GONE);
                    } else {
                        mViewHolder.mCourseState.setTextColor(Color.parseColor("#43bbff"));
                        mViewHolder.mCourseStateRl.setVisibility(View.VISIBLE);
                        stateMap.put(position, 1);
                    }
                }
            }
            long startTime = Long.parseLong(mCoursePlanList.get(position).starttime);
            endTime = Long.parseLong(mCoursePlanList.get(position).endtime);
            // starttime and endtime are in seconds, so they are multiplied by 1000 to give the
            // milliseconds the DateUtils helpers are passed; start and end are joined with "-".
            String beginTime = DateUtils.getMonthHour(startTime * 1000);
            String end = DateUtils.getTime(endTime * 1000);
            mViewHolder.mTime.setText(beginTime + "-" + end);
        } catch (Exception e) {
            // Any failure is only printed, and the row is returned with whatever was set before
            // it.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The given list is stored as it is; stateMap is not cleared.
     */
    public void notifyData(List<CourseLiveListMsgBean.Data> mCoursePlanList) {
        this.mCoursePlanList = mCoursePlanList;
        notifyDataSetChanged();
    }

    public int getState(int position) {
        // For a position that getView has not bound yet, get returns null and unboxing it throws a
        // NullPointerException.
        return stateMap.get(position);
    }

    class ViewHolder {
        TextView mTitle;
        TextView mPitchNumber;
        TextView mCourseState;
        TextView mTime;
        RelativeLayout mCourseStateRl;
        LinearLayout rootView;
        LinearLayout container;
        RelativeLayout rl;
    }
}
