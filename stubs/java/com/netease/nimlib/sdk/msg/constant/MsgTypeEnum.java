// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:basesdk/chatroom): message types (those used here).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text(0), notification(5), custom(100);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
