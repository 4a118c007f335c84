/*
 * Static helpers that take BaseApp.sApp as their context: toasts on the main thread, resource
 * strings, dp-to-pixel conversion, a tablet check, an APK install intent, a click throttle and the
 * permission-denied dialog. canClick keeps one timestamp for the whole process, so every guarded
 * click shares the same 500 ms window.
 */
package com.kk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.kk.common.permission.KKPermissions;
import com.kk.common.widget.KKDialog;

import java.io.File;

/**
 * 公共工具类（上下文为 BaseApp.sApp）
 */
public class Util {
    private static final long CLICK_INTERVAL = 500;
    /**
     * Starts one interval below zero, so the first canClick passes even if elapsedRealtime is
     * still under 500 ms.
     */
    private static long sLastClickTime = -CLICK_INTERVAL;

    /**
     * 短Toast，任意线程可调用
     */
    public static void showToast(final String msg) {
        Runnable show = () -> Toast.makeText(BaseApp.sApp, msg, Toast.LENGTH_SHORT).show();
        // On the main thread the toast shows at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static String getString(int resId) {
        return BaseApp.sApp.getString(resId);
    }

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * BaseApp.sApp.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 平板：屏幕尺寸 >= LARGE
     */
    public static boolean isTablet() {
        return (BaseApp.sApp.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 调起系统安装器安装APK（7.0及以上通过FileProvider授权读取）
     */
    public static void installApk(Activity activity, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider", or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 防止重复点击：距上次有效点击不足500毫秒返回false
     */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: with clicks at 1000 ms and 1400 ms, the second is refused and leaves
        // sLastClickTime unchanged, so a third click at 1500 ms passes.
        if (now - sLastClickTime < CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    /**
     * 权限被拒绝提示，可跳转到应用设置页；force 时不可取消，对话框一直保留
     */
    public static void showPermissionDeniedDialog(final Activity activity, String tip, boolean force) {
        KKDialog.Builder builder = new KKDialog.Builder(activity)
                .title("权限申请")
                .content(tip)
                .okButton("去设置", dialog -> KKPermissions.gotoPermissionSettings(activity))
                .cancelAble(!force);
        if (force) {
            builder.noCancelButton().disableAutoDismiss();
        } else {
            builder.cancelButton("取消", null);
        }
        builder.create().show();
    }
}
