/*
 * Mutable holder for one question. Its type is kept as text, such as "1" or "2", although the
 * database column is an INTEGER.
 */
package com.my.true8.model;

/**
 * 题库中的一道题, type: "1" 真心话, "2" 大冒险
 */
public class QuestionData {
    private String id;
    private String content;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
