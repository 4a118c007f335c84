/*
 * Locks an activity to landscape on tablets and to portrait on phones, using the screen-size test
 * in PadUtils.
 */
package com.kk.kktalkee.edu.Utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class ScreenOrientationUtils {

    /**
     * 平板横屏，手机竖屏
     */
    public static void setScreenOrientation(Activity activity) {
        activity.setRequestedOrientation(PadUtils.isTablet(activity)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
