/*
 * Names permissions in messages to the user. getFailedTipStr maps each denied permission to a
 * group name, keeps each name once in first-seen order, and joins the names into one sentence that
 * asks the user to turn them on in settings.
 */
package com.kk.common.permission;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限常量与权限组
 */
public final class Permission {

    public static final class Group {
        // 存储
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * 被拒绝权限的提示文字，按权限组命名；没有可提示的权限时返回""
     */
    public static String getFailedTipStr(List<String> failPermissions) {
        List<String> names = new ArrayList<>();
        if (failPermissions != null) {
            for (String permission : failPermissions) {
                String name = getGroupName(permission);
                // Read and write storage both map to the storage group, so denying both names that
                // group only once.
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        // Reached only with null or empty input, since every permission yields some name.
        if (names.isEmpty()) {
            return "";
        }
        return "请在设置中开启" + android.text.TextUtils.join("、", names) + "权限，否则无法正常使用";
    }

    private static String getGroupName(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return "电话";
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                return "安装应用";
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return "悬浮窗";
            default:
                // An unlisted permission shows its last dotted segment;
                // android.permission.READ_CONTACTS gives READ_CONTACTS.
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
