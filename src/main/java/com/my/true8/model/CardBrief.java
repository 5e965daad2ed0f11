/*
 * Topic card parsed from JSON. Every field is a string except the attachment list and the isAd
 * flag, so ids, reply counts and times arrive and are returned as text. Only getters exist, so
 * values come solely from deserialization.
 */
package com.my.true8.model;

import java.util.List;

/**
 * 话题卡片; topped 不为 "0" 表示置顶, created_usergender "1" 为女, isAd 表示该行带广告条
 */
public class CardBrief {
    private String tid;
    private String subject;
    private String content;
    private String topped;
    private String replies;
    private String created_userid;
    private String created_username;
    private String created_useravatar;
    private String created_usergender;
    private String created_time;
    /**
     * Null when the JSON has no attaches key, because Gson leaves missing fields at their
     * defaults.
     */
    private List<String> attaches;
    /**
     * Gson uses the field name as the JSON key, so the flag is read from a key named isAd and is
     * false when that key is absent.
     */
    private boolean isAd;

    public String getTid() {
        return tid;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getTopped() {
        return topped;
    }

    public String getReplies() {
        return replies;
    }

    public String getCreated_userid() {
        return created_userid;
    }

    public String getCreated_username() {
        return created_username;
    }

    public String getCreated_useravatar() {
        return created_useravatar;
    }

    public String getCreated_usergender() {
        return created_usergender;
    }

    public String getCreated_time() {
        return created_time;
    }

    public List<String> getAttaches() {
        return attaches;
    }

    public boolean isAd() {
        return isAd;
    }
}
