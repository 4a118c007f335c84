/*
 * Gives activities a setContentView overload that sets the layout and then runs a
 * screen-adaptation helper on a given root view. The helper is chosen by a ScreenType value and,
 * for some types, by whether the device is a tablet.
 */
package com.kk.kktalkee.edu.main.view;

import android.support.v4.app.FragmentActivity;

import com.kk.kktalkee.edu.Utils.PadUtils;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationH;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationHPad;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationSForPad;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationS_F;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationV;
import com.kk.kktalkee.edu.Utils.screen.ScreenAdaptationV_F;
import com.kk.kktalkee.edu.Utils.screen.ScreenType;

public class BaseActivity extends FragmentActivity {
    // 底层布局ID
    private int mRootViewId;

    /**
     * Recorded on each call of the three-argument setContentView; only cases 6 and 7 read it.
     */
    private boolean mIsPad = false;

    /**
     * 设置窗体，屏幕适配
     *
     * @param layoutResID
     * @param rootViewId
     * @param type
     */
    public void setContentView(int layoutResID, int rootViewId, ScreenType type) {
        // The layout is set before adaptation, which is then given rootViewId.
        super.setContentView(layoutResID);
        mRootViewId = rootViewId;
        int index = type.getValue();
        if (PadUtils.isTablet(this)) {
            mIsPad = true;
        } else {
            mIsPad = false;
        }
        // Type values map as follows: 0 to V_F, 1 to H, 2 to V, 4 to S_F, 6 to S or SForPad, and 7
        // to H or HPad. Values 3, 5 and any other value set the layout with no adaptation. Type 1
        // and a non-tablet type 7 run the same helper.
        switch (index) {
            case 0:
                ScreenAdaptationV_F.screenAdaptation(this, mRootViewId);
                break;
            case 1:
                ScreenAdaptationH.screenAdaptation(this, mRootViewId);
                break;
            case 2:
                ScreenAdaptationV.screenAdaptation(this, mRootViewId);
                break;
            case 4:
                ScreenAdaptationS_F.screenAdaptation(this, mRootViewId);
                break;
            case 6:
                if (mIsPad) {
                    ScreenAdaptationSForPad.screenAdaptation(this, mRootViewId);
                } else {
                    ScreenAdaptationS.screenAdaptation(this, mRootViewId);
                }
                break;
            case 7:
                if (mIsPad) {
                    ScreenAdaptationHPad.screenAdaptation(this, mRootViewId);
                } else {
                    ScreenAdaptationH.screenAdaptation(this, mRootViewId);
                }
                break;
            default:
                break;
        }
    }
}
