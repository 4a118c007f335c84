/*
 * Success and failure callbacks that carry an int sid and an untyped object.
 */
package com.kk.kktalkee.edu.listener;

public interface MySelfSingleMutedStatListener {

    void reqSuccess(int sid, Object object);

    void reqFailed(int sid, Object object);
}
