/*
 * Callback pair that delivers an untyped result object for either outcome of a request.
 */
package com.kk.kktalkee.edu.listener;

public interface CourseInfoListener {

    void reqSuccess(Object object);

    void reqFailed(Object object);

}
