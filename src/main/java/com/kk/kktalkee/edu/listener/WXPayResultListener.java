/*
 * Success and failure callbacks, each taking one untyped result object.
 */
package com.kk.kktalkee.edu.listener;

public interface WXPayResultListener {

    void reqSuccess(Object object);

    void reqFailed(Object object);

}
