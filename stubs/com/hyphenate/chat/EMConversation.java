// Stand-in for the Hyphenate IM SDK's EMConversation: in-process, no network.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages live only in memory, without a local database.
 */
public class EMConversation {
    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    synchronized void add(EMMessage m) {
        messages.add(m);
    }
}
