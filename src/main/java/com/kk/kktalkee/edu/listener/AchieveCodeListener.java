/*
 * Callback that reports whether sending a code succeeded, with a message on failure.
 */
package com.kk.kktalkee.edu.listener;

public interface AchieveCodeListener {

    void sendCodeSuccess();

    void sendCodeFailed(String msg);
}
