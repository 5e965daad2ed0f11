/*
 * Response whose data is a string-keyed map; callers cast each value, as LoginActivity does for
 * uid.
 */
package com.my.true8.ui.im;

import com.my.true8.model.BaseRetData;

import java.util.Map;

/**
 * 返回的 data 为键值表, 如创建房间后的 "id"
 */
public class QueryFriendsStatusRetData extends BaseRetData {
    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
