/*
 * Fills course_select_item rows in a phone course catalogue with each course's category, title,
 * price text and cover image. Each row's views are looked up once when it is inflated and kept in
 * a ViewHolder stored in the view's tag. On each bind the cover URL is rewritten to its mobile
 * variant and loaded through Universal Image Loader with the options built in the constructor. The
 * list reference is kept as given, and notifyData replaces it.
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
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.bean.CourseSelectCenterBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CourseSelectCenterAdapter extends BaseAdapter {

    /**
     * A single field reassigned on every getView call, so it only points at the right row's holder
     * during that call.
     */
    private ViewHolder hold;
    private List<CourseSelectCenterBean.Data> mCourseSelectDataList;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private DateUtils dateUtils;

    public CourseSelectCenterAdapter(Context mContext, List<CourseSelectCenterBean.Data> mCourseSelectDataList) {
        this.mContext = mContext;
        this.mCourseSelectDataList = mCourseSelectDataList;
        // The default image stands in while loading, for an empty URI and on failure; images are
        // cached in memory only, not on disk.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true).cacheOnDisc(false).build();
    }

    @Override
    public int getCount() {
        return (mCourseSelectDataList == null ? 0 : mCourseSelectDataList.size());
    }

    @Override
    public Object getItem(int position) {
        return this.mCourseSelectDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_select_item, null);
            hold = new ViewHolder();
            // Adaptation runs once per inflated view, and the cast requires mContext to be an
            // Activity.
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
            hold.courseImage = (ImageView) convertView.findViewById(R.id.course_image);
            hold.courseStartTime = (TextView) convertView.findViewById(R.id.course_start_time);
            hold.courseTitle = (TextView) convertView.findViewById(R.id.course_title);
            hold.schoolName = (TextView) convertView.findViewById(R.id.school_name);
            convertView.setTag(hold);
        } else {
            hold = (ViewHolder) convertView.getTag();
        }
        try {
            // Concatenating with "" turns a null category into the text "null" instead of
            // throwing.
            hold.schoolName.setText("" + mCourseSelectDataList.get(position).course_category);
            hold.courseTitle.setText(mCourseSelectDataList.get(position).title);


            // show_costs "0" blanks the price. "1" shows 免费 when costs is "0", otherwise ￥
            // followed by costs, so "1" and "25" gives ￥25. Any other value leaves a recycled
            // row's previous text, and a null value throws before the cover is loaded.
            if (mCourseSelectDataList.get(position).show_costs.equals("0")) {
                hold.courseStartTime.setText("");
            } else {
                if (mCourseSelectDataList.get(position).show_costs.equals("1")) {
                    if (mCourseSelectDataList.get(position).costs.equals("0")) {
                        hold.courseStartTime.setText("免费");
                    } else {
                        hold.courseStartTime.setText("￥" + mCourseSelectDataList.get(position).costs);
                    }
                }
            }

            String imageUrl = mCourseSelectDataList.get(position).front_cover;

            // Inserts "_mobile" before the last dot, so "x/a.jpg" becomes "x/a_mobile.jpg". With
            // no dot, lastIndexOf gives -1 and substring throws, after the texts above are set.
            int subInt = imageUrl.lastIndexOf(".");
            String firstStr = imageUrl.substring(0, subInt);
            String lastStr = imageUrl.substring(subInt, imageUrl.length());
            imageUrl = firstStr + "_mobile" + lastStr;

            // The tag holds the last URL requested for this ImageView, so rebinding a row to the
            // same cover does not start a second load.
            if (!imageUrl.equals(hold.courseImage.getTag())) {
                ImageLoader.getInstance().displayImage(imageUrl, hold.courseImage, mOptions);
                hold.courseImage.setTag(imageUrl);
            }

        } catch (Exception e) {
            // Exceptions are only printed, and the row is returned partly bound.
            e.printStackTrace();
        }
        return convertView;
    }

    public void notifyData(List<CourseSelectCenterBean.Data> mCourseSelectDataList) {
        this.mCourseSelectDataList = mCourseSelectDataList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView courseImage;
        TextView schoolName;
        TextView courseTitle;
        TextView courseStartTime;
    }
}
