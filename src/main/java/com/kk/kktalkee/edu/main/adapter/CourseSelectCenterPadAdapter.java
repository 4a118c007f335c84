/*
 * Binds catalogue entries to course_select_item rows in a tablet layout adapted by CustomScreen,
 * showing category, title, a price label, a start-time label and a cover image. Each row's views
 * are looked up once and cached in a ViewHolder tag. Each bind sets the texts, rewrites the cover
 * URL to its mobile variant and hands it to Universal Image Loader, skipping the load when the
 * thumbnail already shows that URL. notifyData swaps in a new list and asks the list view to
 * redraw.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.bean.CourseSelectCenterBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseSelectCenterPadAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call; it refers to the holder of the row being bound only during
     * that call.
     */
    private ViewHolder holder = null;
    private List<CourseSelectCenterBean.Data> mDataList;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private DateUtils dateUtils;
    private String url;

    public CourseSelectCenterPadAdapter(Context mContext, List<CourseSelectCenterBean.Data> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        // The same placeholder is used for loading, empty and failed images, and loaded images are
        // cached both in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true).cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        // There is no null check here, so mDataList must not be null, whether it comes from the
        // constructor or from notifyData.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_select_item, null);
            holder.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            // Adaptation runs once per inflated row and casts mContext to Activity.
            CustomScreen.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.pitchNumberContainer = (RelativeLayout) convertView.findViewById(R.id.pitch_number_container);
            holder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.mLiveTime = (TextView) convertView.findViewById(R.id.live_time);
            holder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            holder.courseThumbnail = (ImageView) convertView.findViewById(R.id.course_thumbnail);
            holder.timeBackground = (RelativeLayout) convertView.findViewById(R.id.time_background);
            holder.schoolName = (TextView) convertView.findViewById(R.id.school_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Single-line mode is set again on every bind, so the category stays on one line in
            // recycled rows too.
            holder.schoolName.setSingleLine(true);

            holder.schoolName.setText(mDataList.get(position).course_category);

            // The pitch_number view carries the price here and is coloured red on each bind.
            holder.mPitchNumber.setTextColor(Color.parseColor("#f32c11"));
            holder.mTitle.setText(mDataList.get(position).title);

            // show_costs "0" blanks the price, and "1" gives 免费 for costs "0" or ￥ plus costs
            // otherwise. Other values leave a recycled row's old text, and a null value throws
            // before the time and cover are set.
            if (mDataList.get(position).show_costs.equals("0")) {
                holder.mPitchNumber.setText("");
            } else {
                if (mDataList.get(position).show_costs.equals("1")) {
                    if (mDataList.get(position).costs.equals("0")) {
                        holder.mPitchNumber.setText("免费");
                    } else {
                        holder.mPitchNumber.setText("￥" + mDataList.get(position).costs);
                    }
                }
            }

            if (dateUtils == null) {
                dateUtils = new DateUtils();
            }
            // start_time is parsed as a long and passed unscaled to getTimeWithLongTime, and 开课 is
            // appended. A non-numeric value throws, so the cover is not loaded.
            long startTime = Long.parseLong(mDataList.get(position).start_time);
            holder.mLiveTime.setText(DateUtils.getTimeWithLongTime(startTime) + "开课");

            // A field that keeps the last URL bound by any row, overwritten on each call.
            url = mDataList.get(position).front_cover;

            // Inserts "_mobile" before the last dot, so "x/a.png" becomes "x/a_mobile.png". A URL
            // without a dot throws, after the texts above are set.
            int subInt = url.lastIndexOf(".");
            String firstStr = url.substring(0, subInt);
            String lastStr = url.substring(subInt, url.length());
            url = firstStr + "_mobile" + lastStr;

            // Comparing with the tag avoids restarting the load when a row is rebound to the same
            // cover.
            if (!url.equals(holder.courseThumbnail.getTag())) {
                ImageLoader.getInstance().displayImage(url, holder.courseThumbnail, mOptions);
                holder.courseThumbnail.setTag(url);
            }

        } catch (Exception e) {
            // Failures are only printed, and the row is returned with the fields set so far.
            e.printStackTrace();
        }
        return convertView;
    }

    public void notifyData(List<CourseSelectCenterBean.Data> mDataList) {
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView mTitle;
        ImageView courseThumbnail;
        TextView mLiveTime;
        TextView mPitchNumber;
        TextView schoolName;
        RelativeLayout pitchNumberContainer;
        RelativeLayout timeBackground;
        LinearLayout rootView;
        LinearLayout container;
    }
}
