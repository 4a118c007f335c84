/*
 * Inflates the my_info layout into a detached view, scales it to the screen and rounds its white
 * background. It then exposes the inner fields and containers as public fields for the owner to
 * place and wire up, and it keeps no listeners of its own.
 */
package com.kk.kktalkee.edu.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;

public class CompleteUserInfoView {
    private Context mContext;
    public View completeInfoView;
    public TextView okTv;
    public EditText realNameEt;
    public TextView schoolNameTv;
    public TextView classNameTv;
    public TextView toStartSchoolTv;
    public TextView periodNameTv;
    public RelativeLayout schoolContainer;
    public RelativeLayout classContainer;
    public RelativeLayout toStartSchoolContainer;
    public RelativeLayout periodContainer;

    public CompleteUserInfoView(Context context) {
        mContext = context;
        _initView();
    }

    private void _initView() {
        // Inflated with a null parent, so no parent layout params apply until the owner adds the
        // view to a container.
        completeInfoView = LayoutInflater.from(mContext).inflate(R.layout.my_info, null);
        // The context is cast to Activity for the screen adaptation, so a non-Activity context
        // throws ClassCastException here.
        CustomScreen.screenAdaptation((Activity) mContext, R.id.root, completeInfoView);
        okTv = (TextView) completeInfoView.findViewById(R.id.ok_tv);
        realNameEt = (EditText) completeInfoView.findViewById(R.id.real_name);
        schoolNameTv = (TextView) completeInfoView.findViewById(R.id.school_name);
        classNameTv = (TextView) completeInfoView.findViewById(R.id.class_name);
        periodNameTv = (TextView) completeInfoView.findViewById(R.id.period_name);
        toStartSchoolTv = (TextView) completeInfoView.findViewById(R.id.to_start_school);
        schoolContainer = (RelativeLayout) completeInfoView.findViewById(R.id.school_container);
        periodContainer = (RelativeLayout) completeInfoView.findViewById(R.id.period_container);
        classContainer = (RelativeLayout) completeInfoView.findViewById(R.id.class_container);
        toStartSchoolContainer = (RelativeLayout) completeInfoView.findViewById(R.id.to_start_school_container);
        RadiusUtils.setRadius(completeInfoView, Color.WHITE, 10);
    }
}
