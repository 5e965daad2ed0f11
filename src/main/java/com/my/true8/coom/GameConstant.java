/*
 * Action-name strings that senders and receivers of game events share: invite, question push,
 * prepared, start and cancel.
 */
package com.my.true8.coom;

public class GameConstant {
    //邀请
    public static final String INVATED_PLAY_ACTION = "invated_play_action";
    //问题推送
    public static final String PREPARE_PLAY_ACTION = "prepare_play_action";
    public static final String PREPARED_PLAY_ACTION = "prepared_play_action";
    //开始游戏
    public static final String START_PLAY_ACTION = "start_play_action";
    //取消游戏
    public static final String CANCLE_PLAY_ACTION = "cancle_play_action";
}
