/*
 * Tests the two chat room list screens. ChatRoomListActivity pages rooms from the IM client twenty
 * at a time. ChatRoomListNewActivity loads rooms from the app server with owner names and member
 * counts. Both are checked for opening a room, joining by id, reloading after a room is destroyed,
 * and resetting reused row views. A last test checks the logged-out path that sends the user to
 * login.
 */
package com.my.true8.ui.im;

import static com.my.true8.TestSupport.login;
import static com.my.true8.TestSupport.rows;
import static com.my.true8.TestSupport.settle;
import static com.my.true8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.my.true8.R;
import com.my.true8.model.ChatRoomDetailInfo;
import com.my.true8.model.im.ChatRoomInfo;
import com.my.true8.ui.LoginActivity;
import com.my.true8.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomListTest {
    /**
     * Creates rooms through the IM client as the logged-in user, named 房间0, 房间1 and so on in
     * creation order.
     */
    private static List<EMChatRoom> createRooms(int count) throws Exception {
        List<EMChatRoom> rooms = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rooms.add(EMClient.getInstance().chatroomManager().createChatRoom("房间" + i, "", "", 6, null));
        }
        return rooms;
    }

    /**
     * A room opens as ChatRoomActivity with chatType 3 and the room id as userId.
     * getNextStartedActivity consumes the intent, so each call checks the next one.
     */
    private static void assertOpensRoom(Activity activity, String roomId) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("chatType", 0));
        assertEquals(roomId, intent.getStringExtra("userId"));
    }

    /** A row that showed another room's avatar gets the default back for a room without one. */
    private static void assertRecycledRowDropsTheAvatar(ListAdapter adapter, ListView list) {
        // Puts another drawable on the avatar, then rebinds the same view to a room without one;
        // the adapter must reset it to the default icon.
        View row = adapter.getView(0, null, list);
        ImageView avatar = (ImageView) row.findViewById(R.id.iv_avatar);
        avatar.setImageResource(R.mipmap.ic_woman);
        adapter.getView(0, row, list);
        assertEquals(R.mipmap.defultico, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imListPagesRoomsWithOwnerNamesAndOpensThem() throws Exception {
        login("alice", "alice123");
        List<EMChatRoom> rooms = createRooms(21);
        ChatRoomListActivity activity = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        XListView list = (XListView) activity.findViewById(R.id.lv_chatroom);
        // With 21 rooms and pages of 20, the first load shows 20 rows and load more brings the
        // last one.
        until(() -> rows(list).getCount() == 20);
        assertEquals("alice", ((ChatRoomInfo) rows(list).getItem(0)).getOwnerName());

        activity.onLoadMore();
        until(() -> rows(list).getCount() == 21);
        // settle gives any extra page time to arrive, so the count must still be 21 afterwards.
        settle();
        assertEquals(21, rows(list).getCount());
        assertEquals("房间20", ((ChatRoomInfo) rows(list).getItem(20)).getEmChatRoom().getName());

        assertRecycledRowDropsTheAvatar(rows(list), list);
        // Position 1 is the first room because of the header. peek leaves the intent in place, so
        // its owner extra true8_1 can be checked before assertOpensRoom consumes it.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals("true8_1", intent.getStringExtra("ownerId"));
        assertOpensRoom(activity, rooms.get(0).getId());
        // A row's join button opens that row's room without any list click.
        rows(list).getView(2, null, list).findViewById(R.id.tv_add_room).performClick();
        assertOpensRoom(activity, rooms.get(2).getId());
        activity.joinChatRoom(rooms.get(3).getId());
        assertOpensRoom(activity, rooms.get(3).getId());
        // Joining an unknown id shows the IM error text as a toast.
        activity.joinChatRoom("404");
        settle();
        assertEquals("chat room 404 does not exist", ShadowToast.getTextOfLatestToast());

        // Destroying a room through the IM client makes the screen reload, so 房间1 becomes the
        // first row and the count drops back to 20.
        EMClient.getInstance().chatroomManager().destroyChatRoom(rooms.get(0).getId());
        until(() -> rows(list).getCount() == 20);
        settle();
        assertEquals(20, rows(list).getCount());
        assertEquals("房间1", ((ChatRoomInfo) rows(list).getItem(0)).getEmChatRoom().getName());
    }

    @Test
    public void serverListShowsRoomsAndReloadsWhenOneIsDestroyed() throws Exception {
        login("alice", "alice123");
        List<EMChatRoom> rooms = createRooms(2);
        ChatRoomListNewActivity activity = Robolectric.buildActivity(ChatRoomListNewActivity.class).setup().get();
        XListView list = (XListView) activity.findViewById(R.id.lv_chatroom);
        // Waits on the second row's owner name as well as the row count.
        until(() -> rows(list).getCount() == 2 && "alice".equals(((ChatRoomDetailInfo) rows(list).getItem(1)).getOwnerName()));
        ListAdapter adapter = rows(list);
        assertEquals("1", ((TextView) adapter.getView(0, null, list).findViewById(R.id.tv_member_count)).getText().toString());
        assertRecycledRowDropsTheAvatar(adapter, list);

        // List position 2 is adapter row 1 after the header, so it opens the second room.
        list.performItemClick(null, 2, 0);
        assertOpensRoom(activity, rooms.get(1).getId());
        adapter.getView(0, null, list).findViewById(R.id.tv_add_room).performClick();
        assertOpensRoom(activity, rooms.get(0).getId());

        // Both rooms fit on one page, so load more adds nothing.
        activity.onLoadMore();
        settle();
        assertEquals(2, rows(list).getCount());
        EMClient.getInstance().chatroomManager().destroyChatRoom(rooms.get(0).getId());
        until(() -> rows(list).getCount() == 1);
        assertEquals(rooms.get(1).getId(), ((ChatRoomDetailInfo) rows(list).getItem(0)).getId());

        settle();
        // Once the last room is gone, the reload finds none and shows the no-more toast, and the
        // list keeps only the header and footer rows.
        EMClient.getInstance().chatroomManager().destroyChatRoom(rooms.get(1).getId());
        until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
    }

    @Test
    public void emptyServerListSaysNoMore() throws Exception {
        login("alice", "alice123");
        Robolectric.buildActivity(ChatRoomListNewActivity.class).setup();
        until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutListsOpenLoginAndTheCreateButtonAsksForIt() {
        // Runs the same checks on both screens without a login. Each starts LoginActivity with
        // type 1 on creation, and the create button only toasts that a login is needed and starts
        // nothing.
        for (Class<? extends Activity> screen : new Class[]{ChatRoomListActivity.class, ChatRoomListNewActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("type", 0));
            activity.findViewById(R.id.tv_button4).performClick();
            assertEquals("该功能需要登录，请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
