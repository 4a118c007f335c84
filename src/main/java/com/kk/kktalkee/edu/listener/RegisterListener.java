/*
 * Registration outcome callback, where only the failure carries a message string.
 */
package com.kk.kktalkee.edu.listener;

public interface RegisterListener {

    void registerSuccessful();

    void registerFailed(String msg);

}
