// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:basesdk/chatroom): async result handle; the callback is
// called on the main looper.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
