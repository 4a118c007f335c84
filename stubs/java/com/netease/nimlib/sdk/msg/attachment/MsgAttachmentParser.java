// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:basesdk/chatroom): parser turning a custom message's
// attach JSON into its attachment.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
