// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:basesdk/chatroom): async result callback.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
