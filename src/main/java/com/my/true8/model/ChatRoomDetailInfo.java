/*
 * Chat room record parsed from the app server. Id, name, owner and member count come only from
 * JSON. ownerName and avatar are the only settable fields and stay null until set.
 */
package com.my.true8.model;

/**
 * 应用服务器返回的聊天室; ownerName 与 avatar 在查询群主信息后设置
 */
public class ChatRoomDetailInfo {
    private String id;
    private String name;
    private String owner;
    /**
     * Zero when the JSON omits it, since that is the int default.
     */
    private int affiliations_count;
    private String ownerName;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public int getAffiliations_count() {
        return affiliations_count;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
