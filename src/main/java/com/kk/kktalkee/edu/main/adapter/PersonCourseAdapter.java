/*
 * Fills each row of a personal course list from a list of LiveListMsgBean.Data. getView inflates a
 * new row on every call, scales its layout on tablets from the screen width, then sets the title,
 * lesson count, cover image and a start-time label. The constructor caches the screen width and
 * the image display options, and notifyData swaps the list and triggers a redraw. The row view
 * fields are overwritten on each getView call, so they only point at the most recently built row.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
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
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.SchoolInfoUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.bean.LiveListMsgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *  个人中心的适配器
 *
 */
public class PersonCourseAdapter extends BaseAdapter {

    /**
     * The screen width is read once here, so the tablet sizes computed in getView use the width at
     * construction time.
     */
    public PersonCourseAdapter(Context mContext, List<LiveListMsgBean.Data> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        mWidth = ScreenUtils.getScreenWidth(mContext);

        //缓存策略
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .build();
    }
    private Context mContext;
    private List<LiveListMsgBean.Data> mDataList;
    private int mWidth;

    private final DisplayImageOptions mOptions;//缓存策略

    @Override
    public int getCount() {
        // A null list gives an empty list instead of throwing.
        if(mDataList==null){
            return 0;
        }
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

    TextView courseStartTime;//上课时间
    TextView courseTitle;//我的课程
    TextView coursePitchNumber;//讲的节数 msg
    ImageView imageView;
    private DateUtils mDateUtils;
    private DateUtils dateUtils;//时间解析工具

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Because the parent is null, the root layout params in the XML
        // are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.person_my_course_item,null);
        // Phones are adapted through ScreenAdaptationS, which casts mContext to Activity, so the
        // context passed in must be an Activity on phones.
        if (!PadUtils.isTablet(mContext)) {
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) view);
        }
        courseStartTime = (TextView) view.findViewById(R.id.course_start_time);
        courseTitle = (TextView) view.findViewById(R.id.course_title);
        coursePitchNumber = (TextView) view.findViewById(R.id.school_name);
        imageView = (ImageView) view.findViewById(R.id.course_image);

        // Tablet sizes scale a 1920-px-wide design to the real width with truncating integer
        // division. For example, at width 1280 the container is 1280*800/1920 = 533 px wide and
        // 146 px tall.
        if (PadUtils.isTablet(mContext)) {
            LinearLayout l1 = (LinearLayout) view.findViewById(R.id.container);
            l1.getLayoutParams().width = mWidth * 800 / 1920;
            l1.getLayoutParams().height = mWidth * 220 / 1920;

            imageView.getLayoutParams().height = mWidth * 220 / 1920;
            imageView.getLayoutParams().width = mWidth * 380 / 1920;

            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_right_container);
            rl.getLayoutParams().height = mWidth * 220 / 1920;
            ((LinearLayout.LayoutParams)rl.getLayoutParams()).leftMargin = mWidth * 20/ 1920;


            // Text sizes are given in raw pixels on the same scale, for example 1280*26/1920 = 17
            // px.
            courseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth * 26 / 1920);
            coursePitchNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth * 24 / 1920);
            courseStartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,mWidth * 24 / 1920);



        }

        // Any exception here is printed and stops filling the row, but the partly filled row is
        // still returned.
        try {
            courseTitle.setText(mDataList.get(position).title);

               String imageUrl = "http://"+ SchoolInfoUtils.schoolUrl +":" +
                       SchoolInfoUtils.port+mDataList.get(position).front_cover;


            // Inserts "_mobile" before the last dot, so "/a/b.jpg" becomes "/a/b_mobile.jpg". With
            // no dot, lastIndexOf gives -1 and substring throws, so only the title gets set.
            int i = imageUrl.lastIndexOf(".");
            String substringUrl = imageUrl.substring(0, i);
            String endImgurl  = substringUrl+"_mobile"+imageUrl.substring(i,imageUrl.length());

            coursePitchNumber.setText("已学课次"+mDataList.get(position).finishedNum+"/"+mDataList.get(position).toTalNum+"节");

            ImageLoader.getInstance().displayImage(endImgurl, imageView, mOptions);

            // start_time and status must be numeric strings, or parseInt throws and the time label
            // stays unset. start_time is compared against the current time in seconds.
            int start_time = Integer.parseInt(mDataList.get(position).start_time);
            int nowTimer = (int) (System.currentTimeMillis() / 1000);
            // The DateUtils instance is created lazily and kept for later rows.
            if (dateUtils == null) {
                dateUtils = new DateUtils();
            }
            int status = Integer.parseInt(mDataList.get(position).status);
            // For status 3, a start time already passed shows the live string. Otherwise isOutDay
            // decides: flag 0 shows the time followed by "开课", and any other flag prefixes "还剩".
            if(status==3){
                if (start_time < nowTimer) {
                    courseStartTime.setText(mContext.getResources().getString(R.string.live));
                } else{

                    DateUtils.LiveTimeEntity time = dateUtils.isOutDay(System.currentTimeMillis(), start_time);
                    if(time.flag ==0){
                        courseStartTime.setText(time.time +"开课");
                    }else {
                        courseStartTime.setText("还剩"+time.time +"开课");
                    }
                }

            }else if(status==4){
                // Status 4 and status 0 show fixed labels without looking at the time.
                courseStartTime.setText("点播");
            }else if(status==0){
                courseStartTime.setText("已下架");
            }else{

                // For all other statuses the isOutDay flag decides: 1 shows live, 0 shows the
                // start time, and anything else shows the remaining time.
                DateUtils.LiveTimeEntity time = dateUtils.isOutDay(System.currentTimeMillis(), start_time);
                if (time.flag == 1) {
                    courseStartTime.setText(mContext.getResources().getString(R.string.live));
                } else if (time.flag == 0) {
                    courseStartTime.setText(time.time + "开课");
                } else {
                    courseStartTime.setText("还剩" + time.time + "开课");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

/**
 * Replaces the list reference and redraws. A null list makes getCount return 0.
 */
public   void  notifyData(List<LiveListMsgBean.Data> newData){
    this.mDataList = newData;
    notifyDataSetChanged();
}
}
