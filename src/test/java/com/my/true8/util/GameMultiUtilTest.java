/*
 * Checks that GameMultiUtil stores a local text copy of each game command in the room's IM
 * conversation, both for commands it sends and for received ones passed to saveMsg. Before each
 * test, true8_1 is signed in, and one shared EMCallBack counts onSuccess calls. texts() reads a
 * room's stored lines in order and asserts that isGameMsg recognises each one.
 */
package com.my.true8.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameMultiUtilTest {
    private int callbacks;
    /**
     * Counts only successes; errors and progress are ignored, so a failed send shows up as a
     * missing count.
     */
    private final EMCallBack counter = new EMCallBack() {
        public void onSuccess() {
            callbacks++;
        }

        public void onError(int code, String error) {
        }

        public void onProgress(int progress, String status) {
        }
    };

    @Before
    public void logIn() {
        EMClient.getInstance().login("true8_1", "alice123", counter);
        // Reset after login, so that a success reported by the login call itself is not counted.
        callbacks = 0;
    }

    private static List<String> texts(String roomId) {
        List<String> texts = new ArrayList<>();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(roomId);
        for (EMMessage message : conversation.getAllMessages()) {
            assertTrue(GameMultiUtil.isGameMsg(message));
            texts.add(((EMTextMessageBody) message.getBody()).getMessage());
        }
        return texts;
    }

    /**
     * Builds an incoming CMD message in chat room r2 from true8_2, named bob, carrying the given
     * game state.
     */
    private static EMMessage received(String state) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setFrom("true8_2");
        message.setTo("r2");
        message.setAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_STATE, state);
        message.setAttribute(GameMultiUtil.MESSAGE_ATTR_SENDER_NAME, "bob");
        return message;
    }

    @Test
    public void sentCommandsSaveTheirLocalCopyInTheRoom() {
        GameMultiUtil.sendPrepareCMD("r1", "真心话", counter);
        GameMultiUtil.sendReadyMsg("r1", "alice", GameMultiUtil.ACTION_GAME_READY, counter);
        GameMultiUtil.sendStartCMD("r1", GameMultiUtil.ACTION_GAME_START, 3, counter);
        GameMultiUtil.sendResultCMD("r1", "bob", "true8_2", GameMultiUtil.ACTION_GAME_RESULT, "唱首歌", counter);
        GameMultiUtil.sendAppraisalCMD("r1", "true8_2", "bob", GameMultiUtil.ACTION_GAME_APPRAISAL, 1, counter);
        GameMultiUtil.sendFinishCMD("r1", GameMultiUtil.ACTION_GAME_FINISH, counter);
        GameMultiUtil.sendCancelCMD("r1", "alice", GameMultiUtil.ACTION_GAME_CANCEL, false, counter);
        GameMultiUtil.sendCancelCMD("r1", "alice", GameMultiUtil.ACTION_GAME_CANCEL, true, counter);
        GameMultiUtil.sendEscapeCMD("r1", "alice", GameMultiUtil.ACTION_GAME_ESCAPE, 0, counter);
        // These three sends take no callback.
        GameMultiUtil.sendStartAlreadyCMD("r1", "true8_2");
        GameMultiUtil.sendFetchMemberStatusCMD("r1", "true8_1");
        GameMultiUtil.sendFetchMemberStatusRspCMD("r1", "true8_2", Collections.singletonList("true8_1"));
        // Nine sends take the counter, yet 8 successes and 8 lines are expected. The list ends at
        // the second cancel, so the escape command and the three callback-free sends are expected
        // to store nothing, and the cancel flag picks between the two cancel lines.
        assertEquals(8, callbacks);
        assertEquals("[游戏要开始了，请大家点击准备按钮，开始游戏, 你准备完毕, 游戏开始了, bob被选中了呦！！！\n题目是：唱首歌, "
                + "你鄙视了bob,bob人气-1, 惩罚已完成, 你取消了准备, 你取消了游戏]", texts("r1").toString());
        // A system message is appended as the ninth line, at index 8.
        GameMultiUtil.showSystemMsg("房间已解散", "true8_1", "r1", null);
        assertEquals("房间已解散", texts("r1").get(8));
    }

    @Test
    public void receivedCommandsAreSavedAsTheirText() {
        EMMessage prepare = received(GameMultiUtil.ACTION_GAME_PREPARE);
        prepare.setAttribute(GameMultiUtil.MESSAGE_ATTR_GAMETYPE, "经典模式");
        // Only this save passes a callback, which gives the single counted success below.
        GameMultiUtil.saveMsg(prepare, counter);
        GameMultiUtil.saveMsg(received(GameMultiUtil.ACTION_GAME_READY), null);
        EMMessage appraisal = received(GameMultiUtil.ACTION_GAME_APPRAISAL);
        // The selected id is the signed-in true8_1, so the appraisal line is written as addressed
        // to the local user.
        appraisal.setAttribute(GameMultiUtil.MESSAGE_ATTR_SELECTED_ID, "true8_1");
        appraisal.setAttribute(GameMultiUtil.MESSAGE_ATTR_GAME_SRESULT, 1);
        GameMultiUtil.saveMsg(appraisal, null);
        EMMessage cancel = received(GameMultiUtil.ACTION_GAME_CANCEL);
        cancel.setAttribute(GameMultiUtil.MESSAGE_ATTR_IS_CANCEL_GAME, true);
        GameMultiUtil.saveMsg(cancel, null);
        // An unknown state is still stored, as an empty line, and still passes isGameMsg in
        // texts().
        GameMultiUtil.saveMsg(received("action_unknown"), null);
        assertEquals(1, callbacks);
        assertEquals("[经典模式”真心话大冒险要开始了，请点击准备, bob准备完毕, bob鄙视了你,你的人气-1, bob取消了游戏, ]",
                texts("r2").toString());
        // A plain text message built without any game attribute must not count as a game message.
        assertFalse(GameMultiUtil.isGameMsg(EMMessage.createTxtSendMessage("你好", "r2")));
    }
}
