/*
 * Feeds an expandable list in which each group is a CombinationCenterEntity headed by its
 * singleTitle. Each child is an entry of that entity's list, shown with a numbered badge, a title
 * and a start-end time. Group rows are recycled through a GroupHolder tag, while child rows are
 * inflated and adapted anew on every call. Sizes follow the screen width, scaled from a 1920 px
 * tablet or 720 px phone design. Every child's state container is kept hidden, so no child shows a
 * state label.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.bean.CombinationCenterEntity;

import java.util.List;

public class CombinationCenterDetailAdapter extends BaseExpandableListAdapter {
    private List<CombinationCenterEntity> mList;
    private Context mContext;
    /**
     * Screen width is read once at construction for group sizing; child sizing reads the width
     * again on each call.
     */
    private int mWidth;
    public CombinationCenterDetailAdapter(List<CombinationCenterEntity> list, Context context) {
        mList = list;
        mContext = context;
        mWidth = ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group must hold a non-null list; its size is the group's child count.
        return mList.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are raw positions, and child ids restart at 0 in each group.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {

        GroupHolder holder = null;
        if (view == null) {
            holder = new GroupHolder();
            view =  LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
            // Phone adaptation runs once when the row is inflated, while the tablet sizing below
            // runs on every bind.
            if (!PadUtils.isTablet(mContext)) {
                ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) view);
            }
            holder.container = (RelativeLayout)view.findViewById(R.id.container);
            holder.singleCourseName = (TextView)view.findViewById(R.id.grade_name);
            view.setTag(holder);
        } else {
            holder = (GroupHolder)view.getTag();
        }
        if (PadUtils.isTablet(mContext)) {
            // A 1920 px wide tablet gets an 80 px row, 28 px text and a 20 px left margin; a 1280
            // px tablet gets 53, 18 and 13 after integer division.
            holder.container.getLayoutParams().height =   mWidth * 80 / 1920;
            holder.singleCourseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 28 /1920);
            ((RelativeLayout.LayoutParams)holder.singleCourseName.getLayoutParams()).leftMargin =   mWidth * 20 / 1920;
        }
        holder.singleCourseName.setText(mList.get(groupPosition).singleTitle);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        // The passed-in view is ignored and no tag is set, so each child row is built and adapted
        // from scratch.
        ViewHolder holder = new ViewHolder();
        view = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
        holder.rootView = (LinearLayout) view.findViewById(R.id.root);
        if (PadUtils.isTablet(mContext)) {
            CustomScreen.screenAdaptation((Activity)mContext, R.id.root, holder.rootView);
        } else {
            CustomScreenS.screenAdaptation((Activity)mContext, R.id.root, holder.rootView);
        }
        holder.mCourseState = (TextView) view.findViewById(R.id.course_state);
        holder.mPitchNumber = (TextView)view.findViewById(R.id.pitch_number);
        holder.mTitle = (TextView)view.findViewById(R.id.course_title);
        holder.mTime = (TextView)view.findViewById(R.id.time);
        holder.mCourseStateRl = (RelativeLayout) view.findViewById(R.id.course_state_container);
        holder.container = (LinearLayout) view.findViewById(R.id.container);
        holder.rl = (RelativeLayout) view.findViewById(R.id.rl);
try {
        if (PadUtils.isTablet(mContext)) {
            RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
            // The title gets a fixed share of the width, 700/1920 on a tablet or 420/720 on a
            // phone, which is 630 px on a 1080 px phone.
            holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 700 / 1920;
        } else {
            RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
            holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 420 / 720;
        }
        holder.mTitle.setText(mList.get(groupPosition).list.get(childPosition).title);
        int totalPitch = mList.get(groupPosition).list.size();
        // The badge counts from 1 within the group and restarts for each group.
        holder.mPitchNumber.setText((childPosition + 1) + "");
        int starttime = Integer.parseInt(mList.get(groupPosition).list.get(childPosition).starttime);
        int endtime = Integer.parseInt(mList.get(groupPosition).list.get(childPosition).endtime);
        long currentTimestamp = System.currentTimeMillis() / 1000;
        // The state container is hidden for every child here, whatever its times.
        holder.mCourseStateRl.setVisibility(View.GONE);

        long starttime1 = Long.parseLong(mList.get(groupPosition).list.get(childPosition).starttime);
        long endtime1= Long.parseLong(mList.get(groupPosition).list.get(childPosition).endtime);
        // Start and end are seconds, turned into milliseconds and formatted by two different
        // DateUtils methods before being joined with a dash.
        String startHour = DateUtils.getMonthHour(starttime1 * 1000);
        String endHour = DateUtils.getTime(endtime1 * 1000);
        holder.mTime.setText(startHour + "-" + endHour);
} catch (Exception e) {}
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        TextView singleCourseName;
        RelativeLayout container;
    }

    class ViewHolder {
        TextView mCourseState;
        TextView mPitchNumber;
        TextView mTitle;
        TextView mTime;
        RelativeLayout mCourseStateRl;
        LinearLayout container;
        LinearLayout rootView;
        RelativeLayout rl;
    }

}
