/*
 * Feeds an expandable list of course groups, each headed by its singleTitle, whose children show a
 * numbered badge, a title, a start-end time and a state text with an optional badge container.
 * getChildView decides each child's state from the adapter-wide mState, the device clock and the
 * child's islive and vod fields. The same pass writes a numeric code into stateMap under a
 * group_child key. getState reads those codes back, so it only answers for children that have been
 * bound. Groups are inflated anew on each call, while children are recycled through a ViewHolder
 * tag, so every bind resets each text, color and badge.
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
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationSForPad;
import com.kk.kktalkee.edu.bean.CombinationCenterEntity;

import java.util.HashMap;
import java.util.List;

public class CombinationDetailAdapter extends BaseExpandableListAdapter {
    private List<CombinationCenterEntity> mList;
    private Context mContext;
    private int mWidth;
    /**
     * Keys are the group index and the child index as decimal text joined by "_": group 1, child 2
     * gives "1_2". Codes are 3 when mState is 0, 2 for live, 1 for on-demand with the badge shown,
     * and 0 for not started or on-demand without the badge.
     */
    private HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
    /**
     * Set once in the constructor; when it is 0, every child takes the first branch of
     * getChildView no matter its times or fields.
     */
    private int mState;

    public CombinationDetailAdapter(List<CombinationCenterEntity> list, Context context, int state) {
        mState = state;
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

        // The passed-in view is replaced by a fresh inflation every time, so the tag set below is
        // never read back in this class.
        GroupHolder holder = new GroupHolder();
        view = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
        // Phones and tablets each get their own list adaptation before the tablet-only sizing
        // below.
        if (!PadUtils.isTablet(mContext)) {
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) view);
        } else {
            ScreenAdaptationSForPad.screenAdaptationList((Activity) mContext, (ViewGroup) view);
        }
        holder.singleCourseName = (TextView) view.findViewById(R.id.grade_name);
        holder.container = (RelativeLayout) view.findViewById(R.id.container);
        view.setTag(holder);
        if (PadUtils.isTablet(mContext)) {
            // Sizes come from the cached width against a 1920 px design, so a 2560 px tablet gets
            // a 106 px height, 37 px text and a 26 px margin.
            holder.container.getLayoutParams().height = mWidth * 80 / 1920;
            holder.singleCourseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWidth * 28 / 1920);
            ((RelativeLayout.LayoutParams) holder.singleCourseName.getLayoutParams()).leftMargin = mWidth * 20 / 1920;

        }
        holder.singleCourseName.setText(mList.get(groupPosition).singleTitle);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a new row is inflated and adapted; a recycled row reuses its holder, so everything
        // below must be set on every bind.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.course_plan_item, null);
            holder.rootView = (LinearLayout) view.findViewById(R.id.root);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity)mContext, R.id.root, holder.rootView);
            } else {
                CustomScreenS.screenAdaptation((Activity)mContext, R.id.root, holder.rootView);
            }
            holder.mCourseState = (TextView) view.findViewById(R.id.course_state);
            holder.mPitchNumber = (TextView) view.findViewById(R.id.pitch_number);
            holder.mTitle = (TextView) view.findViewById(R.id.course_title);
            holder.mTime = (TextView) view.findViewById(R.id.time);
            holder.mCourseStateRl = (RelativeLayout) view.findViewById(R.id.course_state_container);
            holder.container = (LinearLayout) view.findViewById(R.id.container);
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

      try {


        if (PadUtils.isTablet(mContext)) {
            RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
            holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 700 / 1920;
        } else {
            RadiusUtils.setRadius(holder.mPitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
            holder.mTitle.getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) * 420 / 720;
        }
        holder.mTitle.setText(mList.get(groupPosition).list.get(childPosition).title);
        RadiusUtils.setStroke(holder.mCourseStateRl, Color.WHITE, Color.parseColor("#43bbff"), 2, 10);
        int totalPitch = mList.get(groupPosition).list.size();
        holder.mPitchNumber.setText((childPosition + 1) + "");
        // Start and end are parsed as int seconds for the window test; a value outside the int
        // range throws, and the catch then leaves the state, its code and the time unset.
        int starttime = Integer.parseInt(mList.get(groupPosition).list.get(childPosition).starttime);
        int endtime = Integer.parseInt(mList.get(groupPosition).list.get(childPosition).endtime);
        // The current time is taken in seconds to match the parsed values.
        long currentTimestamp = System.currentTimeMillis() / 1000;

        // mState 0 overrides every time-based rule.
        if (mState == 0) {
            stateMap.put(groupPosition + "_" + childPosition, 3);
            // This text is a fixed literal, unlike the resource strings used for the live and
            // not-started texts.
            holder.mCourseState.setText("已下架");
            holder.mCourseState.setTextColor(Color.GRAY);
            holder.mCourseStateRl.setVisibility(View.GONE);
        } else {
            // shown as live from an hour before the start until an hour after the end
            if (currentTimestamp > (starttime - 60 * 60) && currentTimestamp < (endtime + 60 * 60)) {
                // Both bounds are strict, so with start 36000 and end 39600 the window runs from
                // 32401 to 43199, and a clock of 33000 stores code 2.
                holder.mCourseState.setText(mContext.getResources().getString(R.string.live));
                holder.mCourseState.setTextColor(Color.parseColor("#d6934c"));
                stateMap.put(groupPosition + "_" + childPosition, 2);
                holder.mCourseStateRl.setVisibility(View.VISIBLE);
            } else {
                // Outside the live window islive decides: "2" is not started regardless of time,
                // "1" is not started while its start is ahead, and anything else, as well as a
                // "1" that ended over an hour ago, is on-demand. A null islive throws and is
                // caught.
                if (mList.get(groupPosition).list.get(childPosition).islive.equals("2")) {
                    stateMap.put(groupPosition + "_" + childPosition, 0);
                    holder.mCourseState.setText("未开始");
                    holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                    holder.mCourseStateRl.setVisibility(View.GONE);
                } else if (mList.get(groupPosition).list.get(childPosition).islive.equals("1") && starttime > currentTimestamp){
                    holder.mCourseState.setText(mContext.getResources().getString(R.string.no_start));
                    holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                    stateMap.put(groupPosition + "_" + childPosition, 0);
                    holder.mCourseStateRl.setVisibility(View.GONE);
                } else {
                    holder.mCourseState.setText("点播");
                    // Only a vod of exactly "0" hides the badge and stores code 0; any other
                    // value, empty included, shows it with code 1, and a null vod throws before
                    // any code is stored.
                    if (mList.get(groupPosition).list.get(childPosition).vod.equals("0")) {
                        holder.mCourseState.setTextColor(Color.parseColor("#939393"));
                        stateMap.put(groupPosition + "_" + childPosition, 0);
                        holder.mCourseStateRl.setVisibility(View.GONE);
                    } else {
                        holder.mCourseState.setTextColor(Color.parseColor("#43bbff"));
                        holder.mCourseStateRl.setVisibility(View.VISIBLE);
                        stateMap.put(groupPosition + "_" + childPosition, 1);
                    }
                }
            }
        }

        // Parsed again as long for formatting and multiplied by 1000 into milliseconds.
        long starttime1 = Long.parseLong(mList.get(groupPosition).list.get(childPosition).starttime);
        long endtime1= Long.parseLong(mList.get(groupPosition).list.get(childPosition).endtime);
        String startHour = DateUtils.getMonthHour(starttime1 * 1000);
        String endHour = DateUtils.getTime(endtime1 * 1000);
        holder.mTime.setText(startHour + "-" + endHour);
} catch (Exception e) {
          // The row is returned part-bound; a child that failed before its put keeps whatever code
          // an earlier bind stored, or has none.
          e.printStackTrace();
      }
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

    /**
     * Codes come from the last bind of that child, judged by the clock at that moment. For a key
     * never stored, get returns null and unboxing it to int throws a NullPointerException.
     */
    public int getState(String key) {
        return stateMap.get(key);
    }

}
