/*
 * Basic user fields parsed from JSON. hxId has the only setter, so it is the one field that can be
 * filled in after parsing; uid, username and avatar are read-only.
 */
package com.my.true8.model;

/**
 * 用户基本信息; hxId 不由服务器返回, 由 LocalUserInfoManager 设置为 PREFIX + uid
 */
public class UserBaseInfo {
    private String uid;
    private String hxId;
    private String username;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
