/*
 * Calls ChatInfoUtil's user and room lookups against a running AppServer and checks what each one
 * hands to its callback. Every call gets into(box) as its callback, and answer() takes the
 * delivered value out of box, so the calls are checked one at a time. A lookup that should deliver
 * nothing is checked by settling and then finding box still empty.
 */
package com.my.true8.util;

import static com.my.true8.TestSupport.into;
import static com.my.true8.TestSupport.settle;
import static com.my.true8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.my.true8.domain.EaseUser;
import com.my.true8.model.UserDetailInfo;
import com.my.true8.model.UserInfoListRetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChatInfoUtilTest {
    /**
     * One-slot holder for the latest callback value; null means nothing has arrived yet.
     */
    private final Object[] box = new Object[1];

    @Before
    public void startServer() throws Exception {
        AppServer.start();
    }

    /**
     * Holds until a value arrives, then clears the slot so that the next call cannot read a stale
     * value.
     */
    private Object answer() throws Exception {
        until(() -> box[0] != null);
        Object result = box[0];
        box[0] = null;
        return result;
    }

    @Test
    public void userLookupsAnswerFromTheServer() throws Exception {
        ChatInfoUtil.getUserDetailInfo("2", into(box));
        assertEquals("bob", ((UserDetailInfo) answer()).getUsername());
        ChatInfoUtil.getUserStatus("3", into(box));
        assertEquals("carol", ((UserDetailInfo) answer()).getUsername());
        EaseUser user = new EaseUser("true8_1");
        ChatInfoUtil.getUserDetailInfo(user, into(box));
        assertSame(user, answer());

        // The list must be mutable because getUsersDetailInfoByHxId is expected to rewrite it in
        // place, turning true8_1 and true8_2 into 1 and 2.
        List<String> hxIds = new ArrayList<>(Arrays.asList("true8_1", "true8_2"));
        ChatInfoUtil.getUsersDetailInfoByHxId(hxIds, into(box));
        assertEquals("bob", ((UserInfoListRetData) answer()).findData("2").getUsername());
        assertEquals("[1, 2]", hxIds.toString());
        // Only user 3 is expected back, since id 9 has no server record and is skipped.
        ChatInfoUtil.getUsersDetailInfoById("true8_3,true8_9", into(box));
        assertEquals(1, ((UserInfoListRetData) answer()).getUinfos().size());
        ChatInfoUtil.getUsersDetailInfo(Collections.singletonList(new EaseUser("true8_2")), into(box));
        assertEquals("true8_2", ((List<EaseUser>) answer()).get(0).getUsername());

        // An unknown user must leave the slot empty after settling.
        ChatInfoUtil.getUserDetailInfo("9", into(box));
        settle();
        assertNull(box[0]);
    }

    @Test
    public void roomCallsListAndDeleteTheImRooms() throws Exception {
        // The login callback is ignored here; the room below is created while true8_1 is signed
        // in.
        EMClient.getInstance().login("true8_1", "alice123", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        EMChatRoom room = EMClient.getInstance().chatroomManager().createChatRoom("夜聊", "", "", 6, null);
        ChatInfoUtil.getAllChatroom(null, into(box));
        assertEquals(room.getId(), ((GetAllChatroomRsp) answer()).getData().get(0).getId());
        ChatInfoUtil.delRoom(room.getId(), into(box));
        answer();
        assertNull(EMClient.getInstance().chatroomManager().getChatRoom(room.getId()));
        // Deleting the same id a second time must leave the slot empty, since that room no longer
        // exists.
        ChatInfoUtil.delRoom(room.getId(), into(box));
        settle();
        assertNull(box[0]);
    }
}
