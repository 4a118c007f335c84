/*
 * Opens the system app-details screen for this package, where its permissions can be switched on.
 */
package com.kk.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 本应用的系统设置页面（权限在此开启）
 */
final class PermissionSettingPage {

    static void start(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // A context that is not an Activity needs NEW_TASK to start an activity, and callers can
        // also ask for it.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
