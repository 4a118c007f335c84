/*
 * Inflates the upgrade_view layout once, in the constructor, and exposes the root view, the OK and
 * cancel labels and the reason text as public fields. The caller sets their text and click
 * handling and places the view in a dialog.
 */
package com.kk.kktalkee.edu.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.R;
import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.RadiusUtils;
import com.kk.kktalkee.edu.Utils.screen.CustomScreen;
import com.kk.kktalkee.edu.Utils.screen.CustomScreenS;

public class AppVersionUpgradeView {

    private Context mContext;

    /**
     * 更新版本
     */
    public View upgradeView;

    public TextView okTv, cancelTv;

    public TextView reasonTv;

    public AppVersionUpgradeView(Context context) {
        this.mContext = context;
        _initView();
    }

    private void _initView() {
        upgradeView = LayoutInflater.from(mContext).inflate(R.layout.upgrade_view, null);
        LinearLayout root = (LinearLayout) upgradeView.findViewById(R.id.root);
        okTv = (TextView) upgradeView.findViewById(R.id.ok_tv);
        cancelTv = (TextView) upgradeView.findViewById(R.id.cancel_tv);
        reasonTv = (TextView) upgradeView.findViewById(R.id.version_reason);

        // Adaptation uses CustomScreen on tablets and CustomScreenS elsewhere. The context is cast
        // to Activity, so it must be one.
        if (PadUtils.isTablet(mContext)) {
            CustomScreen.screenAdaptation((Activity) mContext, R.id.root, root);
        } else {
            CustomScreenS.screenAdaptation((Activity) mContext, R.id.root, root);
        }
        RadiusUtils.setRadius(upgradeView, Color.WHITE, 20);
    }


}
