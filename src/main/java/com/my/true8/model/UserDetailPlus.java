/*
 * Profile page details layered on UserDetailInfo and UserBaseInfo, so one object carries uid, name
 * and avatar plus gender, last visit, profile text and counters. Counters such as postnum and
 * praisednum are strings and must be parsed before any arithmetic. A missing key makes its getter
 * return null.
 */
package com.my.true8.model;

/**
 * 个人主页信息 (u/run); 全部为字符串, 直接显示
 */
public class UserDetailPlus extends UserDetailInfo {
    private String gender;
    private String lastvisit;
    private String profile;
    private String postnum;
    private String popularity;
    private String userlv;
    private String praisednum;
    private String despisenum;
    private String escapenum;

    public String getGender() {
        return gender;
    }

    public String getLastvisit() {
        return lastvisit;
    }

    public String getProfile() {
        return profile;
    }

    public String getPostnum() {
        return postnum;
    }

    public String getPopularity() {
        return popularity;
    }

    public String getUserlv() {
        return userlv;
    }

    public String getPraisednum() {
        return praisednum;
    }

    public String getDespisenum() {
        return despisenum;
    }

    public String getEscapenum() {
        return escapenum;
    }
}
