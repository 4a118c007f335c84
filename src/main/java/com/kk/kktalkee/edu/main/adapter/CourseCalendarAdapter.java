/*
 * Binds a course timetable list in which each row shows a title, a start text, a session count and
 * a cover image. Each row is labelled live, replay or not started by comparing the course's start
 * and end seconds with the current time. While binding a row, getView records that label as a
 * number in isLiveFlag, which callers read through getIsLiveFlag. notifyData swaps in a new list
 * and clears those numbers. Rows are recycled through a ViewHolder tag, and covers load through
 * the shared ImageLoader with one set of display options built in the constructor.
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
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.DateUtils;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;
import com.kk.kktalkee.edu.bean.CourseTableBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CourseCalendarAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null, which getCount treats as empty; getItem and getItemData do not check for null.
     */
    private List<CourseTableBean.Data> mDataList;
    private int mWidth;
    /**
     * Created on the first row that needs isOutDay, then reused for later rows.
     */
    private DateUtils mDateUtils;

    /**
     * Position to state: 2 inside the live window, 1 when "点播" is shown with vod not "0", 0
     * otherwise. Only positions of the current list already bound by getView have an entry.
     */
    private HashMap<Integer,Integer> isLiveFlag=new HashMap<>();
    /**
     * Built once, in the constructor: the default image is shown while loading, for an empty URI
     * and on failure, and images are cached in memory but not on disk.
     */
    private final DisplayImageOptions mOptions;

    public CourseCalendarAdapter(Context context, List<CourseTableBean.Data> mRecordList) {
        this.mContext = context;
        this.mDataList = mRecordList;
        this.mWidth = ScreenUtils.getScreenWidth(this.mContext);
        // 显示图片的配置
        this.mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisc(false).build();
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // Inflation, holder lookup and screen scaling happen once per new view; recycled views
        // reuse the tagged holder.
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.course_today_item, null);
            mHolder = new ViewHolder();
            mHolder.courseState = (TextView) view.findViewById(R.id.state);
            mHolder.courseStartTime = (TextView) view.findViewById(R.id.course_start_time);
            mHolder.courseTitle = (TextView) view.findViewById(R.id.course_title);
            mHolder.coursePitchNumber = (TextView) view.findViewById(R.id.school_name);
            mHolder.imageView = (ImageView) view.findViewById(R.id.course_image);
            mHolder.rootView = (LinearLayout) view.findViewById(R.id.root);
            if(PadUtils.isTablet(mContext)){
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, mHolder.rootView);
            }else {
                CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, mHolder.rootView);
            }
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        try {
            mHolder.courseTitle.setText(mDataList.get(position).title);
            // Start and end are parsed as int seconds; a non-numeric value throws and is caught
            // below.
            int mStarttime = Integer.parseInt(mDataList.get(position).starttime);
            int mEndtime = Integer.parseInt(mDataList.get(position).endtime);
            // The long literal makes the product a long, so a start such as 1,500,000,000 seconds
            // does not overflow int when turned into milliseconds.
            long courseStarttime=mStarttime*1000l;
            // Current time in seconds, the same unit as the parsed course times.
            int nowTime = (int) (System.currentTimeMillis() / 1000);
            mHolder.courseState.setText(DateUtils.getCourseStartTime(courseStarttime) + " 开课");
            //如果在上课时间的前或后一个小时直接变成"直播中"
            if (nowTime > mStarttime - 3600 && nowTime < mEndtime + 3600) {
                mHolder.coursePitchNumber.setText("已学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                mHolder.courseStartTime.setText("直播中");
                mHolder.courseStartTime.setTextColor(Color.parseColor("#43bbff"));
                isLiveFlag.put(position,2);
            } else if (nowTime < mStarttime) {
                mHolder.coursePitchNumber.setText("已学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                if(mDateUtils==null){
                    mDateUtils=new DateUtils();
                }
                // isOutDay gets the current time in milliseconds and the start in seconds; a flag
                // of 1 gives the "点播" label, and 0 or any other value gives "未开始" with the pending
                // count.
                DateUtils.LiveTimeEntity flag=mDateUtils.isOutDay(System.currentTimeMillis(),mStarttime);
                if(flag.flag==1){
                    mHolder.courseStartTime.setText("点播");
                    // The label text is the same either way; only vod "0" records 0 and grey text,
                    // while any other vod records 1.
                    if (mDataList.get(position).vod.equals("0")){
                        isLiveFlag.put(position,0);
                        mHolder.courseStartTime.setTextColor(Color.parseColor("#939393"));
                    }else {
                        isLiveFlag.put(position,1);
                        mHolder.courseStartTime.setTextColor(Color.parseColor("#43bbff"));
                    }
                }else if(flag.flag==0){
                    mHolder.courseStartTime.setTextColor(Color.parseColor("#939393"));
                    mHolder.courseStartTime.setText("未开始");
                    isLiveFlag.put(position,0);
                    mHolder.coursePitchNumber.setText("待学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                }else {
                    mHolder.courseStartTime.setTextColor(Color.parseColor("#939393"));
                    mHolder.courseStartTime.setText("未开始");
                    isLiveFlag.put(position,0);
                    mHolder.coursePitchNumber.setText("待学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                }
            } else {
                mHolder.coursePitchNumber.setText("已学课次 " + mDataList.get(position).seq + "/" + mDataList.get(position).total + "节");
                mHolder.courseStartTime.setText("点播");
                if (mDataList.get(position).vod.equals("0")){
                    isLiveFlag.put(position,0);
                    mHolder.courseStartTime.setTextColor(Color.parseColor("#939393"));
                }else {
                    isLiveFlag.put(position,1);
                    mHolder.courseStartTime.setTextColor(Color.parseColor("#43bbff"));
                }
            }
            // A null cover URL throws here and is caught below.
            String coverUrl=mDataList.get(position).front_cover;
            // Inserts "_mobile" before the last dot, e.g. "a/b.jpg" becomes "a/b_mobile.jpg". A
            // URL with no dot makes substring throw, after the texts above are set.
            int index=coverUrl.lastIndexOf(".");
            String coverString=coverUrl.substring(0,index)+"_mobile"+coverUrl.substring(index,coverUrl.length());
            ImageLoader.getInstance().displayImage(
                    coverString,
                    mHolder.imageView,
                    mOptions);
        }catch (Exception e){
            // After a failure the row keeps recycled values not yet set, and its isLiveFlag entry
            // may be absent.
            e.printStackTrace();
        }
        return view;
    }

    public void notifyData(final List<CourseTableBean.Data> dataList) {
        // The flags belong to the old list. Each position's entry is set again when its row is
        // next bound.
        isLiveFlag.clear();
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Same element as getItem, but typed, so callers need no cast.
     */
    public CourseTableBean.Data getItemData(int item){
        return mDataList.get(item);
    }

    public int getIsLiveFlag(int position){
        // A position with no entry, not yet bound or its bind failed, gives 0.
        Integer flag = isLiveFlag.get(position);
        return flag == null ? 0 : flag;
    }
    /**
     * Caches the row's views, found once at inflation.
     */
    class ViewHolder {
        TextView courseState;
        TextView courseStartTime;
        TextView coursePitchNumber;
        TextView courseTitle;
        ImageView imageView;
        LinearLayout rootView;
    }
}
