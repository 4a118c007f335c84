/*
 * Scales a view tree for a 720 px wide reference whose usable height is 1230 px once the status
 * bar is removed, and strips drawables on teardown. initDisplayMetrics measures the display and
 * the status bar once and stores per-axis ratios in static fields. screenAdaptation or
 * screenAdaptationList then walk the tree. They stretch widths and horizontal margins and padding
 * by the width ratio, and heights and vertical ones by the height ratio. Text uses a single factor
 * chosen between the two ratios. Because the axes scale separately, proportions can change on
 * screens whose aspect differs from the reference.
 */
package com.kk.kktalkee.edu.Utils.screen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 *比屏是不带标题栏的，  宽  720    高 1280
 */
public class ScreenAdaptationV {
    public static double SIZE_FONT_SCAL;
    public static final float REFER_PX_WIDTH = 720f;
    public static final float REFER_PX_HEIGHT = 1230f;
    public static final float REFER_PX_TOP = 50f;

    public static float Horizontal_Width;
    public static float Vertical_Height;
    public static DisplayMetrics dm;
    public static float Display_Scal;
    /**
     * Status bar height in px from getStatusBarHeight. It is 0 when the lookup fails, and then the
     * full display height is divided by 1230.
     */
    public static float Top_px;

    /**
     * Subtracts the status bar before taking the height ratio. E.g. 1080×1920 with a 72 px bar
     * gives (1920-72)/1230 ≈ 1.502 against 1080/720 = 1.5. The width exceeds 720 and the height
     * ratio is larger, so text uses 1.502. On screens not wider than 720 px the smaller ratio is
     * chosen instead.
     */
    public static void initDisplayMetrics(Activity activity) {
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        Top_px = getStatusBarHeight(activity) ;
        Horizontal_Width = (dm.widthPixels)/ REFER_PX_WIDTH;
        Vertical_Height  = (dm.heightPixels - Top_px)/REFER_PX_HEIGHT;
       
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
     * Truncates toward zero, so small factors can lose a pixel, e.g. 30 at 0.625 gives 18.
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
        // Runs initDisplayMetrics only on the first call; the stored ratios are reused afterwards.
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
     * Depth first. Each call scales the current values again, so a tree must be adapted only once.
     * A null child returns at once, and later siblings stay unscaled.
     */
    public static void subViewAdaption(ViewGroup view) {
        int count = view.getChildCount();
        for(int i = 0; i< count; i++) {
            View childV = view.getChildAt(i);
            if(null == childV) {
                return;
            }
            resetwidthAndHeight(childV);
            // Containers are checked before text, and Button and EditText already fall under
            // TextView.
            if(isViewGroup(childV)) {
                subViewAdaption((ViewGroup) childV);
            }else if((childV instanceof TextView) || (childV instanceof Button) || (childV instanceof EditText)){
                TextView t = (TextView) childV;
                // Text is in px, e.g. 28 px at 1.502 gives 42.056, truncated to 42 px.
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(t.getTextSize() * (SIZE_FONT_SCAL)));
            }
        }
    }

    public static void resetwidthAndHeight(View view) {
        // A view whose params have no margins, or that has no params, is left unscaled, padding
        // included.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;  // 列表行、翻页等的布局参数没有边距，保持原样
        }
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        log(param,view.getId());
        
        // Height, top and bottom use Vertical_Height through getloacVerticalpx; width, left and
        // right use Horizontal_Width.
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
     * The sentinels -1 and -2 pass through. Other values are multiplied by the height ratio and
     * truncated, e.g. 100 at 1.502 gives 150.
     */
    public static int getloacVerticalpx(int inityPx) {
        if(inityPx == LinearLayout.LayoutParams.MATCH_PARENT || inityPx == LinearLayout.LayoutParams.WRAP_CONTENT || inityPx == LinearLayout.LayoutParams.FILL_PARENT)
            return inityPx;
        float i = Vertical_Height * (float)inityPx;
        return (int) i;
    }

    /**
     * Same pass-through for -1 and -2. Other values use the width ratio, e.g. 100 at 1.5 gives
     * 150.
     */
    public static int getloacHorizontalpx(int initxPx) {
        if(initxPx == LinearLayout.LayoutParams.MATCH_PARENT || initxPx == LinearLayout.LayoutParams.WRAP_CONTENT || initxPx == LinearLayout.LayoutParams.FILL_PARENT)
            return initxPx;
        float i = Horizontal_Width * (float)initxPx;
        return (int) i;
    }
    
    /**
     * Matches the three layouts and their subclasses only; other ViewGroups are not descended
     * into.
     */
    public static boolean isViewGroup(View view) {
       return view instanceof LinearLayout  || view instanceof RelativeLayout || view instanceof FrameLayout;
    }
    
    public static DisplayMetrics getDisplayMetrics() {
        return dm;
    }
    
    /**
     * layoutId must name a ViewGroup in the activity, or the cast or the call on a null result
     * throws. System.gc is only a request.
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
     * Clears backgrounds depth first through the same container types, detaching each drawable's
     * callback before dropping it.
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
     * Besides dropping an ImageView bitmap and each background, it destroys every visited view's
     * drawing cache.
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
            // Looks up the status_bar_height id in the platform's internal dimen class by
            // reflection and resolves it to pixels. Any exception is printed and 0 is returned.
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


    /**
     * Finds a no-argument getRealHeight method on Display by reflection, invokes it on the default
     * display and unboxes the result. Any of the five caught exceptions is printed and 0 is
     * returned.
     */
    public static int getRealHeight(Context ctx){
        Display display = ((WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        try {
            return (int) Class.forName("android.view.Display").getMethod("getRealHeight").invoke(display);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return 0;
    }
    
}
