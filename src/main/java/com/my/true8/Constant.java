/*
 * Holds string keys used across the app: reasons an account was signed out or blocked, fixed
 * usernames for the group, new-friend, chat-room and robot list entries, action names for group
 * and contact changes, and one message attribute key. It extends EaseConstant, so every key
 * declared there can also be reached through this class.
 */
package com.my.true8;

public class Constant extends EaseConstant {
    /**
     * 账号在别的设备登录
     */
    public static final String ACCOUNT_CONFLICT = "conflict";
    /**
     * 账号被移除
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * 修改密码后被踢下线
     */
    public static final String ACCOUNT_KICKED_BY_CHANGE_PASSWORD = "kicked_by_change_password";
    public static final String ACCOUNT_KICKED_BY_OTHER_DEVICE = "kicked_by_another_device";


    /**
     * 黑名单状态
     */
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";

    //群聊系统消息
    public static final String GROUP_USERNAME = "item_groups";

    /**
     * This has no marker comment, unlike its neighbours. Its value shares the "item_" prefix with
     * GROUP_USERNAME, CHAT_ROOM and CHAT_ROBOT, so these four keys form one set of fixed entry
     * names.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    //聊天室
    public static final String CHAT_ROOM = "item_chatroom";

    //机器人
    public static final String CHAT_ROBOT = "item_robots";
    //群组变动
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    //联系人变动
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    //机器人消息属性
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
