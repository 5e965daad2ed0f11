/*
 * Opens the chat room list screen against the local app server without logging in and prints what
 * it shows. That is the title, the fourth button's text, each room's name, owner and member count,
 * and the activity it started. The wait never sees its condition hold, so it runs the main looper
 * for the full five seconds before reading the screen.
 */
package com.my.true8;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.my.true8.model.ChatRoomDetailInfo;
import com.my.true8.ui.im.ChatRoomListNewActivity;
import com.my.true8.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/** The start: the host's part under Robolectric. Launches the launcher screen and prints it. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppServer.start();
        ChatRoomListNewActivity activity = Robolectric.buildActivity(ChatRoomListNewActivity.class).setup().get();
        TestSupport.until(() -> false);
        System.out.println("== " + ((TextView) activity.findViewById(R.id.tv_title)).getText()
                + " [" + ((TextView) activity.findViewById(R.id.tv_button4)).getText() + "]");
        // This is XListView's wrapping adapter, so its positions include the header and footer
        // rows.
        ListAdapter rows = ((XListView) activity.findViewById(R.id.lv_chatroom)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            // Header and footer rows were added with null data, so the type check skips them.
            if (row instanceof ChatRoomDetailInfo) {
                ChatRoomDetailInfo room = (ChatRoomDetailInfo) row;
                System.out.println(room.getName() + "  " + room.getOwnerName() + "  " + room.getAffiliations_count() + "人");
            }
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // null when the screen started nothing; logged out, it is expected to start LoginActivity.
        System.out.println("opens: " + (next == null ? "-" : next.getComponent().getShortClassName()));
        AppServer.stop();
    }
}
