// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:chatroom): result of entering a room.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private final String roomId;

    public EnterChatRoomResultData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
