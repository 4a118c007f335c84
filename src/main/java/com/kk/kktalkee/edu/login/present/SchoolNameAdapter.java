/*
 * ListView adapter that shows the sname of each SchoolNameListBean.Data entry in a child_item row.
 * getView recycles rows: on the first build of a row, its TextView is looked up once and stored as
 * the view's tag, and later calls read the holder back and only replace the text.
 */
package com.kk.kktalkee.edu.login.present;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.bean.SchoolNameListBean;

import java.util.List;

public class SchoolNameAdapter extends BaseAdapter {

    private Context mContext;
    private List<SchoolNameListBean.Data> mSchoolNameList;

    public SchoolNameAdapter(Context context, List<SchoolNameListBean.Data> schoolNameList) {
        mContext = context;
        mSchoolNameList = schoolNameList;
    }

    @Override
    public int getCount() {
        return mSchoolNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSchoolNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only as long as the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        // convertView is null when the list has no recycled row to offer; in that case a row is
        // inflated, scaled for the screen and tagged with its holder.
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_item, null);
            // Requires mContext to be an Activity, or this throws ClassCastException; the scaling
            // runs only for newly inflated rows, since recycled rows were already scaled.
            ScreenAdaptationS.screenAdaptationList((Activity) mContext, (ViewGroup) convertView);
            childHolder.className = (TextView) convertView.findViewById(R.id.class_name);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so a reused row never keeps the name of an earlier
        // school.
        childHolder.className.setText(mSchoolNameList.get(position).sname);
        return convertView;
    }

    class ChildHolder {
        TextView className;
    }
}
