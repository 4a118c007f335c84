/*
 * Rescales a laid-out view tree in place so pixel sizes meant for a 1920-pixel-wide screen fit the
 * device width. screenAdaptation stores the width in the static screenWidth, and subViewAdaption
 * then walks the children. Each child first has its layout size, margins and padding converted,
 * and then either has its own children visited or has its text size scaled. Every conversion reads
 * screenWidth and overwrites the view's values, so a second pass over the same tree scales it
 * again.
 */
package com.kk.kktalkee.edu.Utils.screen;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.kktalkee.edu.Utils.ScreenUtils;

/*
 * 此方法的宽高基准是 1080p，即 screenWidth 对应 1920
 * 使用方法：在 activity 中加载完 layout_xml 后进行方法调用
 * eg:
 *   setContentView(R.layout.layout_test);
 *   CustomScreen.screenAdaptation(this, R.id.ll_main_content, mainView);
 */
public class CustomScreen {
    /**
     * Read by every conversion; while it is still 0, any size of 3 or more converts to 0.
     */
    public static int screenWidth;



    /**
     * 屏幕适配   在setContentView(layoutId)之后加载该方法
     *
     * @param activity     当前的Activity
     * @param layoutId     该布局文件的根布局
     * @param mMainView    包含根布局的View
     */
    public static void screenAdaptation(Activity activity, int layoutId, View mMainView) {
        screenWidth = ScreenUtils.getScreenWidth(activity);
        // 获取目标最外层布局文件
        ViewGroup mViewGroup = (ViewGroup) mMainView.findViewById(layoutId);
        // layoutId must name a ViewGroup inside mMainView, or the cast or the child walk throws.
        subViewAdaption(mViewGroup);
    }

    /**
     * 递归对当前布局内的子View控件按照屏幕尺寸进行适配
     *
     * @param mViewGroup
     */
    public static void subViewAdaption(ViewGroup mViewGroup) {
        // Text size is read and written in pixels and truncated, so 48 on a 1080-wide screen gives
        // 48*1080/1920 = 27. Button and EditText extend TextView, so the TextView test alone
        // already admits them.
        int count = mViewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mViewGroup.getChildAt(i);
            // 若v为空则不进行处理并返回
            if (v == null) {
                // A null child ends this level's loop, leaving its later siblings unscaled.
                return;
            }
            // A child without MarginLayoutParams keeps its size; its own children are still scaled.
            resetwidthAndHeight(v);
            //若v为子布局则进行递归调用
            if (isViewGroup(v)) {
                // Other container types have their own params scaled, but their children are not
                // visited.
                subViewAdaption((ViewGroup) v);
            }
            //若v为需要进行字体适配的控件，则通过原大小乘以分辨率比进行适配
            else if (v instanceof TextView || v instanceof Button || v instanceof EditText) {
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (int) (((TextView) v).getTextSize() * screenWidth / 1920.0F));
            }
        }
    }

    /**
     * 重置控件的尺寸及相关数值为新的屏幕尺寸
     *
     * @param v
     */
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
        // The params were changed in place; setting them back makes the view request a new layout
        // so the new values apply.
        v.setLayoutParams(layoutParams);
        v.setPadding(left, top, right, bottom);
    }





    /**
     * 根据屏幕尺寸计算当前控件对应的大小
     *
     * @param px
     * @return
     */
    public static int getloacVerticalpx(int px) {
        // 在这里如果写成 >= 则会让控件的特殊值进行转化 事故警告
        if (px == ViewGroup.LayoutParams.MATCH_PARENT ||
                px == ViewGroup.LayoutParams.WRAP_CONTENT ||
                px == ViewGroup.LayoutParams.FILL_PARENT ) {
            return px;
        }
        // Values 0 to 2 stay as they are; otherwise a 1-pixel line would become 1*1080/1920 = 0.
        if (px < 3 ) {
            return px;
        }
        // Heights are scaled by the width ratio, not the height, with truncation: 100 on a
        // 1080-wide screen gives 56.
        int size = px * screenWidth / 1920;
        return size;
    }
    /**
     * 根据屏幕尺寸计算当前控件对应的大小
     *
     * @param px
     * @return
     */
    public static int getloacHorizontalpx(int px) {
        // 在这里如果写成 >= 则会让控件的特殊值进行转化 事故警告
        if (px == ViewGroup.LayoutParams.MATCH_PARENT ||
                px == ViewGroup.LayoutParams.WRAP_CONTENT ||
                px == ViewGroup.LayoutParams.FILL_PARENT ) {
            return px;
        }
        if (px < 3 ) {
            return px;
        }
        int size = px * screenWidth / 1920;

        return size;
    }

    /**
     * 判断该控件是否为子布局
     *
     * @param v
     * @return
     */
    public static boolean isViewGroup(View v) {
        return (v instanceof LinearLayout
                || v instanceof RelativeLayout
                || v instanceof FrameLayout
        );
    }

}
