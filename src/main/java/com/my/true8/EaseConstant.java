/*
 * Declares shared keys for intent extras and message attributes, plus three integer chat-type
 * codes; Constant extends this class, so the same values are visible through both names.
 */
package com.my.true8;

/**
 * 环信常量
 */
public class EaseConstant {

    //at消息全部
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";

    public static final String EXTRA_CHAT_TYPE = "chatType";

    /**
     * Distinct codes 1, 2 and 3 sent under EXTRA_CHAT_TYPE. ChatRoomAdapter and ChatRoomNewAdapter
     * pass CHATTYPE_CHATROOM together with EXTRA_USER_ID and EXTRA_OWNER_ID when they open a room.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String EXTRA_USER = "user";
    public static final String EXTRA_USER_ID = "userId";
    //ownerId聊天室群主
    public static final String EXTRA_OWNER_ID = "ownerId";


    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

}
