/*
 * Validation callback: success receives an sid, and failure receives a status code and content
 * text.
 */
package com.kk.kktalkee.edu.listener;

public interface RetrievePasswordListener {

    void validateSuccessful(int sid);

    void validateFailed(int status, String content);

}
