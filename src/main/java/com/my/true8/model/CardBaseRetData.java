/*
 * Topic list response that adds the list of cards and the nextpage flag to the inherited error
 * fields.
 */
package com.my.true8.model;

import java.util.List;

/**
 * 话题列表; nextpage 为 1 表示还有下一页
 */
public class CardBaseRetData extends BaseRetData {
    private List<CardBrief> data;
    private int nextpage;

    public List<CardBrief> getData() {
        return data;
    }

    public int getNextpage() {
        return nextpage;
    }
}
