// Stand-in for the Umeng push SDK's PushAgent: in-process, no network. Aliases are kept in
// memory per alias type; callbacks run synchronously.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    private final Map<String, Set<String>> aliases = new HashMap<>();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Success is always reported once the alias is stored in memory; Umeng registers aliases with
     * its server.
     */
    public void addAlias(String alias, String aliasType, UTrack.ICallBack cb) {
        synchronized (this) {
            Set<String> set = aliases.get(aliasType);
            if (set == null) {
                set = new HashSet<>();
                aliases.put(aliasType, set);
            }
            set.add(alias);
        }
        cb.onMessage(true, "alias added");
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack cb) {
        boolean removed;
        synchronized (this) {
            Set<String> set = aliases.get(aliasType);
            removed = set != null && set.remove(alias);
        }
        cb.onMessage(removed, removed ? "alias removed" : "alias " + alias + " of type " + aliasType + " not found");
    }
}
