/*
 * Builds a runtime permission request through a fluent chain: with() captures the Activity,
 * permissions() collects names into one list, showFailedTip() sets two flags, and request() runs
 * it. request() asks PermissionUtils which permissions are not yet held. If some are missing, it
 * checks them and hands a copy of the list and the flags to a PermissionFragment, which makes the
 * system request and reports to the OnPermission callback. Otherwise it reports success at once.
 * Static helpers check permissions without building a request and open the app's settings page.
 */
package com.kk.common.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class KKPermissions {

    private Activity mActivity;                 // 上下文
    /**
     * Collects every name added through either permissions() overload, in call order, and keeps
     * duplicates.
     */
    private List<String> mPermissions = new ArrayList<>();
    private boolean mShowFailedTip;
    private boolean mForce;

    private KKPermissions(@NonNull Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Stores the fragment's host Activity; if the fragment is not attached this is null, and
     * request() then throws.
     */
    private KKPermissions(@NonNull Fragment fragment) {
        this.mActivity = fragment.getActivity();
    }

    /**
     * 以Activity创建权限请求
     */
    public static KKPermissions with(@NonNull Activity activity) {
        return new KKPermissions(activity);
    }

    /**
     * 以Fragment所在的Activity创建权限请求
     */
    public static KKPermissions with(@NonNull Fragment fragment) {
        return new KKPermissions(fragment);
    }

    /**
     * 添加要请求的权限
     */
    public KKPermissions permissions(@NonNull String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Adds the members of each array in turn to the same list, so passing two groups requests the
     * members of both.
     */
    public KKPermissions permissions(@NonNull String[]... permissionArrays) {
        for (String[] permissions : permissionArrays) {
            mPermissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }

    /**
     * showForFailedTips makes PermissionFragment show a denial dialog instead of calling
     * noPermission; force is passed on to that dialog.
     */
    public KKPermissions showFailedTip(boolean showForFailedTips, boolean force) {
        this.mShowFailedTip = showForFailedTips;
        mForce = force;
        return this;
    }

    /**
     * 请求权限
     */
    public void request(OnPermission requestCallback) {
        // An empty request with a callback succeeds at once with all=true, before the Activity and
        // callback checks; with no callback it falls through to those checks and throws.
        if ((mPermissions == null || mPermissions.size() == 0) && requestCallback != null) {
            requestCallback.hasPermission(mPermissions, true);
            return;
        }
        if (mActivity == null) {
            throw new IllegalArgumentException("The activity is empty");
        }
        if (requestCallback == null) {
            throw new IllegalArgumentException("The permission request callback interface must be implemented");
        }
        // A finishing Activity gets no request and no callback at all.
        boolean activityFinishing = mActivity.isFinishing();
        if (activityFinishing) return;

        // Only permissions not yet held are requested; for example, asking for [CAMERA,
        // RECORD_AUDIO] with CAMERA already granted sends just [RECORD_AUDIO] to the fragment.
        ArrayList<String> failPermissions = PermissionUtils.getFailPermissions(mActivity, mPermissions);
        if (failPermissions != null && failPermissions.size() != 0) {
            // 检查权限合法性
            PermissionUtils.checkPermissions(mActivity, failPermissions);

            PermissionFragment fragment = PermissionFragment.newInstant(new ArrayList<>(failPermissions), mShowFailedTip, mForce);
            fragment.prepareRequest(mActivity, requestCallback);
        } else if (requestCallback != null) {
            // Everything is already held, so the whole requested list is reported as granted.
            requestCallback.hasPermission(mPermissions, true);
        }
    }

    /**
     * 权限是否存在
     */
    public static boolean isHasPermission(Context context, String... permissions) {
        List<String> objectList = Arrays.asList(permissions);
        ArrayList<String> failList = PermissionUtils.getFailPermissions(context, objectList);
        // True when nothing is reported missing, including a null result.
        return failList == null || failList.size() == 0;
    }

    public static boolean isHasPermission(Context context, String[]... permissionArrays) {
        List<String> permissions = new ArrayList<>();
        for (String[] pers : permissionArrays) {
            permissions.addAll(Arrays.asList(pers));
        }

        ArrayList<String> failList = PermissionUtils.getFailPermissions(context, permissions);
        return failList == null || failList.size() == 0 ? true : false;
    }

    /**
     * [跳转到系统的应用权限设置页面]
     */
    public static void gotoPermissionSettings(Context activity) {
        PermissionSettingPage.start(activity, false);
    }

    public static boolean isOverMarshmallow() {
        return PermissionUtils.isOverMarshmallow();
    }
}
