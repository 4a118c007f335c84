// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:basesdk/chatroom): service locator. Every service
// is answered by the one in-process stand-in, ChatRoomStandIn (no network, no NetEase server).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomStandIn;

public class NIMClient {

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(ChatRoomStandIn.INSTANCE);
    }
}
