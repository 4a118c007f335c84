/*
 * Callback for deferred work; PermissionFragment runs one after it attaches.
 */
package com.kk.common.util;

public interface After {
    void execute();
}
