/*
 * Lists live courses as ListView rows, each showing a title, lessons completed over total, a cover
 * image and a status line. getView reuses rows through a holder kept in the view's tag. It picks
 * the status text from the numeric status and from how the start time compares with now, using one
 * shared DateUtils instance for the countdown text. Cover images load through Universal Image
 * Loader from a URL derived from front_cover, with a default image while loading, on failure or
 * for an empty URI. notifyData replaces the list and redraws.
 */
package com.kk.kktalkee.edu.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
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
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.bean.LiveListMsgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {
    private List<LiveListMsgBean.Data> mDataList;
    private Context mContext;
    private int mWidth;
    /**
     * This field is reassigned on every getView call, so it only refers to the row being bound
     * during that call and carries no state between rows.
     */
    private ViewHolder holder = null;
    private String deviceName = Build.MODEL;
    /**
     * Created on the first bind and reused for all later rows.
     */
    private DateUtils dateUtils;

    private DisplayImageOptions mOptions;
    private String url;

    public LiveListAdapter(Context context, List<LiveListMsgBean.Data> list) {
        mContext = context;
        mDataList = list;
        mWidth = ScreenUtils.getScreenWidth(mContext);
        // These options are shared by every image request. The default image covers loading, an
        // empty URI and failure, and results are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_image)
                .showImageForEmptyUri(R.mipmap.default_image)
                .showImageOnFail(R.mipmap.default_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    /**
     * Swaps the list reference, then triggers a redraw. The list must not be null, because
     * getCount reads its size directly.
     */
    public void notifyData(List<LiveListMsgBean.Data> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.livecourse_item, null);
            //一些布局组件的初始化赋值,holder数据类型的赋值
            if (PadUtils.isTablet(mContext)) {
                holder.container = (LinearLayout) convertView.findViewById(R.id.container);
                holder.pitchNumberContainer = (RelativeLayout) convertView.findViewById(R.id.pitch_number_container);
                holder.timeBackground = (RelativeLayout) convertView.findViewById(R.id.time_background);
                holder.rootView=convertView.findViewById(R.id.root);
                CustomScreen.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);
            } else {
                ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
            }
            holder.mTitle = (TextView) convertView.findViewById(R.id.course_title);
            holder.mLiveTime = (TextView) convertView.findViewById(R.id.live_time);
            holder.mPitchNumber = (TextView) convertView.findViewById(R.id.pitch_number);
            holder.courseThumbnail = (ImageView) convertView.findViewById(R.id.course_thumbnail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A parse failure on start_time or status, or any other exception, is printed and the
        // remaining steps for this row are skipped, including the cover image load.
        try {
            holder.mTitle.setText(mDataList.get(position).title);
            holder.mPitchNumber.setText("已学课次" + mDataList.get(position).finishedNum + "/" + mDataList.get(position).toTalNum + "节");
            long startTimeS = Long.parseLong(mDataList.get(position).start_time);


            if (dateUtils == null) {
                dateUtils = new DateUtils();
            }


            int status = Integer.parseInt(mDataList.get(position).status);
            // start_time is compared in seconds, so the current time is divided by 1000. A
            // status-3 course whose start is already past shows the live string resource.
            long constantCurrentTime = System.currentTimeMillis() / 1000;
            if (status == 3) {
                if (startTimeS < constantCurrentTime) {
                    holder.mLiveTime.setText(mContext.getResources().getString(R.string.live));
                } else {
                    DateUtils.LiveTimeEntity entity = dateUtils.isOutDay(System.currentTimeMillis(), startTimeS);
                    // A flag of 0 shows the returned time followed by a suffix. Any other flag
                    // puts a prefix before it as well.
                    if (entity.flag == 0) {
                        holder.mLiveTime.setText(entity.time + "开课");
                    } else {
                        holder.mLiveTime.setText("还剩" + entity.time + "开课");
                    }
                }
            } else if (status == 4) {
                holder.mLiveTime.setText("点播");
            } else if (status == 0) {
                holder.mLiveTime.setText("已下架");
            } else {
                // Statuses other than 3, 4 and 0 depend only on the isOutDay flag. Flag 1 shows
                // the in-progress text, flag 0 the start time, and anything else the countdown.
                DateUtils.LiveTimeEntity entity = dateUtils.isOutDay(System.currentTimeMillis(), startTimeS);
                if (entity.flag == 1) {
                    holder.mLiveTime.setText("直播中");
                } else if (entity.flag == 0) {
                    holder.mLiveTime.setText(entity.time + "开课");
                } else {
                    holder.mLiveTime.setText("还剩" + entity.time + "开课");
                }
            }
            url = mDataList.get(position).front_cover;
            // This builds the mobile variant of the cover: "a/cover.jpg" becomes
            // "a/cover_mobile.jpg". With no dot, dot is -1 and substring throws, after the texts
            // above are set.
            int dot = url.lastIndexOf(".");
            url = url.substring(0, dot) + "_mobile" + url.substring(dot, url.length());
            // The view's tag remembers the URL last requested for it, so a recycled row that shows
            // the same cover skips a new load. The tag is updated only after the request has been
            // started.
            if (!url.equals(holder.courseThumbnail.getTag())) {
                ImageLoader.getInstance().displayImage(url, holder.courseThumbnail,mOptions);
                holder.courseThumbnail.setTag(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout container;
        TextView mTitle;
        TextView mLiveTime;
        TextView mPitchNumber;
        ImageView courseThumbnail;
        View rootView;
        RelativeLayout timeBackground;
        RelativeLayout pitchNumberContainer;
    }
}
