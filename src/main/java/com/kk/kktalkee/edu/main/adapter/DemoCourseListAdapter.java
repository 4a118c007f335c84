/*
 * Shows demo courses in livecourse_item rows with course name, course title, teacher name and a
 * cover thumbnail. Views are found once per inflated row and cached in its tag. Each bind sets the
 * three texts, then loads the mobile variant of the cover URL through Universal Image Loader with
 * memory-only caching. notifyData swaps in a new list, and a null list gives an empty view.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.bean.DemoCourseBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DemoCourseListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DemoCourseBean.Data> mDataList;
    private DisplayImageOptions mOptions;
    /**
     * Reassigned in each getView call and only valid for the row being bound.
     */
    private ViewHolder holder = null;

    public DemoCourseListAdapter(Context mContext, List<DemoCourseBean.Data> dataList) {
        this.mContext = mContext;
        this.mDataList = dataList;
        // Uses the default image for loading, empty and failed covers, caching in memory only.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true).cacheOnDisc(false).build();
    }

    /**
     * Swaps in the new list and redraws.
     */
    public void notifyData(List<DemoCourseBean.Data> mlist) {
        this.mDataList = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.livecourse_item, null);
            // Adaptation is applied once per inflated view; mContext must be an Activity for this
            // cast.
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
            holder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.mLiveTime = (TextView) convertView.findViewById(R.id.live_time);
            holder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            holder.courseThumbnail = (ImageView) convertView.findViewById(R.id.course_thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // The title view gets course_name, the pitch_number view gets course_title and the
            // live_time view gets the teacher name.
            holder.mTitle.setText(mDataList.get(position).course_name);

            holder.mPitchNumber.setText(mDataList.get(position).course_title);

            holder.mLiveTime.setText(mDataList.get(position).course_teacher_name);
            String url = mDataList.get(position).course_front_cover;
            int dot = url.lastIndexOf(".");
            // Adds "_mobile" before the extension, so "c/d.jpg" becomes "c/d_mobile.jpg". Without
            // a dot, substring throws and the catch skips the cover; the texts above are set.
            url = url.substring(0, dot) + "_mobile" + url.substring(dot, url.length());
            // There is no tag check here, so a load is requested on every bind, including when a
            // row is rebound to the same cover.
            ImageLoader.getInstance().displayImage(url, holder.courseThumbnail, mOptions);
        } catch (Exception e) {
            // Exceptions are printed and the row is returned as far as it got.
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTitle;
        TextView mPitchNumber;
        ImageView courseThumbnail;
        TextView mLiveTime;
    }
}
