// Stand-in for the NetEase IM (NIM) SDK 3.2.0 services (AuthService, AuthServiceObserver,
// ChatRoomService, ChatRoomServiceObserver, MsgService) that NIMClient.getService hands out.
// In-process, no network: login needs account, token and app key; entering a room needs a login;
// sending and fetching room info need to be in that room. Callbacks and observers run on the main
// looper. A sent message is never echoed back to the receive observers (the real SDK does not
// deliver one's own messages). Tests play the other members through the public static methods
// below (receiveText, receiveCustom, updateRoomExtension, kickOut, changeOnlineStatus, failNext, reset).
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMemberUpdate;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatRoomStandIn implements AuthService, AuthServiceObserver, ChatRoomService,
        ChatRoomServiceObserver, MsgService {

    public static final ChatRoomStandIn INSTANCE = new ChatRoomStandIn();

    /** NIM code for a wrong account or token. */
    private static final int CODE_BAD_LOGIN = 302;
    /** Failure code for a request made while not logged in or not in the room. */
    private static final int CODE_NOT_ALLOWED = 1000;

    private static final List<Observer<List<ChatRoomMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new CopyOnWriteArrayList<>();
    private static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, Object>> roomExtensions = new ConcurrentHashMap<>();
    private static final Set<String> failNext = ConcurrentHashMap.newKeySet();
    private static volatile MsgAttachmentParser parser;
    private static volatile String account;
    private static volatile String currentRoomId;

    private ChatRoomStandIn() {
    }

    // ---- AuthService / AuthServiceObserver

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (failNext.remove("login") || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())
                || TextUtils.isEmpty(info.getAppKey())) {
            return answer(null, CODE_BAD_LOGIN);
        }
        account = info.getAccount();
        return answer(info, 0);
    }

    @Override
    public synchronized void logout() {
        account = null;
        currentRoomId = null;
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    // ---- ChatRoomService / ChatRoomServiceObserver / MsgService

    @Override
    public synchronized InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        if (failNext.remove("enterChatRoom") || account == null || TextUtils.isEmpty(data.getRoomId())) {
            return answer(null, CODE_NOT_ALLOWED);
        }
        currentRoomId = data.getRoomId();
        return answer(new EnterChatRoomResultData(currentRoomId), 0);
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        if (roomId != null && roomId.equals(currentRoomId)) {
            currentRoomId = null;
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage msg, boolean resend) {
        boolean inRoom = !failNext.remove("sendMessage") && msg instanceof ChatRoomMessageBuilder.Msg && isInRoom(((ChatRoomMessageBuilder.Msg) msg).roomId);
        return answer(null, inRoom ? 0 : CODE_NOT_ALLOWED);
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        if (!isInRoom(roomId)) {
            return answer(null, CODE_NOT_ALLOWED);
        }
        ChatRoomInfo info = new ChatRoomInfo();
        Map<String, Object> extension = roomExtensions.get(roomId);
        info.setExtension(extension == null ? new HashMap<String, Object>() : new HashMap<>(extension));
        return answer(info, 0);
    }

    @Override
    public InvocationFuture<Void> updateMyRoomRole(String roomId, ChatRoomMemberUpdate update, boolean needNotify,
                                                   Map<String, Object> notifyExtension) {
        return answer(null, account == null ? CODE_NOT_ALLOWED : 0);
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        observe(kickOutObservers, observer, register);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
        parser = customParser;
    }

    // ---- Test hooks: what other members and the server do. Each returns false when the app is
    // not in the room (nothing is delivered then).

    /** Another member sends a text message to the room. */
    public static boolean receiveText(String roomId, String senderNick, String text) {
        return deliver(roomId, MsgTypeEnum.text, text, null, senderNick);
    }

    /** Another member sends a custom message; its attach JSON goes through the registered parser. */
    public static boolean receiveCustom(String roomId, String senderNick, String attachJson) {
        if (!isInRoom(roomId)) {
            return false;
        }
        MsgAttachmentParser p = parser;
        return deliver(roomId, MsgTypeEnum.custom, null, p == null ? null : p.parse(attachJson), senderNick);
    }

    /** The room's extension changes (e.g. isBanSpeech): stored for fetchRoomInfo, notified to the room. */
    public static boolean updateRoomExtension(String roomId, Map<String, Object> extension) {
        roomExtensions.put(roomId, new HashMap<>(extension));
        return deliver(roomId, MsgTypeEnum.notification, null, new InfoUpdatedAttachment(extension), null);
    }

    /** The app is kicked out of the room. */
    public static boolean kickOut(String roomId) {
        synchronized (ChatRoomStandIn.class) {
            if (!isInRoom(roomId)) {
                return false;
            }
            currentRoomId = null;
        }
        final ChatRoomKickOutEvent event = new ChatRoomKickOutEvent();
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<ChatRoomKickOutEvent> o : kickOutObservers) {
                    o.onEvent(event);
                }
            }
        });
        return true;
    }

    /** The login's online status changes; a status that won't log in again ends the login. */
    public static void changeOnlineStatus(final StatusCode code) {
        if (code.wontAutoLogin()) {
            INSTANCE.logout();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> o : statusObservers) {
                    o.onEvent(code);
                }
            }
        });
    }

    /** The next call of this operation ("login", "enterChatRoom" or "sendMessage") is refused. */
    public static void failNext(String operation) {
        failNext.add(operation);
    }

    /** Forgets observers, parser, login, room, room extensions and pending failures. */
    public static void reset() {
        failNext.clear();
        messageObservers.clear();
        kickOutObservers.clear();
        statusObservers.clear();
        roomExtensions.clear();
        parser = null;
        INSTANCE.logout();
    }

    // ---- internals

    private static boolean isInRoom(String roomId) {
        return account != null && roomId != null && roomId.equals(currentRoomId);
    }

    private static boolean deliver(String roomId, MsgTypeEnum type, String content, MsgAttachment attachment,
                                   String senderNick) {
        if (!isInRoom(roomId)) {
            return false;
        }
        ChatRoomMessageExtension extension = null;
        if (senderNick != null) {
            extension = new ChatRoomMessageExtension();
            extension.setSenderNick(senderNick);
        }
        final List<ChatRoomMessage> messages = Collections.<ChatRoomMessage>singletonList(
                new ChatRoomMessageBuilder.Msg(roomId, type, content, attachment, MsgDirectionEnum.In, extension));
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<ChatRoomMessage>> o : messageObservers) {
                    o.onEvent(messages);
                }
            }
        });
        return true;
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** A future answering onSuccess(result) when code is 0, else onFailed(code), on the main looper. */
    private static <T> InvocationFuture<T> answer(final T result, final int code) {
        return new InvocationFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                if (callback == null) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
            }
        };
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Attachment of a "room info updated" notification; its text ends like the SDK's: extension={…}}. */
    private static final class InfoUpdatedAttachment implements MsgAttachment {
        private final Map<String, Object> extension;

        InfoUpdatedAttachment(Map<String, Object> extension) {
            this.extension = new HashMap<>(extension);
        }

        @Override
        public String toJson(boolean send) {
            return new JSONObject(extension).toString();
        }

        @Override
        public String toString() {
            return "ChatRoomNotificationAttachment{type=ChatRoomInfoUpdated, extension=" + extension + "}";
        }
    }
}
