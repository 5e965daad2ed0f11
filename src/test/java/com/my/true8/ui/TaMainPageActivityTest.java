/*
 * Tests the user profile screen while logged in as alice (uid 1). It covers fields loaded from the
 * server for bob (2) and carol (3), and the friend button's request and removal cycle checked
 * against the IM contact list. It also covers opening that user's topics and a chat, refusing to
 * befriend oneself, and the server's message for a stale token.
 */
package com.my.true8.ui;

import static com.my.true8.TestSupport.login;
import static com.my.true8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.my.true8.R;
import com.my.true8.model.ConstantValue;
import com.my.true8.ui.im.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaMainPageActivityTest {
    private static TaMainPageActivity open(String spaceuid) {
        return Robolectric.buildActivity(TaMainPageActivity.class, new Intent().putExtra("spaceuid", spaceuid)).setup().get();
    }

    private static String text(TaMainPageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The list is returned without waiting, so it holds contacts only if the callback ran during
     * the call.
     */
    private static List<String> contacts() {
        final List<String> result = new ArrayList<>();
        EMClient.getInstance().contactManager().aysncGetAllContactsFromServer(new com.hyphenate.EMValueCallBack<List<String>>() {
            public void onSuccess(List<String> value) {
                result.addAll(value);
            }

            public void onError(int error, String errorMsg) {
            }
        });
        return result;
    }

    @Test
    public void profileShowsTheServersFieldsAndOpensTopicsAndChat() throws Exception {
        login("alice", "alice123");
        TaMainPageActivity activity = open("2");
        until(() -> "bob".equals(text(activity, R.id.tv_username)));
        // The fields come straight from bob's profile: 11 topics, his intro, then popularity,
        // rank, praises, despises and escapes in that order.
        assertEquals("11条", text(activity, R.id.tv_post_num));
        assertEquals("只选大冒险", text(activity, R.id.tv_intro));
        assertEquals("7 2 3 2 1", text(activity, R.id.tv_popularity) + " " + text(activity, R.id.tv_rank) + " "
                + text(activity, R.id.tv_praise_num) + " " + text(activity, R.id.tv_despise_num) + " " + text(activity, R.id.tv_escape_num));
        TextView username = (TextView) activity.findViewById(R.id.tv_username);
        // The right-hand compound drawable shows gender, and bob gets the male icon.
        assertEquals(R.mipmap.ic_man, shadowOf(username.getCompoundDrawables()[2]).getCreatedFromResId());

        Button friend = (Button) activity.findViewById(R.id.btn_change_friend_state);
        // The first click sends a request: the label changes at once, and true8_2 is now in the IM
        // contact list.
        friend.performClick();
        assertEquals("等待对方通过", friend.getText().toString());
        assertEquals("[true8_2]", contacts().toString());
        // The second click removes the contact. The label resets only after the reply, so the test
        // waits for it.
        friend.performClick();
        until(() -> "加好友".equals(friend.getText().toString()));
        assertEquals(View.VISIBLE, friend.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_send_msg).getVisibility());
        assertEquals("[]", contacts().toString());

        activity.findViewById(R.id.tv_post_num).performClick();
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("spaceuid"));
        // performClick runs the listener even on a GONE button, so the chat intent is still
        // produced.
        activity.findViewById(R.id.btn_send_msg).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        ChatRoomActivity chatActivity = Robolectric.buildActivity(ChatRoomActivity.class, chat).setup().get();
        assertEquals("bob", ((TextView) chatActivity.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) chatActivity.findViewById(R.id.et_message)).setText("在吗");
        chatActivity.findViewById(R.id.btn_send).performClick();
        // The chat title comes from the nick extra, and the sent text is stored in the
        // conversation keyed by true8_2.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("true8_2").getAllMessages().size());
    }

    @Test
    public void aFriendGetsTheSendButton() throws Exception {
        login("alice", "alice123");
        TaMainPageActivity first = open("3");
        until(() -> "carol".equals(text(first, R.id.tv_username)));
        // After befriending carol, a new profile screen shows her as a contact: the send button
        // appears, the friend button is hidden, and she gets the female icon.
        first.findViewById(R.id.btn_change_friend_state).performClick();
        TaMainPageActivity activity = open("3");
        until(() -> activity.findViewById(R.id.btn_send_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_change_friend_state).getVisibility());
        assertEquals(R.mipmap.ic_woman, shadowOf(((TextView) activity.findViewById(R.id.tv_username))
                .getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void addingYourselfIsRefusedAndAWrongTokenShowsTheServersMessage() throws Exception {
        login("alice", "alice123");
        TaMainPageActivity self = open("1");
        until(() -> "alice".equals(text(self, R.id.tv_username)));
        // A request for one's own uid is refused with a toast, and no contact is added.
        self.findViewById(R.id.btn_change_friend_state).performClick();
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts().isEmpty());

        // A wrong token makes the server refuse the profile. Its error text is toasted as is, and
        // the friend button then leaves the contact list empty.
        ConstantValue.uhash = "stale";
        TaMainPageActivity refused = open("2");
        until(() -> "token错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("token错误", ShadowToast.getTextOfLatestToast());
        refused.findViewById(R.id.btn_change_friend_state).performClick();
        assertTrue(contacts().isEmpty());
    }
}
