/*
 * Rescales a view tree in place by one ratio: the display width divided by 1920. screenAdaptation
 * computes that ratio into the static Display_Scal the first time dm is null. subViewAdaption then
 * converts each child's layout size, margins and padding, descends into any ViewGroup, and scales
 * the text of other views. Both axes use the same ratio, and positive sizes never shrink below 1
 * pixel.
 */
package com.kk.kktalkee.edu.Utils.screen;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**屏幕分辨率自适应
 * 获取手机的密度和当前分辨率和DPI
 * 获取缩放比例
 * 根据比例循环遍历视图设置字体大小和视图宽或高
 */
public class ScreenAdaptationCustom {

    /**
     * Display width divided by 1920; Display_Scal holds the same value, and the conversions use
     * Display_Scal.
     */
    public static float Horizontal_Width;
    public static float Top_px;
    public static float Display_Scal;
    public static DisplayMetrics dm;
    public static final float REFER_PX_WIDTH = 1920f;
    public static final float REFER_PX_HEIGHT = 1080f;

    public static void initDisplayMetrics(Activity myActivity) {
        dm = new DisplayMetrics();
        myActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        // For example, a 1080-wide display gives 1080/1920 = 0.5625.
        Horizontal_Width = (float) dm.widthPixels / REFER_PX_WIDTH;
        Display_Scal = Horizontal_Width;
    }

    public static void screenAdaptation(Activity myActivity, int subViewId) {

        // The metrics are read only once per process. Later calls, including after a rotation,
        // keep the first ratio.
        if (dm == null) {
            initDisplayMetrics(myActivity);
        }
        // subViewId must name a ViewGroup in the activity's content, or the cast or the child walk
        // throws.
        ViewGroup mViewGroup = (ViewGroup) myActivity.findViewById(subViewId);
        subViewAdaption(mViewGroup);
    }
     public static void subViewAdaption(ViewGroup mViewGroup) {

        int count = mViewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mViewGroup.getChildAt(i);
            // A null child ends this level's loop, leaving its later siblings unscaled.
            if (v == null) {
                return;
            }
            // A child without MarginLayoutParams keeps its size; its own children are still scaled.
            resetwidthAndHeight(v);
            // isViewGroup accepts any ViewGroup, so every container is descended into and only
            // leaf views reach the text branch. There, 40px text becomes (int)(40*0.5625) = 22.
            if (isViewGroup(v)) {
                subViewAdaption((ViewGroup) v);
            } else if(v instanceof TextView || v instanceof Button || v instanceof EditText){
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (((TextView) v).getTextSize() * Display_Scal));
            }
        }
    }

    public static boolean isViewGroup(View v) {
        return (v instanceof LinearLayout
                || v instanceof RelativeLayout
                || v instanceof FrameLayout
                || v instanceof ViewGroup);
    }


    public static void resetwidthAndHeight(View v) {
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;  // 列表行、翻页等的布局参数没有边距，保持原样
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        layoutParams.height = getloacVerticalpx(layoutParams.height);
        layoutParams.width = getloacHorizontalpx(layoutParams.width);
        layoutParams.leftMargin = getloacHorizontalpx(layoutParams.leftMargin);
        layoutParams.rightMargin = getloacHorizontalpx(layoutParams.rightMargin);
        layoutParams.topMargin = getloacVerticalpx(layoutParams.topMargin);
        layoutParams.bottomMargin = getloacVerticalpx(layoutParams.bottomMargin);

        int left = getloacHorizontalpx(v.getPaddingLeft());
        int top = getloacVerticalpx(v.getPaddingTop());
        int right = getloacHorizontalpx(v.getPaddingRight());
        int bottom = getloacVerticalpx(v.getPaddingBottom());
        // Setting the changed params back makes the view request a layout.
        v.setLayoutParams(layoutParams);
        v.setPadding(left, top, right, bottom);
    }

    public static int getloacHorizontalpx(int px) {
        if (px == ViewGroup.LayoutParams.MATCH_PARENT || px == ViewGroup.LayoutParams.WRAP_CONTENT || px == ViewGroup.LayoutParams.FILL_PARENT) {
            return px;
        }
        // Both axes share Display_Scal, so 100 at 0.5625 becomes 56.
        int result = (int) (px * Display_Scal);
        // 正值缩放后至少保留 1px
        if(px > 0 && result == 0){
            result = 1;
        }
        return result;
    }

    public static int getloacVerticalpx(int px) {
        if (px == ViewGroup.LayoutParams.MATCH_PARENT || px == ViewGroup.LayoutParams.WRAP_CONTENT || px == ViewGroup.LayoutParams.FILL_PARENT) {
            return px;
        }
        int result = (int) (px * Display_Scal);
        // A positive size never drops to 0: 1 at 0.5625 truncates to 0 and is raised to 1.
        if(px > 0 && result == 0){
            result = 1;
        }
        return result;
    }
}
