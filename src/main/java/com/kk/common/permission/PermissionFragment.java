/*
 * Runs one permission request for KKPermissions as a fragment with no view, added to the Activity.
 * newInstant() picks a request code not in use and stores the permission list and tip flags in the
 * arguments. prepareRequest() then keeps the callback in the static sContainer under that code
 * before adding the fragment. Once the Activity is created, missing install-package and overlay
 * permissions go to their system settings screens, whose result starts the runtime request; other
 * permissions are requested directly. The results callback finds the callback by code, reports the
 * granted and denied lists or shows a denial dialog, then removes the callback entry and the
 * fragment.
 */
package com.kk.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.kk.common.Util;
import com.kk.common.util.After;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * [这里的Fragment 只是起到中转的作用，才处理回调的时候需要，回调完成之后会移除掉]
 */

public final class PermissionFragment extends Fragment {
    private static final String TAG = "PermissionFragment";

    private static final String REQUEST_CODE = "request_code";
    private static final String PERMISSION_GROUP = "permission_group";
    private static final String REQUEST_SHOW_FAILED_TIP = "request_show_failed_tip";
    private static final String REQUEST_FORCE = "request_force";
    // 由于请求结果是异步回调，所以需要将OnPermission回调临时保存
    private static final SparseArray<OnPermission> sContainer = new SparseArray<>();

    public static PermissionFragment newInstant(ArrayList<String> permissions, boolean showTip, boolean force) {
        // 随机生成requestCode，并保证与尚未完成的请求不重复
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        int requestCode;
        while (true) {
            // nextInt(255) gives 0 to 254, and the draw repeats while that code is still held in
            // sContainer; a code is freed only when its result has been handled.
            requestCode = new Random().nextInt(255);
            if (sContainer.get(requestCode) == null) {
                break;
            }
        }

        // The arguments are the fragment's only record of the request, so every later callback
        // reads the code, the list and the flags back from here.
        bundle.putInt(PermissionFragment.REQUEST_CODE, requestCode);
        bundle.putStringArrayList(PermissionFragment.PERMISSION_GROUP, permissions);
        bundle.putBoolean(PermissionFragment.REQUEST_SHOW_FAILED_TIP, showTip);
        bundle.putBoolean(PermissionFragment.REQUEST_FORCE, force);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * [启动Fragment]
     */
    public void prepareRequest(Activity activity, OnPermission callback) {
        Log.i(TAG, "prepareRequest activity = " + activity + " add fragment");

        // 保持回调对象
        sContainer.put(getArguments().getInt(REQUEST_CODE), callback);


        // The callback must be in sContainer before the fragment is added, because the result
        // handler finds it only by request code. commitAllowingStateLoss lets the add go through
        // even after the Activity has saved its state.
        activity.getFragmentManager().beginTransaction()
                .add(this, activity.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Activity创建时就会调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<String> permissionGroups = getArguments().getStringArrayList(PERMISSION_GROUP);
        // These two are granted on settings screens, not through the runtime dialog, so each is
        // checked before anything is requested.
        boolean isNeedInstallPermission = permissionGroups.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES) && !PermissionUtils.isHasInstallPermission(getActivity());
        boolean isNeedWindowPermission = permissionGroups.contains(Manifest.permission.SYSTEM_ALERT_WINDOW) && !PermissionUtils.isHasOverlaysPermission(getActivity());
        // When both are missing, both settings screens are opened with the same code;
        // onActivityResult acts only on the first result, then requests the whole list.
        if (isNeedInstallPermission || isNeedWindowPermission) {
            if (permissionGroups.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES) && !PermissionUtils.isHasInstallPermission(getActivity())) {
                // 跳转到设置界面
                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getActivity().getPackageName())), getArguments().getInt(REQUEST_CODE));
            }
            if (permissionGroups.contains(Manifest.permission.SYSTEM_ALERT_WINDOW) && !PermissionUtils.isHasOverlaysPermission(getActivity())) {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName())), getArguments().getInt(REQUEST_CODE));
            }
        } else {
            requestPermission();
        }
    }

    // 保证Activity和Fragment已经绑定
    private boolean mIsAttachToActivity = false;
    // 绑定后再执行的请求
    private After mRunAfterAttach = null;

    /**
     * Runs a request that requestPermission() deferred because the fragment was not yet attached,
     * then clears it so it runs only once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mIsAttachToActivity = true;
        if (mRunAfterAttach != null) {
            mRunAfterAttach.execute();
            mRunAfterAttach = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsAttachToActivity = false;
    }

    /**
     * requestPermissions needs an attached fragment, so a call made before attach is stored and
     * replayed from onAttach. Below Marshmallow it returns without asking and without calling the
     * callback.
     */
    public void requestPermission() {
        Log.i(TAG, "requestPermission()  mIsAttachToActivity = " + mIsAttachToActivity);

        if (!mIsAttachToActivity) {
            mRunAfterAttach = new After() {
                @Override
                public void execute() {
                    requestPermission();
                }
            };
            return;
        }
        if (!PermissionUtils.isOverMarshmallow()) {
            return;
        }
        ArrayList<String> permissionGroups = getArguments().getStringArrayList(PERMISSION_GROUP);

        // toArray allocates a right-sized array when the one given is smaller, so the whole list
        // is passed; the stored code links the result back to the callback.
        requestPermissions(permissionGroups.toArray(new String[(permissionGroups.size() - 1)]), getArguments().getInt(REQUEST_CODE));
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 之前请求的时候设置的activity回调
        OnPermission requestCallback = sContainer.get(requestCode);
        Log.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode + " permissions = " + permissions + " grantResults = " + grantResults);
        // 如果有回调，然后执行
        if (requestCallback != null) {
            // 安装和悬浮窗权限以实际检测结果为准
            for (int index = 0; index < permissions.length; index++) {
                // For these two, the reported result is replaced by a fresh check of the setting,
                // since they are granted on settings screens.
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissions[index])) {
                    grantResults[index] = PermissionUtils.isHasInstallPermission(getActivity()) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }

                if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[index])) {
                    grantResults[index] = PermissionUtils.isHasOverlaysPermission(getActivity()) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
            }

            List<String> succeedPermissions = PermissionUtils.getSucceedPermissions(permissions, grantResults);
            // Example: permissions [A, B] with results [GRANTED, DENIED] give succeedPermissions
            // [A]. Its size 1 differs from 2, so hasPermission([A], false) runs and B is handled
            // as failed below.
            if (succeedPermissions.size() == permissions.length) {    // 已经获取所有权限
                requestCallback.hasPermission(succeedPermissions, true);
                Log.i(TAG, "onRequestPermissionsResult succeedPermissions = " + succeedPermissions);
            } else {                                                  // 被拒绝或者权限请求失败
                if (!succeedPermissions.isEmpty()) {                  // 部分授予
                    requestCallback.hasPermission(succeedPermissions, false);
                }
                // 失败的权限
                List<String> failPermissions = PermissionUtils.getFailPermissions(getActivity(), permissions, grantResults);
                // With the tip flag set, a dialog built from the failed permissions replaces
                // noPermission, so the callback hears nothing of the denial; an empty tip string
                // shows nothing.
                if (getArguments().getBoolean(REQUEST_SHOW_FAILED_TIP)) {
                    String tipStr = Permission.getFailedTipStr(failPermissions);
                    boolean force = getArguments().getBoolean(REQUEST_FORCE, false);
                    if (!TextUtils.isEmpty(tipStr)) {
                        Util.showPermissionDeniedDialog(getActivity(), tipStr, force);
                    }
                } else {
                    requestCallback.noPermission(failPermissions);
                }
                Log.i(TAG, "onRequestPermissionsResult succeedPermissions = " + succeedPermissions + " failPermissions = " + failPermissions);
            }
            // 从集合中移除
            Log.i(TAG, "onRequestPermissionsResult remove fragment");
            // Removing the entry frees the code for newInstant and drops the callback reference;
            // the fragment then removes itself.
            sContainer.remove(requestCode);
            this.getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * Set by the first settings result, so later results do not start another request.
     */
    private boolean isBackCall;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);

        // After 500 ms, requestPermission() asks again for the whole list, and the results handler
        // then re-checks the install and overlay settings.
        if (!isBackCall && requestCode == getArguments().getInt(REQUEST_CODE)) {
            isBackCall = true;
            // 延迟500毫秒后重新请求权限
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPermission();
                }
            }, 500);
        }
    }
}
