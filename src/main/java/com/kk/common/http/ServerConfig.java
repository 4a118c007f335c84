/*
 * Holds the server base URLs; the compile-time isDebug flag picks which one becomes URL.
 */
package com.kk.common.http;

public class ServerConfig {
    public static final boolean isDebug = false;

    public static final String HTTP_DEBUG = "http://api.example/";
    public static final String HTTP_RELEASE = "http://api.example/";
    public static final String URL = isDebug ? HTTP_DEBUG : HTTP_RELEASE;


}
