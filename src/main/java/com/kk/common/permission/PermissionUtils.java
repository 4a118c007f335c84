/*
 * Checks permission state for the permission request code in this package. The List overload of
 * getFailPermissions tests each permission as it stands now. It sends install-unknown-apps and
 * overlay, which are settings toggles, to their own system queries. The array overloads read the
 * outcome of a request by index. checkPermissions throws before a request when a permission is
 * missing from the manifest.
 */
package com.kk.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限检测工具
 */
final class PermissionUtils {

    static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否允许安装未知来源应用（8.0以下不需要）
     */
    static boolean isHasInstallPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 是否有悬浮窗权限（6.0以下不需要）
     */
    static boolean isHasOverlaysPermission(Context context) {
        if (isOverMarshmallow()) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 尚未授予的权限
     */
    static ArrayList<String> getFailPermissions(Context context, List<String> permissions) {
        ArrayList<String> failPermissions = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted;
            // These two are granted through settings pages, not at runtime, so checkPermission
            // would not report them.
            if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                granted = isHasInstallPermission(context);
            } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                granted = isHasOverlaysPermission(context);
            } else {
                // Checks this process's own pid and uid, so the answer is for this app.
                granted = context.checkPermission(permission, Process.myPid(), Process.myUid())
                        == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                failPermissions.add(permission);
            }
        }
        return failPermissions;
    }

    /**
     * 请求结果中被拒绝的权限
     */
    static List<String> getFailPermissions(Context context, String[] permissions, int[] grantResults) {
        List<String> failPermissions = new ArrayList<>();
        // permissions[i] must line up with grantResults[i], as they do in
        // onRequestPermissionsResult.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                failPermissions.add(permissions[i]);
            }
        }
        return failPermissions;
    }

    /**
     * 请求结果中已授予的权限
     */
    static List<String> getSucceedPermissions(String[] permissions, int[] grantResults) {
        List<String> succeedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                succeedPermissions.add(permissions[i]);
            }
        }
        return succeedPermissions;
    }

    /**
     * 检查请求的权限是否都已在清单文件中注册，否则抛出 ManifestRegisterException
     */
    static void checkPermissions(Activity activity, List<String> requestPermissions) {
        String[] declared = null;
        try {
            declared = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到即视为未注册任何权限
        }
        // An empty or unreadable list throws with a null permission before any single name is
        // checked.
        if (declared == null || declared.length == 0) {
            throw new ManifestRegisterException(null);
        }
        List<String> manifestPermissions = Arrays.asList(declared);
        for (String permission : requestPermissions) {
            // The exception names the first unregistered permission in request order.
            if (!manifestPermissions.contains(permission)) {
                throw new ManifestRegisterException(permission);
            }
        }
    }
}
