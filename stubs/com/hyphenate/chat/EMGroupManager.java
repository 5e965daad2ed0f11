// Stand-in for the Hyphenate IM SDK's EMGroupManager: in-process, no network, no groups.
package com.hyphenate.chat;

public class EMGroupManager {
    /** There are no groups, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
