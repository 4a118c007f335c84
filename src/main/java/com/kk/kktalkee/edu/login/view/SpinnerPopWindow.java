/*
 * A drop-down popup that lists schools, showing each one's domain and name. The constructor stores
 * the context and list, then calls init. init inflates the window layout, sizes it to its content,
 * makes it focusable with a transparent background, and attaches the adapter and the caller's item
 * listener to the list view. notifyData swaps the list and redraws.
 */
package com.kk.kktalkee.edu.login.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.bean.SchoolInfoBean;

import java.util.List;

public class SpinnerPopWindow extends PopupWindow {

	private Context mContext;
	private ListView mListView;
	private MyAdapter mAdapter;
	private LayoutInflater inflater;
	private List<SchoolInfoBean.Data> list;

	public SpinnerPopWindow(Context context, List<SchoolInfoBean.Data> list,
			AdapterView.OnItemClickListener listener) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		// init must run after inflater and list are set, because it inflates the layout and the
		// adapter reads the list.
		init(listener);
	}

	private void init(AdapterView.OnItemClickListener listener) {
		View view = inflater.inflate(R.layout.spinner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events such as back, together with the background set
		// below.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 点back键和其他地方使其消失
		setBackgroundDrawable(dw);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(listener);

	}

	public void notifyData(List<SchoolInfoBean.Data> list){
		this.list = list;
		// The adapter reads the list field on every call, so replacing the field and notifying is
		// enough to show the new data.
		mAdapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The list must not be null, because size() is called on it directly.
			return list.size();
		}

		@Override
		public Object getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.spiner__oname_item_layout, null);
				holder.rootView = (LinearLayout) convertView
						.findViewById(R.id.root);
				// The context is cast to Activity, so the popup has to be built with an Activity
				// or this throws ClassCastException.
				CustomScreen.screenAdaptation((Activity) mContext, R.id.root, holder.rootView);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.oNameTv = (TextView) convertView.findViewById(R.id.tv_oname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(pos).domain);
			holder.oNameTv.setText(list.get(pos).oname);
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView tvName;
		private TextView oNameTv;
		private LinearLayout rootView;
	}
}
