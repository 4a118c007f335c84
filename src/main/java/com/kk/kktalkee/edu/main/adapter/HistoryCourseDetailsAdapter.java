/*
 * Feeds a ListView with one row per past lesson of a course. The constructor prunes the caller's
 * list in place, dropping entries that have no lesson details or an empty meeting id, so every
 * remaining position maps to a lesson that can be shown. getView reuses rows through a holder kept
 * in the view's tag, numbers rows from 1, and fills stats, duration and time range from the
 * lesson. It chooses between a stats panel and a hint panel by the lesson's amount field.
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
import com.kk.kktalkee.edu.bean.CourseLiveListMsgBean;

import java.util.List;

public class HistoryCourseDetailsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's own list object. Because the constructor removes entries from it, the
     * caller sees the pruned list too. It may be null, which getCount treats as empty.
     */
    private List<CourseLiveListMsgBean.Data> mCourseInfoList;

    public HistoryCourseDetailsAdapter(Context context, List<CourseLiveListMsgBean.Data> dataList) {
        mContext = context;
        mCourseInfoList = dataList;
        if (mCourseInfoList != null && !mCourseInfoList.isEmpty()) {
            // Only advance the index when the current item is kept
            for (int i = 0; i < mCourseInfoList.size(); ) {
                CourseLiveListMsgBean.Data data = mCourseInfoList.get(i);
                // An entry is dropped when lesson_detail is null or when meeting_id is null or
                // empty, since TextUtils.isEmpty covers both cases. This lets getView read
                // lesson_detail directly.
                if (data.lesson_detail == null || TextUtils.isEmpty(data.meeting_id)) {
                    mCourseInfoList.remove(data);
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mCourseInfoList == null ? 0 : mCourseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // This does not check for a null list. With a null list getCount returns 0, so no valid
        // position exists.
        return mCourseInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and screen-adapted once, and recycled rows reuse the holder from
        // the tag. The casts to Activity require mContext to be an Activity, and they sit outside
        // the try block, so any other Context type throws here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.studied_course_item, null);
            if (PadUtils.isTablet(mContext)) {
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, convertView);
            } else {
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, convertView);
            }
            //一些布局组件的初始化赋值,holder数据类型的赋值
            holder.pitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            holder.zxl = (TextView) convertView.findViewById(R.id.zxl);
            holder.courseDuration = (TextView) convertView.findViewById(R.id.course_duration);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            holder.rocallCount = (TextView) convertView.findViewById(R.id.rocall_count);
            holder.comeLate = (TextView) convertView.findViewById(R.id.come_late);
            holder.leaveEarly = (TextView) convertView.findViewById(R.id.leave_early);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.hintContainer = (RelativeLayout) convertView.findViewById(R.id.hint_container);
            holder.dataContainer = (LinearLayout) convertView.findViewById(R.id.data_container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The corner radius is reapplied on every bind and scales with screen width using integer
        // division. For example, a 1080-pixel-wide phone gets 1080 * 18 / 720 = 27 px, and a
        // 1920-wide tablet gets 18 px.
        if (PadUtils.isTablet(mContext)) {
            RadiusUtils.setRadius(holder.pitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 1920);
        } else {
            RadiusUtils.setRadius(holder.pitchNumber, Color.parseColor("#43bbff"), ScreenUtils.getScreenWidth(mContext) * 18 / 720);
        }
        // Rows are numbered from 1, so position 0 shows "1".
        int showIndex = position + 1;
        holder.pitchNumber.setText("" + showIndex);
        // Any exception in the binding below is printed and the row is still returned, with the
        // steps after the failing one skipped for that row. Examples are a NumberFormatException
        // from the timestamps or a null field.
        try {
            CourseLiveListMsgBean.LessonDetail lessonDetail = mCourseInfoList.get(position).lesson_detail;
            // Only an amount of exactly "1" shows the stats panel. Any other value shows the hint
            // panel instead.
            if (lessonDetail.amount.equals("1")) {
                holder.dataContainer.setVisibility(View.VISIBLE);
                holder.hintContainer.setVisibility(View.GONE);
            } else {
                holder.hintContainer.setVisibility(View.VISIBLE);
                holder.dataContainer.setVisibility(View.GONE);
            }
            holder.zxl.setText(lessonDetail.online_rate);
            holder.score.setText("" + lessonDetail.class_test);
            holder.rocallCount.setText(lessonDetail.rollcall_response_count + "/" + lessonDetail.rollcall_count);
            // The late badge needs both its flag and an amount of "1", so it stays hidden whenever
            // the hint panel is shown. The leave-early check below follows the same rule.
            if (lessonDetail.arrive_late == 1 && lessonDetail.amount.equals("1")) {
                holder.comeLate.setVisibility(View.VISIBLE);
            } else {
                holder.comeLate.setVisibility(View.GONE);
            }


            long startTimeS = Long.parseLong(mCourseInfoList.get(position).starttime);
            long endTimeS = Long.parseLong(mCourseInfoList.get(position).endtime);
            // Timestamps are in seconds, and the difference is truncated to whole minutes. For
            // example, start 1000 and end 3700 give 2700 / 60 = 45.
            long minute = (endTimeS - startTimeS) / 60;
            holder.courseDuration.setText(minute + "分钟");

                    // DateUtils receives milliseconds, hence the * 1000 on both second values.
                    holder.time.setText(DateUtils.getMonthHour(startTimeS * 1000) + "-" + DateUtils.getTime(endTimeS * 1000));
            if (lessonDetail.leave_early == 1 && lessonDetail.amount.equals("1")) {
                holder.leaveEarly.setVisibility(View.VISIBLE);
            } else {
                holder.leaveEarly.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    class ViewHolder {
        RelativeLayout hintContainer;
        LinearLayout dataContainer;
        TextView pitchNumber;
        TextView zxl;
        TextView courseDuration;
        TextView score;
        TextView rocallCount;
        TextView comeLate;
        TextView leaveEarly;
        TextView time;
    }
}
