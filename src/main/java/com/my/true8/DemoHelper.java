/*
 * Lazily builds one shared helper that starts the Hyphenate chat client, keeps the current chat
 * user name and owns a profile manager. getInstance is synchronized, so concurrent first calls
 * still yield a single instance. init only hands the Context to EMClient.init.
 */
package com.my.true8;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.my.true8.util.ChatInfoUtil;

/**
 * 环信初始化与当前用户
 */
public class DemoHelper {
    private static DemoHelper instance;
    private String currentUserName;
    private final UserProfileManager userProfileManager = new UserProfileManager();

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context);
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * 用户资料: 当前用户和好友的昵称、头像缓存到 LocalUserInfoManager
     */
    public static class UserProfileManager {
        /**
         * Fetching the current user's info means caching the friend list through
         * ChatInfoUtil.saveFriendsInfo.
         */
        public void asyncGetCurrentUserInfo() {
            ChatInfoUtil.saveFriendsInfo();
        }
    }
}
