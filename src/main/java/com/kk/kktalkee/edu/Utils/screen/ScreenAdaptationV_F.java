/*
 * Scales a view tree laid out for a 720×1280 reference screen, scaling widths by the width ratio
 * and heights by the height ratio, and clears drawables when a tree is torn down.
 * initDisplayMetrics fills the static ratios once. screenAdaptation or screenAdaptationList walk
 * the tree through subViewAdaption, which rewrites size, margins and padding per axis and
 * multiplies text by one factor chosen between the two ratios. Teardown can start from an activity
 * or, through the View overload, from an inflated view; the View overload works only after the
 * metrics exist.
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

/**
 *比屏是不带标题栏的，  宽  720    高 1280
 */
public class ScreenAdaptationV_F {
    /**
     * Text factor, equal to whichever ratio initDisplayMetrics picks; it is 0 before that runs.
     */
    public static double SIZE_FONT_SCAL;
    public static final float REFER_PX_WIDTH = 720f;
    public static final float REFER_PX_HEIGHT = 1280f;

    /**
     * Width and height ratios used directly by the per-axis scaling, e.g. 1080/720 = 1.5 and
     * 2160/1280 = 1.6875.
     */
    public static float Horizontal_Width;
    public static float Vertical_Height;
    public static DisplayMetrics dm;
    public static float Display_Scal;
    

    /**
     * On screens wider than 720 px it takes the larger ratio for text, otherwise the smaller. E.g.
     * 1080×2160 gives 1.6875, while 480×800 gives the smaller of 0.667 and 0.625, which is 0.625.
     * The full height is used, status bar included.
     */
    public static void initDisplayMetrics(Activity activity) {
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Horizontal_Width = (dm.widthPixels)/ REFER_PX_WIDTH;
        Vertical_Height  = (dm.heightPixels) /REFER_PX_HEIGHT;

        if(dm.widthPixels>REFER_PX_WIDTH){
            if(Vertical_Height> Horizontal_Width) {
                SIZE_FONT_SCAL = Vertical_Height;
                Display_Scal = Vertical_Height;
            }
            else {
                SIZE_FONT_SCAL = Horizontal_Width;
                Display_Scal = Horizontal_Width;
            }
        }else{
            if(Vertical_Height> Horizontal_Width) {
                SIZE_FONT_SCAL = Horizontal_Width;
                Display_Scal = Horizontal_Width;
            }
            else {
                SIZE_FONT_SCAL = Vertical_Height;
                Display_Scal = Vertical_Height;
            }
        }
    }

    /**
     * E.g. 30 at 1.6875 gives 50.625, truncated to 50.
     */
    public static int getSizeFont(int font) {
        return (int) (font*SIZE_FONT_SCAL);
    }
    
    /**
     * if you want screen-adaptation your layout,you can use this method
     * 开始适配
     * @param activity activity ref
     * @param view root view
     */
    public static void screenAdaptationList(Activity activity, ViewGroup view){
        // Metrics are fixed at the first call and reused afterwards.
        if(null == dm)
            initDisplayMetrics(activity);
        subViewAdaption(view);
    }

    public static void screenAdaptation(Activity activity, int viewid) {
        if(null == dm)
            initDisplayMetrics(activity);
        ViewGroup view = (ViewGroup) activity.findViewById(viewid);
        subViewAdaption(view);
    }

    /**
     * Depth first, and adapting a tree twice scales it twice. A null child stops the walk of that
     * parent.
     */
    public static void subViewAdaption(ViewGroup view) {
        int count = view.getChildCount();
        for(int i = 0; i< count; i++) {
            View childV = view.getChildAt(i);
            if(null == childV) {
                return;
            }
            resetwidthAndHeight(childV);
            if(isViewGroup(childV)) {
                subViewAdaption((ViewGroup) childV);
            }else if((childV instanceof TextView) || (childV instanceof Button) || (childV instanceof EditText)){
                TextView t = (TextView) childV;
                // E.g. 28 px at 1.6875 gives 47.25, truncated to 47 px.
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(t.getTextSize() * (SIZE_FONT_SCAL)));
            }
        }
    }

    public static void resetwidthAndHeight(View view) {
        // Views whose params carry no margins are left alone, padding included.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;  // 列表行、翻页等的布局参数没有边距，保持原样
        }
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        log(param,view.getId());
        
        // On a 1080×2160 screen a 100×100 view becomes 150 wide and 168 high, because each axis
        // has its own ratio.
        param.height = getloacVerticalpx(param.height);
        param.width = getloacHorizontalpx(param.width);
        param.leftMargin = getloacHorizontalpx(param.leftMargin);
        param.rightMargin = getloacHorizontalpx(param.rightMargin);
        param.topMargin = getloacVerticalpx(param.topMargin);
        param.bottomMargin = getloacVerticalpx(param.bottomMargin);
        
        int viewPadding_left = getloacHorizontalpx(view.getPaddingLeft());
        int viewPadding_top = getloacVerticalpx(view.getPaddingTop());
        int viewPadding_right = getloacHorizontalpx(view.getPaddingRight());
        int viewPadding_bottom = getloacVerticalpx(view.getPaddingBottom());
        
        view.setLayoutParams(param);
        view.setPadding(viewPadding_left, viewPadding_top, viewPadding_right, viewPadding_bottom);
        log(param,view.getId());

    }

    public static void log(ViewGroup.MarginLayoutParams l,int id) {
    }

    /**
     * The -1 and -2 layout sentinels pass through; anything else is multiplied by the axis ratio
     * and truncated.
     */
    public static int getloacVerticalpx(int inityPx) {
        if(inityPx == LinearLayout.LayoutParams.MATCH_PARENT || inityPx == LinearLayout.LayoutParams.WRAP_CONTENT || inityPx == LinearLayout.LayoutParams.FILL_PARENT)
            return inityPx;
        float i = Vertical_Height * (float)inityPx;
        return (int) i;
    }

    public static int getloacHorizontalpx(int initxPx) {
        if(initxPx == LinearLayout.LayoutParams.MATCH_PARENT || initxPx == LinearLayout.LayoutParams.WRAP_CONTENT || initxPx == LinearLayout.LayoutParams.FILL_PARENT)
            return initxPx;
        float i = Horizontal_Width * (float)initxPx;
        return (int) i;
    }
    
    /**
     * Subclasses of the three layouts count as containers; other ViewGroups are leaves for both
     * walks.
     */
    public static boolean isViewGroup(View view) {
       return view instanceof LinearLayout  || view instanceof RelativeLayout || view instanceof FrameLayout;
    }
    
    public static DisplayMetrics getDisplayMetrics() {
        return dm;
    }
    
    /**
     * layoutId must name a ViewGroup in the activity, else the cast or the call on null throws.
     */
    public static void screenDestory(Activity activity,int layoutId){
        if(null == dm)
            initDisplayMetrics(activity);
        ViewGroup mm;
        mm      = (ViewGroup) activity.findViewById(layoutId);
        mm.setBackgroundDrawable(null);
        destoryDrwable(mm);
        System.gc();
    }
    
    /**
     * Returns without clearing anything when the metrics were never initialised. Otherwise it
     * looks up layoutId inside view, and that lookup must find a ViewGroup.
     */
    public static void screenDestory(View view,int layoutId){
        if(null == dm)
            return;
        ViewGroup mm;
        mm      = (ViewGroup) view.findViewById(layoutId);
        mm.setBackgroundDrawable(null);
        destoryDrwable(mm);
        System.gc();
    }

    /**
     * Clears backgrounds depth first, detaching each drawable's callback before the view drops it;
     * a null child ends that level.
     */
    public static void destoryDrwable(ViewGroup view){
        if(null ==view) {
            return;
        }
        if(view.getBackground() != null) view.getBackground().setCallback(null);
        view.setBackgroundDrawable(null);
        int count =view.getChildCount();
        for(int i = 0; i< count; i++) {
            View childV = view.getChildAt(i);
            if(null == childV) {
                return;
            }
            
            destoryBitmap(childV);
            if(isViewGroup(childV)) {
                destoryDrwable((ViewGroup)childV);
            }
        }
    }

    /**
     * Releases an ImageView's bitmap, then clears every visited view's background and drawing
     * cache.
     */
    private static void destoryBitmap(View view) {
        if(view instanceof ImageView){
            ImageView iv = (ImageView)view;
            iv.destroyDrawingCache();
            iv.setImageBitmap(null);
        }
        if(view.getBackground() != null) view.getBackground().setCallback(null);
        view.setBackgroundDrawable(null);
        view.destroyDrawingCache();
    }


    /**
     * 获得状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the status_bar_height id from the platform's internal dimen class by
            // reflection and converts it to pixels; any exception is printed and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    
}
