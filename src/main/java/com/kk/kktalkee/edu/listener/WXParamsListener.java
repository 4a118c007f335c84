/*
 * Callback pair that receives an untyped result object for either request outcome.
 */
package com.kk.kktalkee.edu.listener;

public interface WXParamsListener {

    void reqSuccess(Object object);

    void reqFailed(Object object);

}
