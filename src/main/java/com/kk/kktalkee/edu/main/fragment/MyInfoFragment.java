package com.kk.kktalkee.edu.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.kktalkee.edu.R;

public class MyInfoFragment extends BaseFragment {
    private View mCurView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the earlier view, if still attached, is detached
        // before the layout is inflated again.
        if (mCurView != null && mCurView.getParent() != null) {
            ((ViewGroup) mCurView.getParent()).removeView(mCurView);
        }
        mCurView = inflater.inflate(R.layout.fragment_my_info, mTopView);
        setTitle("我的通知");
        rightTitle.setVisibility(View.GONE);
        return mCurView;
    }
}
