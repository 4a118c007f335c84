/*
 * Shows a drop-down list of AreaBean.Data names in a popup window. The constructor stores the list
 * and builds the content view, whose ListView reads the list field through the inner adapter, so
 * notifyData is the way to swap entries and redraw. Row clicks go straight to the listener the
 * caller supplies, and the position it receives indexes the list last passed in.
 */
package com.kk.kktalkee.edu.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.bean.AreaBean;

import java.util.List;

/**
 * 地区选择框下拉列表
 */
public class AreaSpinnerPopWindow extends PopupWindow{

    private Context mContext;
    private LayoutInflater inflater;
    private List<AreaBean.Data> list;
    private ListView mListView;
    private MyAdapter mAdapter;
    /**
     * The list is kept by reference rather than copied, so later changes to it show once the
     * adapter is notified.
     */
    public AreaSpinnerPopWindow(Context context, List<AreaBean.Data> list,AdapterView.OnItemClickListener clickListener) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = list;
        init(clickListener);
    }

    private void init(AdapterView.OnItemClickListener clickListener){
        View view = inflater.inflate(R.layout.spinner_window_layout,null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key and touch focus while shown; the transparent drawable
        // leaves the layout's own background visible.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        mListView = (ListView) view.findViewById(R.id.listview);
        // The adapter is kept in a field so notifyData can refresh it.
        mListView.setAdapter(mAdapter = new MyAdapter());
        mListView.setOnItemClickListener(clickListener);
    }

    /**
     * Replaces the whole list rather than merging; the adapter reads the field on each call, so
     * notifying after the swap is enough.
     */
    public void notifyData(List<AreaBean.Data> list){
        this.list = list;
        mAdapter.notifyDataSetChanged();
    }


    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so the id given to the click listener equals the
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.spiner_item_layout, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text size and row height scale with screen width from a 1920 baseline on tablets and
            // 720 on phones; a 1080-wide phone gets 1080*32/720 = 48 px text and 1080*100/720 =
            // 150 px rows. This runs on every bind, recycled rows included.
            if(PadUtils.isTablet(mContext)) {
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 32 / 1920);
                holder.tvName.getLayoutParams().height = ScreenUtils.getScreenWidth(mContext) * 100 / 1920;
            }else{
                holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getScreenWidth(mContext) * 32 / 720);
                holder.tvName.getLayoutParams().height = ScreenUtils.getScreenWidth(mContext) * 100 / 720;
            }
            holder.tvName.setText(list.get(position).name);
            return convertView;
        }
    }

    private class ViewHolder{
        private TextView tvName;
    }
}
