/*
 * Chat user whose username is fixed at construction. Nickname and avatar are filled in later
 * through their setters.
 */
package com.my.true8.domain;

/**
 * 环信用户: 用户名为环信账号 (PREFIX + uid), 昵称与头像来自应用服务器
 */
public class EaseUser {
    private String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
