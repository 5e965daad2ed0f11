/*
 * Chat room listener base that implements its two callbacks as no-ops, so subclasses override only
 * the events they need.
 */
package com.my.true8.ui.im;

import com.hyphenate.EMChatRoomChangeListener;

/**
 * 聊天室变化监听的空实现, 子类只覆盖关心的回调
 */
public class EaseChatRoomListener implements EMChatRoomChangeListener {
    @Override
    public void onChatRoomDestroyed(String roomId, String roomName) {
    }

    @Override
    public void onAnnouncementChanged(String chatRoomId, String announcement) {
    }
}
