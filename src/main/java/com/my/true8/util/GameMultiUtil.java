/*
 * Builds and sends the chat-room command messages that drive a multiplayer party game over the
 * Hyphenate chat SDK, and turns such commands into readable text messages stored in the local
 * conversation. Each send method creates a CMD message whose body action is CMD_TYPE_GAME_MULTI,
 * addresses it to the room, and puts the game step in MESSAGE_ATTR_GAME_STATE along with
 * step-specific attributes. It attaches a status callback before sending. For most steps, the
 * success callback then saves a read, outgoing text copy for the sender and passes success on to
 * the caller's callback. On the receiving side, saveMsg uses getMsgContent to build display text
 * from an incoming command's attributes, and isGameMsg recognises the saved texts by a boolean
 * attribute. The class holds no state; all shared meaning lives in the attribute keys and action
 * strings declared at the top.
 */
package com.my.true8.util;

import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.my.true8.coom.BaseApplication;

import java.util.List;
import java.util.UUID;

public class GameMultiUtil {
    /**
     * Used in two roles: as the action string of every CMD body built here, and as a boolean
     * attribute key set to true on the text messages saved locally. The CMD messages themselves
     * never receive that attribute.
     */
    public static final String CMD_TYPE_GAME_MULTI = "cmd_type_game_multi";
    public static final String MESSAGE_ATTR_SENDER_NAME = "message_attr_sender_name";
    /**
     * Carries one ACTION_* value per command; getMsgContent picks its display text by comparing
     * this attribute with those constants.
     */
    public static final String MESSAGE_ATTR_GAME_STATE = "message_attr_game_state";
    public static final String MESSAGE_ATTR_SELECTED_ID = "message_attr_selected_id";
    public static final String MESSAGE_ATTR_SELECTED_NAME = "message_attr_selected_name";
    /**
     * Shared key whose type depends on the state: sendResultCMD stores the composed result text as
     * a String, while sendAppraisalCMD stores the appraisal type as an int, which is read back
     * with getIntAttribute.
     */
    public static final String MESSAGE_ATTR_GAME_SRESULT = "message_attr_game_sresult";
    /**
     * sendCancelCMD writes the same boolean under this key and under MESSAGE_ATTR_IS_CANCEL_GAME;
     * getMsgContent reads only the latter.
     */
    public static final String MESSAGE_ATTR_IS_OWNER = "message_attr_is_owner";
    public static final String MESSAGE_ATTR_IS_CANCEL_GAME = "message_attr_is_cancel_game";   //是否是房主解散房间的
    public static final String MESSAGE_ATTR_IS_SELECTED = "message_attr_is_selected";
    /**
     * 游戏状态
     */
    public static final String ACTION_GAME_READY = "action_game_ready";
    public static final String ACTION_GAME_PREPARE = "action_game_prepare";
    /**
     * No branch of getMsgContent matches ACTION_GAME_START, so a received start command renders as
     * an empty string; only the sender's local copy in sendStartCMD has text.
     */
    public static final String ACTION_GAME_START = "action_game_start";
    public static final String ACTION_GAME_RESULT = "action_game_result";

    /**
     * Request/response pair: sendFetchMemberStatusCMD sends the first with the asking user's id,
     * and sendFetchMemberStatusRspCMD sends the second with a target user id and the comma-joined
     * ready ids. getMsgContent has no text for either.
     */
    public static final String ACTION_FETCH_MEMBER_STATUS = "action_fetch_member_status";
    public static final String ACTION_FETCH_MEMBER_STATUS_RSP = "action_fetch_member_status_rsp";

    public static final String ACTION_GAME_FINISH = "action_game_finish";
    public static final String ACTION_GAME_CANCEL = "action_game_cancel";
    public static final String ACTION_GAME_APPRAISAL = "action_game_appraisa";
    public static final String ACTION_GAME_ESCAPE = "action_game_escape";  //逃跑
    /**
     * Sent by sendStartAlreadyCMD together with MESSAGE_ATTR_TOUSER_ID; getMsgContent renders a
     * fixed notice for it.
     */
    public static final String ACTION_GAME_ALREADY_START = "action_game_already_start";

    public static final String MESSAGE_ATTR_GAME_START_SPEED = "message_attr_game_start_speed";

    public static final String MESSAGE_ATTR_GAMETYPE = "message_attr_gametype";  //当前玩的是啥

    public static final String MESSAGE_ATTR_TOUSER_ID = "message_attr_touser_id";

    public static final String MESSAGE_ATTR_GAME_JOIN = "message_attr_game_join";  //加入游戏
    /**
     * Holds the ids as one comma-separated String built by parseListIds, not as a list attribute.
     */
    public static final String MESSAGE_ATTR_READY_IDS = "message_attr_ready_ids";  //已经准备好的人
    public static final String MESSAGE_ATTR_FROMUSER_ID = "message_attr_fromuser_id";



    /**
     * Returns true for messages carrying the boolean CMD_TYPE_GAME_MULTI attribute, such as the
     * text messages saved by this class. The getter falls back to false when the attribute is
     * absent, so the outgoing CMD messages built here, which lack it, return false.
     */
    public static boolean isGameMsg(EMMessage message) {
        return message.getBooleanAttribute(CMD_TYPE_GAME_MULTI, false);
    }


    /**
     * 准备游戏
     */
    public static void sendPrepareCMD(final String roomId,final String gameTypeDesc,final EMCallBack callBack) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        // The state is fixed to ACTION_GAME_PREPARE here, while most other senders take the state
        // string from the caller. Receivers show gameTypeDesc in front of the prepare prompt.
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,ACTION_GAME_PREPARE);
        cmdMsg.setAttribute(MESSAGE_ATTR_GAMETYPE,gameTypeDesc);

        // The local text copy is written only after the command is confirmed sent. On error the
        // failure is logged and handed to callBack.
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");

                EMMessage sendMessage = EMMessage.createTxtSendMessage(
                        "游戏要开始了，请大家点击准备按钮，开始游戏",
                        roomId
                );
                sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
                // The copy takes the command's sender, room and timestamp, but gets a fresh random
                // UUID so its id does not collide with the command's id.
                sendMessage.setFrom(cmdMsg.getFrom());
                sendMessage.setTo(cmdMsg.getTo());
                sendMessage.setMsgId(UUID.randomUUID().toString());
                sendMessage.setMsgTime(cmdMsg.getMsgTime());
                // Marked read and outgoing so it shows as the user's own message and does not
                // count as unread; the boolean flag makes isGameMsg true for it.
                sendMessage.setUnread(false);

                sendMessage.setDirection(EMMessage.Direct.SEND);
                sendMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

                EMClient.getInstance().chatManager().saveMessage(sendMessage);

                // callBack is called without a null check, so callers of this method must pass a
                // non-null callback. It fires only after the local copy is saved.
                callBack.onSuccess();
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
                callBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        // The status callback is attached before this call so it is in place when the send outcome
        // is reported; the caller learns the outcome only through callBack.
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * 某人已准备好了游戏
     */
    public static void sendReadyMsg(
            final String roomId,
            String fromNick,
            String gameReady,
            final EMCallBack callBack
    ) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        // gameReady is written as given; receivers produce the ready text only when it equals
        // ACTION_GAME_READY.
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,gameReady);
        // fromNick becomes the name receivers display; getMsgContent falls back to the message's
        // sender id only when this attribute is missing.
        cmdMsg.setAttribute(MESSAGE_ATTR_SENDER_NAME,fromNick);

        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");

                EMMessage sendMessage = EMMessage.createTxtSendMessage(
                        "你准备完毕", roomId
                );
                sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
                sendMessage.setFrom(cmdMsg.getFrom());
                sendMessage.setTo(cmdMsg.getTo());
                sendMessage.setMsgId(UUID.randomUUID().toString());
                sendMessage.setMsgTime(cmdMsg.getMsgTime());
                sendMessage.setUnread(false);

                sendMessage.setDirection(EMMessage.Direct.SEND);
                sendMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

                EMClient.getInstance().chatManager().saveMessage(sendMessage);

                // Same ordering as the prepare command: the local copy is saved first, then the
                // caller's onSuccess runs.
                callBack.onSuccess();
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
                callBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Broadcasts the game start with a caller-chosen state string and an int speed value. The
     * speed is stored as an int attribute under MESSAGE_ATTR_GAME_START_SPEED for receivers to
     * read.
     */
    public static void sendStartCMD(String roomId,String gameStart,int startSpeed,final EMCallBack callBack) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,gameStart);
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_START_SPEED,startSpeed);

        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");

                EMMessage sendMessage = EMMessage.createTxtSendMessage(
                        "游戏开始了", roomId
                );
                sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
                sendMessage.setFrom(cmdMsg.getFrom());
                sendMessage.setTo(cmdMsg.getTo());
                sendMessage.setMsgId(UUID.randomUUID().toString());
                sendMessage.setMsgTime(cmdMsg.getMsgTime());
                sendMessage.setUnread(false);

                sendMessage.setDirection(EMMessage.Direct.SEND);
                sendMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

                EMClient.getInstance().chatManager().saveMessage(sendMessage);

                callBack.onSuccess();
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
                callBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * 发送被选中者和题目
     */
    public static void sendResultCMD(
            final String roomId,
            final String selectedName,
            final String selectedId,
            final String gameResult,
            final String content,
            final EMCallBack callBack
    ) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,gameResult);
        cmdMsg.setAttribute(MESSAGE_ATTR_SELECTED_NAME,selectedName);
        cmdMsg.setAttribute(MESSAGE_ATTR_SELECTED_ID,selectedId);
        // The same text is stored in the attribute and used for the sender's local copy, so both
        // sides display identical wording. For example, selectedName "A" and content "Q" give "A",
        // the fixed selected notice, a newline, the fixed topic label, and then "Q".
        String result = selectedName + "被选中了呦！！！\n题目是：" + content;
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_SRESULT,result);
        // Always false as sent from here; nothing in this class reads it.
        cmdMsg.setAttribute(MESSAGE_ATTR_IS_SELECTED, false);
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");

                EMMessage sendMessage = EMMessage.createTxtSendMessage(
                        result, roomId
                );
                sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
                sendMessage.setFrom(cmdMsg.getFrom());
                sendMessage.setTo(cmdMsg.getTo());
                sendMessage.setMsgId(UUID.randomUUID().toString());
                sendMessage.setMsgTime(cmdMsg.getMsgTime());
                sendMessage.setUnread(false);

                sendMessage.setDirection(EMMessage.Direct.SEND);
                sendMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

                EMClient.getInstance().chatManager().saveMessage(sendMessage);

                callBack.onSuccess();
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
                callBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Announces a cancellation; isOwner chooses between the room owner cancelling the whole game
     * and a player withdrawing from ready, both in the attributes and in the local text.
     */
    public static void sendCancelCMD(String roomId,String toNick,String cancel,boolean isOwner, EMCallBack callBack) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,cancel);
        // getMsgContent reads this key, not MESSAGE_ATTR_IS_OWNER, to choose between the
        // cancel-game and cancel-ready wording for receivers.
        cmdMsg.setAttribute(MESSAGE_ATTR_IS_CANCEL_GAME,isOwner);   //不准备，取消或者房主解散房间
        // toNick is stored under MESSAGE_ATTR_SENDER_NAME, which receivers put in front of the
        // cancel text.
        cmdMsg.setAttribute(MESSAGE_ATTR_SENDER_NAME,toNick);
        cmdMsg.setAttribute(MESSAGE_ATTR_IS_OWNER, isOwner);  //是否是房主消息取消房间，还是游戏者取消不玩

        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");
                String content = "你取消了游戏";
                // isOwner true keeps the cancel-game wording; false switches to the cancel-ready
                // wording, matching what receivers derive from MESSAGE_ATTR_IS_CANCEL_GAME.
                if (!isOwner) {
                    content = "你取消了准备";
                }

                EMMessage sendMessage = EMMessage.createTxtSendMessage(
                        content,
                        roomId
                );
                sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
                sendMessage.setFrom(cmdMsg.getFrom());
                sendMessage.setTo(cmdMsg.getTo());
                sendMessage.setMsgId(UUID.randomUUID().toString());
                sendMessage.setMsgTime(cmdMsg.getMsgTime());
                sendMessage.setUnread(false);

                sendMessage.setDirection(EMMessage.Direct.SEND);
                sendMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

                EMClient.getInstance().chatManager().saveMessage(sendMessage);
                callBack.onSuccess();
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
                callBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * 点赞或者鄙视被选中者
     *
     * @param type == 1 为鄙视，否则为点赞
     */
    public static void sendAppraisalCMD(
            final String roomId,
            String selectedId,
            final String selectedName,
            String appraisal,
            int type,
            final EMCallBack callBack
    ) {
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        // appraisal is the caller's state string; receivers produce appraisal text only when it
        // equals ACTION_GAME_APPRAISAL.
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,appraisal);
        // type is stored as an int. Receivers read it with a default of 0 and treat only 1 as the
        // dislike variant, so any other value, such as 0 or 2, shows as a like.
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_SRESULT,type);
        // The sender name is looked up via SPUtils.get with key "username", passing
        // cmdMsg.getFrom() as the fallback argument, and the result is cast to String.
        cmdMsg.setAttribute(MESSAGE_ATTR_SENDER_NAME,
                (String) SPUtils.get(BaseApplication.getInstance().getApplicationContext(),"username",cmdMsg.getFrom()));
        cmdMsg.setAttribute(MESSAGE_ATTR_SELECTED_NAME,selectedName);
        cmdMsg.setAttribute(MESSAGE_ATTR_SELECTED_ID,selectedId);

        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");
                String content = "你点赞了"+selectedName+","+selectedName+"人气+1";
                // The locally saved text mirrors the receiver wording: type 1 gives the dislike
                // line with popularity -1, and anything else gives the like line with +1. Both
                // name selectedName twice.
                if(type == 1){
                    content = "你鄙视了"+selectedName+","+selectedName+"人气-1";
                }

                EMMessage sendMessage = EMMessage.createTxtSendMessage(
                        content,
                        roomId
                );
                sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
                sendMessage.setFrom(cmdMsg.getFrom());
                sendMessage.setTo(cmdMsg.getTo());
                sendMessage.setMsgId(UUID.randomUUID().toString());
                sendMessage.setMsgTime(cmdMsg.getMsgTime());
                sendMessage.setUnread(false);

                sendMessage.setDirection(EMMessage.Direct.SEND);
                sendMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

                EMClient.getInstance().chatManager().saveMessage(sendMessage);
                callBack.onSuccess();
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
                callBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * 告诉大家谁退出游戏
     */
    public static void sendEscapeCMD(
            final String roomId,
            String fromNick,
            String gameEscape,
            int type,
            final EMCallBack callBack
    ) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        // No local copy is saved for an escape. Receivers render it only when gameEscape equals
        // ACTION_GAME_ESCAPE, as the sender name followed by the leave text.
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,gameEscape);
        cmdMsg.setAttribute(MESSAGE_ATTR_SENDER_NAME,fromNick);

        // Success is ignored and an error is only logged here.
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }


    public static void sendFinishCMD(final String roomId,String gameFinish,final EMCallBack callBack) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        // Receivers render this state as a finish text that also asks for an evaluation, while the
        // sender's local copy below carries only the finish text.
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,gameFinish);

        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");

                EMMessage sendMessage = EMMessage.createTxtSendMessage(
                        "惩罚已完成", roomId
                );
                sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
                sendMessage.setFrom(cmdMsg.getFrom());
                sendMessage.setTo(cmdMsg.getTo());
                sendMessage.setMsgId(UUID.randomUUID().toString());
                sendMessage.setMsgTime(cmdMsg.getMsgTime());
                sendMessage.setUnread(false);

                sendMessage.setDirection(EMMessage.Direct.SEND);
                sendMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

                EMClient.getInstance().chatManager().saveMessage(sendMessage);

                callBack.onSuccess();
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
                callBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }


    /**
     * Tells the room that the round is already running and names the intended recipient in
     * MESSAGE_ATTR_TOUSER_ID. The command still goes to the whole room, and getMsgContent renders
     * the same fixed notice whoever receives it.
     */
    public static void sendStartAlreadyCMD(final String roomId,String toUserId) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE,ACTION_GAME_ALREADY_START);
        cmdMsg.setAttribute(MESSAGE_ATTR_TOUSER_ID,toUserId);

        // The outcome only goes to the log; there is no caller callback and no local copy.
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }


    /**
     * 群聊里面只显示系统消息
     */
    public static void showSystemMsg(String content,String fromUser,String toUser, final EMCallBack callBack) {

        // Built as a received text message so it displays as incoming. fromUser and toUser come
        // from the caller, and no message id or time is set here.
        EMMessage systemMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        systemMessage.setChatType(EMMessage.ChatType.ChatRoom);

        systemMessage.setFrom(fromUser);
        systemMessage.setTo(toUser);

        systemMessage.setUnread(false);

        EMTextMessageBody body = new EMTextMessageBody(content);

        systemMessage.addBody(body);
        //设置消息体内容的方向
        systemMessage.setDirection(EMMessage.Direct.RECEIVE);
        //以键值对的形式将自定义的属性添加到消息中
        systemMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

        // Stored through saveMessage only and not sent by this code. callBack is optional and gets
        // onSuccess right after saving.
        EMClient.getInstance().chatManager().saveMessage(systemMessage);
        if (null != callBack) {
            callBack.onSuccess();
        }
    }


    /**
     * Asks the room for member status and tags the request with the asking user's id. There is no
     * caller callback, and the outcome is only logged.
     */
    public static void sendFetchMemberStatusCMD(final String roomId, String fromUserId) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE, ACTION_FETCH_MEMBER_STATUS);
        cmdMsg.setAttribute(MESSAGE_ATTR_FROMUSER_ID,fromUserId);

        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Answers a status request: toUserId names the user the reply is for, and the ready member ids
     * travel as one comma-separated String.
     */
    public static void sendFetchMemberStatusRspCMD(final String roomId, String toUserId, List<String> readyMemberIds) {
        //创建一条cmd类型的消息
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        cmdMsg.setChatType(EMMessage.ChatType.ChatRoom);

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(CMD_TYPE_GAME_MULTI);

        cmdMsg.setTo(roomId);
        cmdMsg.addBody(cmdBody);
        cmdMsg.setAttribute(MESSAGE_ATTR_GAME_STATE, ACTION_FETCH_MEMBER_STATUS_RSP);
        cmdMsg.setAttribute(MESSAGE_ATTR_TOUSER_ID,toUserId);
        // For example, ["u1","u2"] is sent as "u1,u2", and a null or empty list is sent as an
        // empty string.
        cmdMsg.setAttribute(MESSAGE_ATTR_READY_IDS, parseListIds(readyMemberIds));

        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("game cmd", "onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("game cmd", s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * Converts a received game command into readable text and stores it locally as an incoming,
     * read message flagged for isGameMsg. The text comes from getMsgContent and is saved even when
     * that returns an empty string for an unhandled state.
     */
    public static void saveMsg(EMMessage message, EMCallBack callBack) {
        String content = getMsgContent(message);
        EMMessage sendMessage = EMMessage.createTxtSendMessage(
                content,
                message.getFrom()
        );
        sendMessage.setChatType(EMMessage.ChatType.ChatRoom);
        sendMessage.setFrom(message.getFrom());
        // createTxtSendMessage was given the command's sender as recipient; this line resets the
        // recipient to the command's own target, which is the room for commands built here.
        sendMessage.setTo(message.getTo());
        // Unlike the sender-side copies, this one does not copy the command's timestamp.
        sendMessage.setMsgId(UUID.randomUUID().toString());
        sendMessage.setUnread(false);

        // Direction RECEIVE overrides the send direction, so the text shows as coming from the
        // command's sender.
        sendMessage.setDirection(EMMessage.Direct.RECEIVE);
        sendMessage.setAttribute(CMD_TYPE_GAME_MULTI, true);

        EMClient.getInstance().chatManager().saveMessage(sendMessage);
        // callBack may be null here.
        if (null != callBack) {
            callBack.onSuccess();
        }
    }

    /**
     * Maps the state attribute to display text by testing each handled ACTION_* value in turn. The
     * display name is the sender-name attribute, or the message's sender id when that attribute is
     * missing.
     */
    private static String getMsgContent(EMMessage message) {
        String name = message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_SENDER_NAME, message.getFrom());

        String content = "";

        // A missing state reads as the empty default, which matches no branch, so content stays
        // empty. The same happens for ACTION_GAME_START and both fetch-status states.
        if(message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE,"").equals(GameMultiUtil.ACTION_GAME_PREPARE)) {
            content = message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAMETYPE,"") +"”真心话大冒险要开始了，请点击准备";
        }else if (message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE,"").equals(GameMultiUtil.ACTION_GAME_READY)) {
            content = name + "准备完毕";
        }else if (message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE,"").equals(GameMultiUtil.ACTION_GAME_RESULT)) {
            content = message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_SRESULT, "");
        }else if (message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE,"").equals(GameMultiUtil.ACTION_GAME_FINISH)) {
            content = "惩罚已完成请评价";
        }else if (message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE,"").equals(GameMultiUtil.ACTION_GAME_CANCEL)) {
            // true gives the cancel-game wording; false or a missing attribute gives the
            // cancel-ready wording.
            content =  message.getBooleanAttribute(MESSAGE_ATTR_IS_CANCEL_GAME, false)?name + "取消了游戏":name + "取消了准备";
        }else if (message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE,"").equals(GameMultiUtil.ACTION_GAME_APPRAISAL)) {
            String selectedName = message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_SELECTED_NAME, "");
            String selectedUserId = message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_SELECTED_ID, "");
            // When the local user is the one appraised, the name is replaced by the word for
            // "you", so the text addresses them directly.
            if(selectedUserId.equals(EMClient.getInstance().getCurrentUser())) {
                selectedName = "你";
            }
            // The chosen name fills both %s slots; for example, name "B" and selectedName "C"
            // yield "B" followed by the like text with "C" in both places.
            content = String.format(name + "点赞了%s,%s的人气+1", selectedName, selectedName);
            // Only 1 selects the dislike text; the default 0 and any other value keep the like
            // text.
            if (message.getIntAttribute(MESSAGE_ATTR_GAME_SRESULT, 0) == 1) {  //表示鄙视
                content = String.format(name + "鄙视了%s,%s的人气-1", selectedName, selectedName);
            }
        }else if (message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE,"").equals(GameMultiUtil.ACTION_GAME_ESCAPE)) {
            content = name+"离开了游戏";
        }else if (message.getStringAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE,"").equals(GameMultiUtil.ACTION_GAME_ALREADY_START)) {
            content = "本局游戏已经开始，不要着急，休息一下，下局就可以玩了";
        }
        return content;
    }


    /**
     * Joins ids with commas and drops the trailing comma: ["a","b","c"] builds "a,b,c," and the
     * substring leaves "a,b,c", while ["x"] gives "x".
     */
    private static String parseListIds(List<String> readyMemberIds) {
        String ids = "";
        // The size check ensures at least one comma was appended before substring removes it; null
        // or empty lists return "".
        if(readyMemberIds != null && readyMemberIds.size() > 0) {
            for(String id : readyMemberIds) {
                ids = ids+id+",";
            }
            ids = ids.substring(0, ids.length()-1);
        }
        return ids;
    }



}
