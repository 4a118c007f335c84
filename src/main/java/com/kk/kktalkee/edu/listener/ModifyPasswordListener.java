/*
 * Callback that signals success or failure of a password change, with no payload.
 */
package com.kk.kktalkee.edu.listener;

public interface ModifyPasswordListener {

    void modifySuccess();

    void modifyFailed();

}
