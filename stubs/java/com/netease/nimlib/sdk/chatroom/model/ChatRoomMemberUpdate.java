// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:chatroom): update of the own member info.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomMemberUpdate {
    private Map<String, Object> extension;

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
