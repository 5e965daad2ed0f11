// Stand-in for the Hyphenate IM SDK's EMChatManager: in-process, no network. "Sending" stamps the
// message and keeps text messages in their conversation; callbacks run synchronously.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    /**
     * Nothing is transmitted: sender and time are stamped locally and only TXT messages are
     * stored, whereas the SDK delivers every message through its server.
     */
    public void sendMessage(EMMessage m) {
        String me = EMClient.getInstance().getCurrentUser();
        EMCallBack cb = m.getMessageStatusCallback();
        if (me.isEmpty()) {
            if (cb != null) {
                cb.onError(EMClient.ERR_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        m.setFrom(me);
        m.setMsgTime(System.currentTimeMillis());
        if (m.getType() == EMMessage.Type.TXT) {
            saveMessage(m);
        }
        if (cb != null) {
            cb.onSuccess();
        }
    }

    public void saveMessage(EMMessage m) {
        boolean fromPeer = m.getChatType() == EMMessage.ChatType.Chat && m.direct() == EMMessage.Direct.RECEIVE;
        String id = fromPeer ? m.getFrom() : m.getTo();
        EMConversation c;
        synchronized (this) {
            c = conversations.get(id);
            if (c == null) {
                c = new EMConversation(id);
                conversations.put(id, c);
            }
        }
        c.add(m);
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    /** Everything is in memory already. */
    public void loadAllConversations() {
    }

    synchronized void removeConversation(String id) {
        conversations.remove(id);
    }
}
