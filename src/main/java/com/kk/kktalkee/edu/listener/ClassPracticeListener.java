/*
 * Single callback that receives an untyped result object when a request succeeds.
 */
package com.kk.kktalkee.edu.listener;

public interface ClassPracticeListener {

    void reqSuccess(Object object);

}
