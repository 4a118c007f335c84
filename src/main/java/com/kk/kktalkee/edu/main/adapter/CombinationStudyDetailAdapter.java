/*
 * Shows a two-level expandable list of courses and their lessons. Each group row is one
 * CombinationCenterEntity showing its singleTitle, and each child row is one entry of that
 * entity's list, showing a numbered lesson with its attendance and time data. The expandable list
 * asks getGroupCount and getChildrenCount for sizes, then asks getGroupView and getChildView for
 * rows. Both row kinds reuse recycled views through a holder stored as the view's tag. The adapter
 * reads the list it was given on every call and never replaces it.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.bean.CombinationCenterEntity;

import java.util.List;

public class CombinationStudyDetailAdapter extends BaseExpandableListAdapter {
    /**
     * Kept by reference, never copied or reassigned here, so edits the caller makes to this list
     * are what the next bind reads.
     */
    private List<CombinationCenterEntity> mStudyList;
    /**
     * Used to inflate rows and cast to Activity for screen scaling on both the tablet and phone
     * paths, so it must be an Activity or the cast throws.
     */
    private Context mContext;

    public CombinationStudyDetailAdapter(final Context context, final List<CombinationCenterEntity> mStudyList) {
        this.mStudyList = mStudyList;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mStudyList.size() > 0 ? mStudyList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty outer list returns 0 before any get, so no group index is read.
        if (mStudyList.size() > 0) {
            return mStudyList.get(groupPosition).list.size() > 0 ? mStudyList.get(groupPosition).list.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mStudyList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mStudyList.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its position inside its own group, so the first child of every group has
        // id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder mGroupHolder;
        // Only a newly inflated view is scaled and given a holder; a recycled view already carries
        // its holder in the tag, so scaling runs once per view.
        if (null == view) {
            mGroupHolder = new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
            // Tablets scale the view by its root id, while phones pass the whole view group to the
            // list scaler.
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, view);
            } else {
                ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) view);
            }
            mGroupHolder.container = view.findViewById(R.id.container);
            mGroupHolder.singleCourseName = view.findViewById(R.id.grade_name);
            view.setTag(mGroupHolder);
        } else {
            mGroupHolder = (GroupHolder) view.getTag();
        }
        // Set on every bind, because a recycled view still shows the title of the group it last
        // held.
        mGroupHolder.singleCourseName.setText(mStudyList.get(groupPosition).singleTitle);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.studied_course_item, null);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, view);
            } else {
                ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) view);
            }
            viewHolder.pitchNumber = view.findViewById(R.id.pitch_number);
            viewHolder.zxl = view.findViewById(R.id.zxl);
            viewHolder.courseDuration = view.findViewById(R.id.course_duration);
            viewHolder.score = view.findViewById(R.id.score);
            viewHolder.rocallCount = view.findViewById(R.id.rocall_count);
            viewHolder.comeLate = view.findViewById(R.id.come_late);
            viewHolder.leaveEarly = view.findViewById(R.id.leave_early);
            viewHolder.time = view.findViewById(R.id.time);
            viewHolder.hintContainer = view.findViewById(R.id.hint_container);
            viewHolder.dataContainer = view.findViewById(R.id.data_container);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The badge corner radius scales with screen width against a 1920-wide tablet or 720-wide
        // phone layout, with integer division; e.g. a 1080-wide phone gives 1080 * 20 / 720 = 30.
        if (PadUtils.isTablet(mContext)) {
            RadiusUtils.setRadius(viewHolder.pitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 20 / 1920);
        } else {
            RadiusUtils.setRadius(viewHolder.pitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 20 / 720);
        }
        // Numbering restarts at 1 in each group, since it comes from the child position.
        viewHolder.pitchNumber.setText((childPosition + 1) + "");
        // Any failure below, such as a null field or a non-numeric time, is printed, and the row
        // keeps whatever the recycled view showed for the fields not yet set.
        try {
            // An amount of exactly "1" shows the detail block and hides the hint block; any other
            // value shows the hint block instead.
            if (mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.amount.equals("1")) {
                viewHolder.dataContainer.setVisibility(View.VISIBLE);//上课详情
                viewHolder.hintContainer.setVisibility(View.GONE);

            } else {
                viewHolder.hintContainer.setVisibility(View.VISIBLE);
                viewHolder.dataContainer.setVisibility(View.GONE);
            }
            viewHolder.zxl.setText(mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.online_rate);
            viewHolder.score.setText(mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.class_test + "");
            // Shown as responses over calls, e.g. 3 and 4 give "3/4".
            viewHolder.rocallCount.setText(mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.rollcall_response_count + "/" + mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.rollcall_count);
            // The late mark needs both arrive_late == 1 and amount "1", so it is never visible
            // while the detail block is hidden.
            if (mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.arrive_late == 1 && mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.amount.equals("1")) {
                viewHolder.comeLate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.comeLate.setVisibility(View.GONE);
            }
            long mstarttime = Long.parseLong(mStudyList.get(groupPosition).list.get(childPosition).starttime);
            long mendtime = Long.parseLong(mStudyList.get(groupPosition).list.get(childPosition).endtime);
            // The times are seconds, so the difference over 60 gives whole minutes, truncated;
            // e.g. 1000 and 3700 give 2700 / 60 = 45.
            long cTimeLong = (mendtime - mstarttime) / 60;
            viewHolder.courseDuration.setText(cTimeLong + "分钟");
            // Multiplying by 1000l turns seconds into milliseconds as a long before formatting;
            // start and end are joined by a dash.
            viewHolder.time.setText(DateUtils.getMonthHour(mstarttime * 1000l) + "-" + DateUtils.getTime(mendtime * 1000l));
            // Same rule as the late mark: both leave_early == 1 and amount "1" are needed.
            if (mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.leave_early == 1 && mStudyList.get(groupPosition).list.get(childPosition).lesson_detail.amount.equals("1")) {
                viewHolder.leaveEarly.setVisibility(View.VISIBLE);
            } else {
                viewHolder.leaveEarly.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only and are not selected when tapped.
        return false;
    }

    /**
     * Caches the child row's views, found once at inflation, so later binds skip the lookups.
     */
    class ViewHolder {
        TextView pitchNumber;
        TextView zxl;
        TextView courseDuration;
        TextView score;
        TextView rocallCount;
        TextView time;        //上课时间
        TextView comeLate;
        TextView leaveEarly;
        RelativeLayout hintContainer;
        LinearLayout dataContainer;
    }

    /**
     * Caches the group row's views in the same way.
     */
    class GroupHolder {
        TextView singleCourseName;

        RelativeLayout container;
    }
}
