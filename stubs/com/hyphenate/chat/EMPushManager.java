// Stand-in for the Hyphenate IM SDK's EMPushManager: in-process, no network.
package com.hyphenate.chat;

public class EMPushManager {
    private String pushNickname;

    public boolean updatePushNickname(String nick) {
        pushNickname = nick;
        return true;
    }
}
