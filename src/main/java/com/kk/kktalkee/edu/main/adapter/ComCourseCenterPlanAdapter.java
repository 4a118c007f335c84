/*
 * Lists the lessons of a course plan as rows showing a 1-based number, the title and a start-end
 * time range. Rows are recycled through a ViewHolder kept in the view tag, and notifyData swaps
 * the list and redraws. Sizes come from the screen width, against a 1920-wide design on tablets
 * and a 720-wide one on phones. The rl section is hidden on every row and no status text is set
 * here.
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

import java.util.List;

public class ComCourseCenterPlanAdapter extends BaseAdapter {

    private Context mContext;
    private List<CombinationEntity> mCoursePlanList;
    private int mWidth;

    public ComCourseCenterPlanAdapter(Context context, List<CombinationEntity> coursePlanList) {
        this.mContext = context;
        mCoursePlanList = coursePlanList;
        mWidth = ScreenUtils.getScreenWidth(this.mContext);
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
    public Object getItem(int i) {
        return mCoursePlanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflation, screen adaptation and the view lookups run once per new row; recycled rows
        // reuse the holder from the tag.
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
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            viewHolder.mCourseStateRl = (RelativeLayout) convertView.findViewById(R.id.course_state_container);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A parse failure is logged and the rest of the bind skipped, so a recycled row can keep
        // its earlier time text.
        try {
            viewHolder.rl.setVisibility(View.GONE);
            viewHolder.mTitle.setText(mCoursePlanList.get(position).title);
            // On a 1080-wide phone the title gets 1080*420/720 = 630 pixels and the number badge
            // radius 27; a 1920-wide tablet gets 700 and 18.
            if (PadUtils.isTablet(mContext)) {
                RadiusUtils.setRadius(viewHolder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
                viewHolder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 700 / 1920;
            } else {
                RadiusUtils.setRadius(viewHolder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
                viewHolder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 420 / 720;
            }
            RadiusUtils.setStroke(viewHolder.mCourseStateRl, Color.WHITE, mContext.getResources().getColor(R.color.course_state_container), 2, (int) mContext.getResources().getDimension(R.dimen.radius2));
            // Position 0 shows 1.
            viewHolder.mPitchNumber.setText((position + 1) + "");
            // Times are parsed as seconds; multiplying by 1000 gives the milliseconds DateUtils
            // formats, start with getMonthHour and end with getTime, joined by a hyphen.
            long startTime = Long.parseLong(mCoursePlanList.get(position).starttime);
            long endtime = Long.parseLong(mCoursePlanList.get(position).endtime);
            String start = DateUtils.getMonthHour(startTime * 1000);
            String end = DateUtils.getTime(endtime * 1000);
            viewHolder.mTime.setText(start + "-" + end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show on the next redraw.
     */
    public void notifyData(List<CombinationEntity> coursePlanList) {
        mCoursePlanList = coursePlanList;
        notifyDataSetChanged();
    }

    /**
     * Views found once at inflation and reused by later binds of the same row.
     */
    class ViewHolder {
        LinearLayout rootView;
        TextView mCourseState;
        TextView mPitchNumber;
        TextView mTitle;
        TextView mTime;
        RelativeLayout rl;
        RelativeLayout mCourseStateRl;
        LinearLayout container;
    }
}
