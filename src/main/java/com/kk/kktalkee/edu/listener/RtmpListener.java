/*
 * Callback pair that passes an int flag alongside an untyped result object.
 */
package com.kk.kktalkee.edu.listener;

public interface RtmpListener {

    void reqSuccess(int flag, Object object);

    void reqFailed(int flag, Object object);
}
