/*
 * Immutable pairing of a Hyphenate chat room with its owner's display name and avatar, all given
 * to the constructor. There are no setters, so changing any value needs a new object.
 */
package com.my.true8.model.im;

import com.hyphenate.chat.EMChatRoom;

/**
 * 环信聊天室及其群主的昵称、头像
 */
public class ChatRoomInfo {
    private EMChatRoom emChatRoom;
    private String ownerName;
    private String avatar;

    public ChatRoomInfo(EMChatRoom emChatRoom, String ownerName, String avatar) {
        this.emChatRoom = emChatRoom;
        this.ownerName = ownerName;
        this.avatar = avatar;
    }

    public EMChatRoom getEmChatRoom() {
        return emChatRoom;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getAvatar() {
        return avatar;
    }
}
