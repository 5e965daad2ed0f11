// Stand-in for the Hyphenate IM SDK's EMContactManager: in-process, no network. Contacts are
// kept per logged-in user; callbacks run synchronously.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private final Map<String, Set<String>> contacts = new HashMap<>();

    private Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) {
            set = new LinkedHashSet<>();
            contacts.put(user, set);
        }
        return set;
    }

    public void aysncGetAllContactsFromServer(EMValueCallBack<List<String>> cb) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me.isEmpty()) {
            cb.onError(EMClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<String> list;
        synchronized (this) {
            list = new ArrayList<>(contactsOf(me));
        }
        cb.onSuccess(list);
    }

    /**
     * The user is added at once and the reason is ignored, whereas the SDK sends a contact request
     * that the other user must accept.
     */
    public void aysncAddContact(String username, String reason, EMCallBack cb) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me.isEmpty()) {
            cb.onError(EMClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (me.equals(username)) {
            cb.onError(EMClient.ERR_INVALID_ARG, "cannot add yourself as a contact");
            return;
        }
        synchronized (this) {
            contactsOf(me).add(username);
        }
        cb.onSuccess();
    }

    public void aysncDeleteContact(String username, EMCallBack cb) {
        String me = EMClient.getInstance().getCurrentUser();
        boolean removed;
        synchronized (this) {
            Set<String> set = contacts.get(me);
            removed = set != null && set.remove(username);
        }
        if (removed) {
            cb.onSuccess();
        } else {
            cb.onError(EMClient.ERR_NOT_FOUND, username + " is not a contact");
        }
    }
}
