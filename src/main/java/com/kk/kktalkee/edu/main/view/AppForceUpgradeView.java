/*
 * Builds a progress view from the load_progress layout and exposes its root view, seek bar and
 * progress text as public fields. The caller places the view in a window and updates it;
 * everything is built in the constructor.
 */
package com.kk.kktalkee.edu.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;

public class AppForceUpgradeView {

    private Context mContext;

    /**
     * 更新进度
     */
    public View upgradeView;

    public SeekBar seekBar;

    public TextView progressTv;

    public AppForceUpgradeView(Context context) {
        this.mContext = context;
        _initView();
    }

    private void _initView() {
        upgradeView = LayoutInflater.from(mContext).inflate(R.layout.load_progress, null);
        seekBar = (SeekBar) upgradeView.findViewById(R.id.seekbar_video);
        progressTv = (TextView) upgradeView.findViewById(R.id.progress_tv);

        LinearLayout root = (LinearLayout) upgradeView.findViewById(R.id.root);
        // Tablets use CustomScreen and other devices use CustomScreenS. Both need an Activity, so
        // the context given to the constructor must be one or the cast fails.
        if (PadUtils.isTablet(mContext)) {
            CustomScreen.screenAdaptation((Activity) mContext, R.id.root, root);
        } else {
            CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, root);
        }

        RadiusUtils.setRadius(upgradeView, Color.WHITE, 20);
    }
}
