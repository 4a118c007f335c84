/*
 * Lists the lesson plan of a course. Each row numbers the lesson from its position and shows its
 * title and its start-to-end time. Rows are inflated and scaled for tablet or phone once per view
 * and reused through a ViewHolder tag. Each bind then resets visibility, sizes and texts, so a
 * recycled row shows the new item. The list passed in is kept as given and never replaced here.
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
import com.kk.kktalkee.edu.bean.CourseLiveListMsgBean;

import java.util.List;

/**
 * 类描述：课堂计划适配器
 */

public class CourseCenterPlanAdapter extends BaseAdapter {
    /**
     * Cast to Activity for screen scaling, so it must be an Activity or the cast throws.
     */
    private Context mContext;
    /**
     * May be null, which getCount treats as empty.
     */
    private List<CourseLiveListMsgBean.Data> mCoursePlanList;
    private int mWidth;

    public CourseCenterPlanAdapter(Context context, List<CourseLiveListMsgBean.Data> mList) {
        this.mContext = context;
        this.mCoursePlanList = mList;
        this.mWidth = ScreenUtils.getScreenWidth(this.mContext);
    }

    @Override
    public int getCount() {
        return null == mCoursePlanList ? 0 : mCoursePlanList.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // Only a new view is inflated, scaled and given a holder; a recycled one reads its holder
        // from the tag.
        if (null == view) {
            mHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
            mHolder.rootView = (LinearLayout) view.findViewById(R.id.root);
            if(PadUtils.isTablet(mContext)){
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, mHolder.rootView);
            }else {
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, mHolder.rootView);
            }
            mHolder.mCourseState = (TextView) view.findViewById(R.id.course_state);
            mHolder.mPitchNumber = (TextView) view.findViewById(R.id.pitch_number);
            mHolder.mTitle = (TextView) view.findViewById(R.id.course_title);
            mHolder.mTime = (TextView) view.findViewById(R.id.time);
            mHolder.rl = (RelativeLayout) view.findViewById(R.id.rl);
            mHolder.mCourseStateRl = (RelativeLayout) view.findViewById(R.id.course_state_container);
            mHolder.container = (LinearLayout) view.findViewById(R.id.container);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // On any failure the stack trace is printed and the row keeps the recycled values not yet
        // reset.
        try {
            // Hidden on every bind, and nothing in this adapter shows it again.
            mHolder.rl.setVisibility(View.GONE);
            mHolder.mTitle.setText(mCoursePlanList.get(position).title);
            // Badge radius and title width scale from screen width against a 1920-wide tablet or
            // 720-wide phone layout; e.g. a 720-wide phone gets radius 18 and title width 420.
            if(PadUtils.isTablet(mContext)){
                RadiusUtils.setRadius(mHolder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
                mHolder.mTitle.getLayoutParams().width=ScreenUtils.getScreenWidth(mContext)*700/1920;
            }else {
                RadiusUtils.setRadius(mHolder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
                mHolder.mTitle.getLayoutParams().width=ScreenUtils.getScreenWidth(mContext)*420/720;
            }

            RadiusUtils.setStroke(mHolder.mCourseStateRl, Color.WHITE, mContext.getResources().getColor(R.color.course_state_container), 2, (int) mContext.getResources().getDimension(R.dimen.radius2));
            // Numbering starts at 1 from the list position.
            int pitchNumber = position + 1;
            mHolder.mPitchNumber.setText(pitchNumber + "");
            // Times are seconds, multiplied by 1000l into long milliseconds before formatting.
            long mstarttime = Long.parseLong(mCoursePlanList.get(position).starttime);
            long mendtime = Long.parseLong(mCoursePlanList.get(position).endtime);
            String starttime = DateUtils.getMonthHour(mstarttime * 1000l);
            String endtime = DateUtils.getTime(mendtime * 1000l);
            mHolder.mTime.setText(starttime + "-" + endtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches the row's views so binds skip repeated lookups.
     */
    class ViewHolder {
        TextView mCourseState;
        TextView mTitle;
        TextView mPitchNumber;
        TextView mTime;
        RelativeLayout mCourseStateRl;
        RelativeLayout rl;
        LinearLayout rootView;
        LinearLayout container;
    }
}
