package com.kk.common.permission;

import java.util.List;

/**
 * [请求权限回调]
 */

public interface OnPermission {

    /**
     * 请求权限成功
     *
     * @param granted 授予的权限
     * @param all     是否全部授予权限
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * 请求权限失败
     *
     * @param denied 失败或者被拒绝的权限
     */
    void noPermission(List<String> denied);
}
