/*
 * Drives the chat-room screens under Robolectric: it creates rooms through ChatRoomNewActivity,
 * chats in ChatRoomActivity, and checks the results against EMClient's chat-room manager, the
 * started intents, toasts and dialogs. ChatRoomActivity is opened with three extras: chatType 3,
 * the room id under "userId" and the owner's IM id under "ownerId". The create screen is expected
 * to put the same keys on the intent it starts. Tests that need a signed-in user call login first,
 * and the failure test starts AppServer itself.
 */
package com.my.true8.ui.im;

import static com.my.true8.TestSupport.login;
import static com.my.true8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.my.true8.R;
import com.my.true8.TestSupport;
import com.my.true8.view.im.EaseAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
    /**
     * Types the text into the message box and presses send, so each call takes the same path as a
     * user tap; an empty string checks that nothing is added.
     */
    private static void send(ChatRoomActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_message)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Reads the header, which the tests expect to show the room name.
     */
    private static String title(ChatRoomActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Confirming a name padded with spaces must finish the create screen and start
     * ChatRoomActivity for alice, whose IM id is true8_1; the new room's id comes back in the
     * userId extra.
     */
    @Test
    public void createdRoomOpensAsItsOwnerAndShowsInBothLists() throws Exception {
        login("alice", "alice123");
        ChatRoomNewActivity activity = Robolectric.buildActivity(ChatRoomNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_chat_room_name)).setText(" 周末局 ");
        activity.findViewById(R.id.btn_confirm).performClick();
        // The started intent is read only after the screen finishes, because the create path may
        // still be running when performClick returns.
        until(() -> activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("true8_1", intent.getStringExtra("ownerId"));
        EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(intent.getStringExtra("userId"));
        // The stored name is the trimmed input, so " 周末局 " becomes "周末局".
        assertEquals("周末局", room.getName());
        assertEquals("true8_1", room.getOwner());
        // The new room must also be the first entry of page 1, at 20 per page, of the public room
        // list, which is the second list in the test name.
        assertEquals(room, EMClient.getInstance().chatroomManager().fetchPublicChatRoomsFromServer(1, 20).getData().get(0));
    }

    /**
     * The save button is expected to take the same create-and-open path as confirm.
     */
    @Test
    public void saveCreatesTheRoomThroughImAndOpensIt() throws Exception {
        login("alice", "alice123");
        ChatRoomNewActivity activity = Robolectric.buildActivity(ChatRoomNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_chat_room_name)).setText("夜聊");
        activity.findViewById(R.id.btn_save).performClick();
        until(() -> activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("夜聊", EMClient.getInstance().chatroomManager().getChatRoom(intent.getStringExtra("userId")).getName());
    }

    @Test
    public void aRefusedOrFailedCreateClosesTheDialogAndSaysSo() throws Exception {
        AppServer.start(); // the IM is logged out, so the server refuses a room without owner
        ChatRoomNewActivity activity = Robolectric.buildActivity(ChatRoomNewActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_chat_room_name)).setText("夜聊");
        // There are two passes. The first reaches the running server, which refuses, and
        // AppServer.stop() at its end makes the second pass fail with no server at all; both must
        // end in a failure toast with the latest dialog closed.
        for (int i = 0; i < 2; i++) {
            // Clearing the toast record makes the wait below hold for this pass's own toast, not
            // the one from the pass before.
            ShadowToast.reset();
            activity.findViewById(R.id.btn_confirm).performClick();
            until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("房间创建失败"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            AppServer.stop();
        }
        // Neither failure may close the create screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyRoomNameShowsTheAlert() {
        // With no login and no server, an empty name must stop at a showing EaseAlertDialog, with
        // no activity started.
        ChatRoomNewActivity activity = Robolectric.buildActivity(ChatRoomNewActivity.class).setup().get();
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EaseAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void roomChatListsSentLinesAndTheOwnersBackDeletesTheRoom() throws Exception {
        login("alice", "alice123");
        EMChatRoom room = EMClient.getInstance().chatroomManager().createChatRoom("夜聊", "", "", 6, null);
        // chatType 3 with the room id and ownerId true8_1 opens the room as its owner, since alice
        // is the signed-in user.
        ChatRoomActivity activity = Robolectric.buildActivity(ChatRoomActivity.class, new Intent()
                .putExtra("chatType", 3).putExtra("userId", room.getId()).putExtra("ownerId", "true8_1")).setup().get();
        assertEquals("夜聊", title(activity));
        send(activity, "你好");
        // The empty send in between must add no line, so the list holds 2 entries, each written as
        // sender name, colon and text.
        send(activity, "");
        send(activity, "再见");
        ListView messages = (ListView) activity.findViewById(R.id.lv_messages);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("alice: 你好", messages.getAdapter().getItem(0));
        assertEquals("alice: 再见", messages.getAdapter().getItem(1));

        // Back from the owner must finish the screen and delete the room; the deletion is awaited
        // because it may complete after onBackPressed returns.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        until(() -> EMClient.getInstance().chatroomManager().getChatRoom(room.getId()) == null);
        assertNull(EMClient.getInstance().chatroomManager().getChatRoom(room.getId()));
    }

    @Test
    public void memberLeavesTheRoomOnBackAndAMissingRoomShowsAToast() throws Exception {
        // Bob signs in while true8_1 owns the room, so the screen opens him as a plain member.
        login("bob", "bob123");
        EMChatRoom room = EMClient.getInstance().chatroomManager().createChatRoomAs("true8_1", "夜聊", "", 6);
        ChatRoomActivity activity = Robolectric.buildActivity(ChatRoomActivity.class, new Intent()
                .putExtra("chatType", 3).putExtra("userId", room.getId()).putExtra("ownerId", "true8_1")).setup().get();
        // Opening the room is expected to have joined bob, giving a count of 1; back must make him
        // leave, giving 0, while the room itself survives.
        assertEquals(1, room.getMemberCount());
        activity.onBackPressed();
        // The count is read only after settle, as the leave started by back need not be done when
        // onBackPressed returns.
        TestSupport.settle();
        assertEquals(0, room.getMemberCount());
        assertEquals(room, EMClient.getInstance().chatroomManager().getChatRoom(room.getId()));

        // An id with no room and no ownerId must not open a chat, but must show the not-found
        // toast naming that id.
        Robolectric.buildActivity(ChatRoomActivity.class, new Intent().putExtra("chatType", 3).putExtra("userId", "404")).setup();
        assertEquals("chat room 404 does not exist", ShadowToast.getTextOfLatestToast());
    }
}
