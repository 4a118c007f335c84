/*
 * ListView adapter over a list of strings. Each row is a newly inflated login_item layout whose
 * hint shows the string at that row's position.
 */
package com.kk.kktalkee.edu.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationSForPad;

import java.util.List;

public class LoginAdapter extends BaseAdapter {

    private ViewHold hold;
    private Context mContext;
    private List<String> mTypeList;

    public LoginAdapter(Context context, List<String> typeList) {
        mContext = context;
        mTypeList = typeList;
    }

    @Override
    public int getCount() {
        return mTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh holder and inflates a fresh row, so hold is replaced every time
        // and ends up pointing at the row built last.
        hold = new ViewHold();
        View loginItem = LayoutInflater.from(mContext).inflate(R.layout.login_item, null);
        // The cast requires the context given to the constructor to be an Activity; any other
        // Context throws ClassCastException here.
        ScreenAdaptationSForPad.screenAdaptationList((Activity) mContext, (ViewGroup) loginItem);
        hold.tv = (EditText) loginItem.findViewById(R.id.tv);
        hold.hintText = (TextView) loginItem.findViewById(R.id.hint_text);
        // The string is set as a hint, not as text, so it is visible only while the field is
        // empty.
        hold.hintText.setHint(mTypeList.get(position));
        return loginItem;
    }

    class ViewHold {
        EditText tv;
        TextView hintText;
    }
}
