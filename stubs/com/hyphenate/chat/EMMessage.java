// Stand-in for the Hyphenate IM SDK's EMMessage: in-process, no network.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    /**
     * Only text and command types exist here; the SDK also has image, voice, video, location and
     * file messages.
     */
    public enum Type { TXT, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private EMMessageBody body;
    private String to;
    private String from;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private final Map<String, Object> attributes = new HashMap<>();
    private EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct, boolean unread) {
        this.type = type;
        this.direct = direct;
        this.unread = unread;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND, false);
        m.from = EMClient.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE, true);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = createSendMessage(Type.TXT);
        m.addBody(new EMTextMessageBody(content));
        m.to = to;
        return m;
    }

    public Type getType() {
        return type;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }


    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Direct direct() {
        return direct;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String def) {
        Object v = attributes.get(key);
        return v instanceof String ? (String) v : def;
    }

    public boolean getBooleanAttribute(String key, boolean def) {
        Object v = attributes.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public int getIntAttribute(String key, int def) {
        Object v = attributes.get(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }
}
