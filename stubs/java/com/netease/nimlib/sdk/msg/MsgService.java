// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:basesdk/chatroom): message service (custom attachment parser).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public interface MsgService {
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
