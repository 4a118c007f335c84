/*
 * Response envelope holding the ret status, the message text and the typed data. RetrofitManager
 * treats ret 200 as success.
 */
package com.kk.common.http;

public class Result<T> {
    public int ret;
    public String message;
    public T data;
}
