/*
 * A focusable popup with a ListView that shows one of four lists: schools, periods, classes or
 * enrollment years. The constructor takes all four, and the adapter uses the first non-null one in
 * that order, so a caller passes one list and nulls for the rest. Row clicks go straight to the
 * listener passed to the constructor.
 */
package com.kk.kktalkee.edu.main.view;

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
import com.kk.kktalkee.edu.Utils.ScreenUtils;
import com.kk.kktalkee.edu.bean.ClassInfoBean;
import com.kk.kktalkee.edu.bean.PeriodInfoBean;
import com.kk.kktalkee.edu.bean.SchoolNameListBean;

import java.util.List;

public class CompleteInfoSpinnerPopWindow extends PopupWindow {
	private Context mContext;
	private ListView mListView;
	private LayoutInflater inflater;
	private List<SchoolNameListBean.Data> mDataList;
	private List<ClassInfoBean.Data> mClassInfoList;
	private List<PeriodInfoBean.Data> mPeriodInfoList;
	private List<Integer> mToStartSchoolList;
	private MyAdapter mAdapter;

	public CompleteInfoSpinnerPopWindow(Context context, AdapterView.OnItemClickListener listener,
										List<SchoolNameListBean.Data> list, List<PeriodInfoBean.Data> periodInfoBeanList,
										List<ClassInfoBean.Data> classNameList, List<Integer> toStartSchoolList) {
		super(context);

		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mDataList = list;
		this.mPeriodInfoList = periodInfoBeanList;
		this.mClassInfoList = classNameList;
		this.mToStartSchoolList = toStartSchoolList;
		init(listener);
	}

	private void init(AdapterView.OnItemClickListener listener) {

		View view = inflater.inflate(R.layout.spinner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key and touch input; the transparent ColorDrawable gives it
		// a background with no visible fill.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);

		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setAdapter(mAdapter = new MyAdapter());
		mListView.setOnItemClickListener(listener);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The checks run in the same order as in getItem and getView, so the count, the items
			// and the row text all come from one list; the year list is used only when the first
			// three are null.
			if (mDataList != null) {
				return mDataList.size();
			} else if (mPeriodInfoList != null) {
				return mPeriodInfoList.size();
			} else if (mClassInfoList != null) {
				return mClassInfoList.size();
			} else {
				return mToStartSchoolList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (mDataList != null) {
				return mDataList.get(position);
			} else if (mPeriodInfoList != null) {
				return mPeriodInfoList.get(position);
			} else if (mClassInfoList != null) {
				return mClassInfoList.get(position);
			} else {
				return mToStartSchoolList.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// Item ids are list positions, not bean ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row stores its TextView as the tag, and a reused row reads
			// it back instead of searching the views again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.spiner_item_layout, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Text size and row height scale with screen width against a 1920 base, in pixels with
			// integer division. A 1080 px wide screen gives 1080*32/1920 = 18 px text and
			// 1080*80/1920 = 45 px rows.
			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenUtils.getScreenWidth(mContext) * 32 / 1920);
			holder.tvName.getLayoutParams().height = ScreenUtils.getScreenWidth(mContext) * 80 / 1920;
			if (mDataList != null) {
				holder.tvName.setText(mDataList.get(position).sname);
			} else if (mPeriodInfoList != null) {
				holder.tvName.setText(mPeriodInfoList.get(position).period_name);
			} else if (mClassInfoList != null) {
				holder.tvName.setText(mClassInfoList.get(position).class_name);
			} else {
				// Years are Integers, so they are turned into strings first; setText given an int
				// would read it as a resource id.
				holder.tvName.setText(String.valueOf(mToStartSchoolList.get(position)));
			}
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView tvName;
	}
}
