/*
 * Rescales view trees in place against a 1280x720 reference, and can also strip drawables from a
 * tree. The first adaptation call fills dm and the static ratios. Widths and side spacing then
 * scale by the width ratio, heights and vertical spacing by the height ratio, and text by one
 * ratio chosen from the two. screenAdaptation looks the root up by id, while screenAdaptationList
 * takes it directly; both feed subViewAdaption, which walks the tree. screenDestory walks the tree
 * the same way to detach and clear backgrounds and ImageView bitmaps, then requests garbage
 * collection.
 */
package com.kk.kktalkee.edu.Utils.screen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**屏幕分辨率自适应
 * 获取手机的密度和当前分辨率和DPI
 * 获取缩放比例
 * 根据比例循环遍历视图设置字体大小和视图宽或高
 */
public class ScreenAdaptationH {

    /**
     * Display width over 1280; used for widths, side margins and side padding.
     */
    public static float Horizontal_Width;
    /**
     * Display height over 720; used for heights, vertical margins and vertical padding.
     */
    public static float Vertical_Height;
    public static float Display_Scal;
    public static double SIZE_FONT_SCAL;
    /**
     * Null until the first adaptation or destroy call, which runs initDisplayMetrics.
     * getDisplayMetrics returns it as is.
     */
    public static DisplayMetrics dm;
    public static final float REFER_PX_WIDTH = 1280f;
    public static final float REFER_PX_HEIGHT = 720f;

    public static void initDisplayMetrics(Activity myActivity) {
        dm = new DisplayMetrics();
        myActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        Horizontal_Width = (float) dm.widthPixels / REFER_PX_WIDTH;
        Vertical_Height = (float) dm.heightPixels / REFER_PX_HEIGHT;
        // 宽于基准时取较大的缩放比，否则取较小的缩放比
        if(dm.widthPixels > REFER_PX_WIDTH) {
            // For example, 2560x1200 gives 2.0 and 1.67; it is wider than 1280, so 2.0 is chosen.
            // 1080x1920 gives 0.84 and 2.67; it is not wider, so 0.84 is chosen.
            if(Vertical_Height > Horizontal_Width){
                SIZE_FONT_SCAL = Vertical_Height;
                Display_Scal = Vertical_Height;
            } else {
                SIZE_FONT_SCAL = Horizontal_Width;
                Display_Scal = Horizontal_Width;
            }
        }else{
            if(Vertical_Height > Horizontal_Width){
                SIZE_FONT_SCAL = Horizontal_Width;
                Display_Scal = Horizontal_Width;
            } else {
                SIZE_FONT_SCAL = Vertical_Height;
                Display_Scal = Vertical_Height;
            }

        }
    }

    public static int getSizeFont(int fontSizeId){
        // Scales a pixel font size by SIZE_FONT_SCAL and truncates. Before initDisplayMetrics the
        // ratio is 0, so the result is 0.
        return (int)(fontSizeId * SIZE_FONT_SCAL);
    }


    /**
     * Takes the root ViewGroup directly instead of looking it up by id.
     */
    public static void screenAdaptationList(Activity myActivity, ViewGroup mViewGroup) {
        if (dm == null) {
            initDisplayMetrics(myActivity);
        }
        subViewAdaption(mViewGroup);
    }

    public static void screenAdaptation(Activity myActivity, int subViewId) {
        if (dm == null) {
            initDisplayMetrics(myActivity);
        }
        ViewGroup mViewGroup = (ViewGroup) myActivity.findViewById(subViewId);
        subViewAdaption(mViewGroup);
    }
     public static void subViewAdaption(ViewGroup mViewGroup) {

        int count = mViewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mViewGroup.getChildAt(i);
            if (v == null) {
                // A null child ends this level's loop, leaving its later siblings unscaled.
                return;
            }
            resetwidthAndHeight(v);
            // Text uses SIZE_FONT_SCAL, not the per-axis ratios, so 30px at 1.5 becomes 45.
            if (isViewGroup(v)) {
                subViewAdaption((ViewGroup) v);
            } else if(v instanceof TextView || v instanceof Button || v instanceof EditText){
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(((TextView) v).getTextSize() * SIZE_FONT_SCAL));
            }
        }
    }

    public static boolean isViewGroup(View v) {
        return (v instanceof LinearLayout
                || v instanceof RelativeLayout
                || v instanceof FrameLayout);
    }


    public static void resetwidthAndHeight(View v) {
        if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;  // 列表行、翻页等的布局参数没有边距，保持原样
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        log(layoutParams, v.getId());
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
        log(layoutParams, v.getId());
    }

    public static int getloacHorizontalpx(int px) {
        if (px == ViewGroup.LayoutParams.MATCH_PARENT || px == ViewGroup.LayoutParams.WRAP_CONTENT || px == ViewGroup.LayoutParams.FILL_PARENT) {
            return px;
        }
        // A 1920-wide display gives a ratio of 1.5, so 100 becomes 150. The truncated result can
        // reach 0 for small sizes.
        int result = (int) (px * Horizontal_Width);
        return result;
    }

    public static int getloacVerticalpx(int px) {
        if (px == ViewGroup.LayoutParams.MATCH_PARENT || px == ViewGroup.LayoutParams.WRAP_CONTENT || px == ViewGroup.LayoutParams.FILL_PARENT) {
            return px;
        }
        // Uses the height ratio. On a 1080x1920 display, a height of 100 becomes (int)(100*2.67) =
        // 266, while a width of 100 becomes 84.
        int result = (int) (px * Vertical_Height);

        return result;
    }

    public static void log(ViewGroup.MarginLayoutParams layoutParams, int viewId){
    }

    public static DisplayMetrics getDisplayMetrics(){
        return dm;
    }

    /**
     * subViewId must name a ViewGroup in the activity. The metrics are loaded here if needed,
     * although the destroy pass does not use the ratios.
     */
    public static void screenDestory(Activity myActivity, int subViewId){
        if (dm == null) {
            initDisplayMetrics(myActivity);
        }
        ViewGroup mViewGroup = (ViewGroup) myActivity.findViewById(subViewId);
        mViewGroup.setBackgroundDrawable(null);
        destoryDrwable(mViewGroup);
        System.gc();
    }

    public static void destoryDrwable(ViewGroup mViewGroup) {
        if(mViewGroup == null) return;
        if(mViewGroup.getBackground() != null){
            // Clearing the callback stops the drawable from referring back to this view before the
            // background is removed.
            mViewGroup.getBackground().setCallback(null);
        }
        mViewGroup.setBackgroundDrawable(null);
        int count = mViewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mViewGroup.getChildAt(i);
            if (v == null) {
                return;
            }
            destoryBitmap(v);
            if (isViewGroup(v)) {
                destoryDrwable((ViewGroup) v);
            }
        }
    }

    private static void destoryBitmap(final View subView){
        if(subView instanceof ImageView){
            ImageView image = (ImageView)subView;
            // Drops the cached drawing and the displayed image. Backgrounds are cleared for every
            // child, not only images.
            image.destroyDrawingCache();
            image.setImageBitmap(null);
        }
        if(subView.getBackground() != null){
            subView.getBackground().setCallback(null);
        }
        subView.setBackgroundDrawable(null);
        subView.destroyDrawingCache();
    }

    public static int getStatusBarHeight(Context c){
        int statusBarHeight = 0;
        try {
            // Reads the status bar dimension id from the internal Android resource class by
            // reflection, then resolves it in pixels for this context.
            Class<?> cl = Class.forName("com.android.internal.R$dimen");
            Object obj = cl.newInstance();
            Field f = cl.getField("status_bar_height");
            int x = Integer.parseInt(f.get(obj).toString());
            statusBarHeight = c.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            // Any failure, such as the class or field not being found, leaves the height at 0.
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
