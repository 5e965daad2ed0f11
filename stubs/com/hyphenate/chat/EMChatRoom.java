// Stand-in for the Hyphenate IM SDK's EMChatRoom: in-process, no network.
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMChatRoom {
    private final String id;
    private final String name;
    private final String description;
    private final String owner;
    private final int maxUsers;
    /** Users who joined; the owner is not one of them. Changed by EMChatRoomManager only. */
    final Set<String> members = new LinkedHashSet<>();

    EMChatRoom(String id, String name, String description, String owner, int maxUsers) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.maxUsers = maxUsers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return members.size();
    }

}
