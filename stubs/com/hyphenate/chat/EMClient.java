// Stand-in for the Hyphenate IM SDK's EMClient: in-process IM "cloud" for this process's one
// user, no network. Callbacks run synchronously on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    static final int ERR_INVALID_ARG = 1;
    static final int ERR_NOT_LOGGED_IN = 2;
    static final int ERR_NOT_FOUND = 3;

    private static final EMClient INSTANCE = new EMClient();

    private String currentUser = "";
    private EMChatManager chatManager = new EMChatManager();
    private EMContactManager contactManager = new EMContactManager();
    private EMChatRoomManager chatroomManager = new EMChatRoomManager();
    private EMGroupManager groupManager = new EMGroupManager();
    private EMPushManager pushManager = new EMPushManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** A new process start: all in-memory state is dropped. */
    public void init(Context context) {
        currentUser = "";
        chatManager = new EMChatManager();
        contactManager = new EMContactManager();
        chatroomManager = new EMChatRoomManager();
        groupManager = new EMGroupManager();
        pushManager = new EMPushManager();
    }

    /**
     * Any non-empty password is accepted and no server is contacted, whereas the SDK verifies the
     * credentials with its server.
     */
    public void login(String username, String password, EMCallBack cb) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            cb.onError(ERR_INVALID_ARG, "username and password must not be empty");
            return;
        }
        currentUser = username;
        cb.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
