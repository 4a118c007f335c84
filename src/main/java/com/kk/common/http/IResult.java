/*
 * Callback that receives either the parsed data or an error code with a message.
 */
package com.kk.common.http;

public interface IResult<T> {
    void onResult(T t);

    void onError(int errorCode, String errorMsg);
}
