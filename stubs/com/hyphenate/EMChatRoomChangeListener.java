// Stand-in for the Hyphenate IM SDK's EMChatRoomChangeListener: in-process, no network.
package com.hyphenate;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onAnnouncementChanged(String chatRoomId, String announcement);
}
