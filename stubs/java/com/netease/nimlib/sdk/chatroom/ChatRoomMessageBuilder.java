// Stand-in for the NetEase IM (NIM) SDK 3.2.0 (com.netease.nimlib:chatroom): chat-room message factories.
// Built messages are the app's own: direction Out, time now, no sender extension.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new Msg(roomId, MsgTypeEnum.text, text, null, MsgDirectionEnum.Out, null);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return new Msg(roomId, MsgTypeEnum.custom, null, attachment, MsgDirectionEnum.Out, null);
    }

    /**
     * Unlike the SDK's messages, Msg implements no session id or uuid getter. Only ChatRoomStandIn
     * reads roomId, through the package-private field.
     */
    static final class Msg implements ChatRoomMessage {
        final String roomId;
        private final MsgTypeEnum type;
        private final String content;
        private final MsgAttachment attachment;
        private final MsgDirectionEnum direct;
        private final ChatRoomMessageExtension extension;
        private final long time = System.currentTimeMillis();

        Msg(String roomId, MsgTypeEnum type, String content, MsgAttachment attachment,
            MsgDirectionEnum direct, ChatRoomMessageExtension extension) {
            this.roomId = roomId;
            this.type = type;
            this.content = content;
            this.attachment = attachment;
            this.direct = direct;
            this.extension = extension;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return type;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return direct;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public ChatRoomMessageExtension getChatRoomMessageExtension() {
            return extension;
        }
    }
}
