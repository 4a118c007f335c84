/*
 * Counts a device as a tablet when its screen-size class is large or extra-large.
 */
package com.kk.kktalkee.edu.Utils;

import android.content.Context;
import android.content.res.Configuration;

public class PadUtils {

    /**
     * 平板：屏幕尺寸 >= LARGE（横屏，1920宽设计稿）；否则为手机（竖屏，720宽设计稿）
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
