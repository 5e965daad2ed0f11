// Stand-in for the Hyphenate IM SDK's EMChatRoomManager: in-process, no network. Rooms live in
// memory in creation order; callbacks run synchronously on the caller's thread.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final Map<String, EMChatRoom> rooms = new LinkedHashMap<>();
    /** Iteration works on a snapshot, so listeners may add or remove themselves meanwhile. */
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();
    private long lastId;

    /** welcomeMessage and members are not used. */
    public EMChatRoom createChatRoom(String subject, String description, String welcomeMessage,
            int maxUserCount, List<String> members) throws HyphenateException {
        return createChatRoomAs(EMClient.getInstance().getCurrentUser(), subject, description, maxUserCount);
    }

    /** Stand-in only: what the app server does through the IM's server API. */
    public synchronized EMChatRoom createChatRoomAs(String owner, String subject, String description,
            int maxUserCount) throws HyphenateException {
        if (TextUtils.isEmpty(owner) || TextUtils.isEmpty(subject)) {
            throw new HyphenateException(EMClient.ERR_INVALID_ARG, "owner and subject must not be empty");
        }
        EMChatRoom room = new EMChatRoom(String.valueOf(++lastId), subject, description, owner, maxUserCount);
        rooms.put(room.getId(), room);
        return room;
    }

    public synchronized List<EMChatRoom> getAllChatRooms() {
        return new ArrayList<>(rooms.values());
    }

    public synchronized EMChatRoom getChatRoom(String roomId) {
        return rooms.get(roomId);
    }

    /**
     * Pages come from this process's in-memory rooms rather than a server, and room IDs are local
     * counters.
     */
    public synchronized EMPageResult<EMChatRoom> fetchPublicChatRoomsFromServer(int pageNum, int pageSize)
            throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser().isEmpty()) {
            throw new HyphenateException(EMClient.ERR_NOT_LOGGED_IN, "not logged in");
        }
        List<EMChatRoom> all = new ArrayList<>(rooms.values());
        int from = Math.min((Math.max(pageNum, 1) - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        int pageCount = (all.size() + pageSize - 1) / pageSize;
        return new EMPageResult<>(new ArrayList<>(all.subList(from, to)), pageCount);
    }

    /**
     * Joining never checks maxUsers, so a full room still admits the user, unlike the SDK, whose
     * server refuses a full room.
     */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> cb) {
        String me = EMClient.getInstance().getCurrentUser();
        EMChatRoom room;
        synchronized (this) {
            room = rooms.get(roomId);
            if (room != null && !me.isEmpty() && !me.equals(room.getOwner())) {
                room.members.add(me);
            }
        }
        if (room == null) {
            cb.onError(EMClient.ERR_NOT_FOUND, "chat room " + roomId + " does not exist");
        } else if (me.isEmpty()) {
            cb.onError(EMClient.ERR_NOT_LOGGED_IN, "not logged in");
        } else {
            cb.onSuccess(room);
        }
    }

    public synchronized void leaveChatRoom(String roomId) {
        EMChatRoom room = rooms.get(roomId);
        if (room != null) {
            room.members.remove(EMClient.getInstance().getCurrentUser());
        }
    }

    /**
     * Any caller may destroy any room here, whereas the SDK lets only the room owner do this.
     */
    public void destroyChatRoom(String roomId) throws HyphenateException {
        EMChatRoom room;
        synchronized (this) {
            room = rooms.remove(roomId);
        }
        if (room == null) {
            throw new HyphenateException(EMClient.ERR_NOT_FOUND, "chat room " + roomId + " does not exist");
        }
        EMClient.getInstance().chatManager().removeConversation(roomId);
        for (EMChatRoomChangeListener l : listeners) {
            l.onChatRoomDestroyed(roomId, room.getName());
        }
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener l) {
        listeners.add(l);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener l) {
        listeners.remove(l);
    }
}
