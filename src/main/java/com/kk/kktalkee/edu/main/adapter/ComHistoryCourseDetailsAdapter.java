/*
 * Lists the lessons of a course history in a plain list, one row per CombinationEntity, each with
 * a numbered badge, attendance figures and a start-end time. getView inflates a row once, fits it
 * to a tablet or a phone, and keeps its views in a ViewHolder stored as the view's tag, so
 * recycled rows skip the lookups. Each bind reads lesson_detail to choose between the data panel
 * and the hint panel. It then turns the entity's start and end seconds into a minute count and a
 * time range. notifyData swaps in a new list and makes the list redraw.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

public class ComHistoryCourseDetailsAdapter extends BaseAdapter {
    private List<CombinationEntity> mCourseInfoList;
    private Context mContext;
    public ComHistoryCourseDetailsAdapter(Context context, List<CombinationEntity> list) {
        mContext = context;
        mCourseInfoList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a null list gives an empty view rather than an
        // exception.
        return mCourseInfoList == null ? 0 : mCourseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this has no null check, so it only works for positions below getCount.
        return mCourseInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and adapted; a recycled row gets its holder back from the
        // tag, so everything after this block must be set on every bind.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.studied_course_item, null);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity)mContext, R.id.root, view);
            } else {
                CustomScreenS.screenAdaptation((Activity)mContext, R.id.root, view);
            }
            holder.pitchNumber = (TextView) view.findViewById(R.id.pitch_number);
            holder.zxl = (TextView) view.findViewById(R.id.zxl);
            holder.courseDuration = (TextView) view.findViewById(R.id.course_duration);
            holder.score = (TextView) view.findViewById(R.id.score);
            holder.rocallCount = (TextView) view.findViewById(R.id.rocall_count);
            holder.comeLate = (TextView) view.findViewById(R.id.come_late);
            holder.leaveEarly = (TextView) view.findViewById(R.id.leave_early);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.hintContainer = (RelativeLayout) view.findViewById(R.id.hint_container);
            holder.dataContainer = (LinearLayout) view.findViewById(R.id.data_container);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The badge radius scales with the screen width against a 1920 px tablet or 720 px phone
        // design, so a 1080 px phone gets 1080*18/720 = 27.
        if (PadUtils.isTablet(mContext)) {
            RadiusUtils.setRadius(holder.pitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
        } else {
            RadiusUtils.setRadius(holder.pitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
        }
        // Numbers count from 1 by row position and are not taken from the entity.
        holder.pitchNumber.setText((position + 1) + "");
        try {
            if (!TextUtils.isEmpty(mCourseInfoList.get(position).lesson_detail.amount)) {
                // Only the exact text "1" shows the figures; any other non-empty amount shows the
                // hint panel in their place.
                if (mCourseInfoList.get(position).lesson_detail.amount.equals("1")) {
                    holder.dataContainer.setVisibility(View.VISIBLE);
                    holder.hintContainer.setVisibility(View.GONE);
                } else {
                    holder.hintContainer.setVisibility(View.VISIBLE);
                    holder.dataContainer.setVisibility(View.GONE);
                }
                holder.zxl.setText(mCourseInfoList.get(position).lesson_detail.online_rate);
                holder.score.setText(mCourseInfoList.get(position).lesson_detail.class_test + "");
                // Shown as responses over calls, for example 3/5.
                holder.rocallCount.setText(mCourseInfoList.get(position).lesson_detail.rollcall_response_count + "/" + mCourseInfoList.get(position).lesson_detail.rollcall_count);
                // Both badges are set on every bind because a recycled row may still carry them
                // from another lesson; each also needs amount "1".
                if (mCourseInfoList.get(position).lesson_detail.arrive_late == 1 && mCourseInfoList.get(position).lesson_detail.amount.equals("1")) {
                    holder.comeLate.setVisibility(View.VISIBLE);
                } else {
                    holder.comeLate.setVisibility(View.GONE);
                }
                if (mCourseInfoList.get(position).lesson_detail.leave_early == 1 && mCourseInfoList.get(position).lesson_detail.amount.equals("1")) {
                    holder.leaveEarly.setVisibility(View.VISIBLE);
                } else {
                    holder.leaveEarly.setVisibility(View.GONE);
                }
            } else {
                // No amount: the hint shows, as for any amount but "1", without the badges.
                holder.hintContainer.setVisibility(View.VISIBLE);
                holder.dataContainer.setVisibility(View.GONE);
                holder.comeLate.setVisibility(View.GONE);
                holder.leaveEarly.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception in the block, such as a null lesson_detail, falls back to the hint
            // panel.
            holder.hintContainer.setVisibility(View.VISIBLE);
            holder.dataContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
        long starttime = Long.parseLong(mCourseInfoList.get(position).starttime);
        long endtime = Long.parseLong(mCourseInfoList.get(position).endtime);
        // Start and end are in seconds, and integer division drops partial minutes, so a start of
        // 3000 and an end of 5990 give 2990/60 = 49.
        long courseDurationTimestamp = (endtime - starttime) / 60;
        holder.courseDuration.setText(courseDurationTimestamp + "分钟");
        // The seconds are multiplied into milliseconds before they are formatted.
        holder.time.setText(DateUtils.getMonthHour(starttime * 1000) + "-" + DateUtils.getTime(endtime * 1000));

        return view;
    }

    class ViewHolder {
        TextView pitchNumber;
        TextView zxl;
        TextView courseDuration;
        TextView score;
        TextView rocallCount;
        TextView comeLate;
        TextView leaveEarly;
        TextView time;
        LinearLayout dataContainer;
        RelativeLayout hintContainer;
    }

    /**
     * Replaces the list reference and asks the attached list to redraw from it; the caller's list
     * is held here, not copied.
     */
    public void notifyData(List<CombinationEntity> list) {
        mCourseInfoList = list;
        notifyDataSetChanged();
    }
}
