/*
 * User list response with a lookup by uid over the parsed list.
 */
package com.my.true8.model;

import java.util.List;

public class UserInfoListRetData extends BaseRetData {
    private List<UserBaseInfo> uinfos;

    public List<UserBaseInfo> getUinfos() {
        return uinfos;
    }

    //按 uid 查找, 没有时返回 null
    public UserBaseInfo findData(String uid) {
        if (uinfos != null) {
            for (UserBaseInfo info : uinfos) {
                // A linear scan that returns the first match. Every entry needs a non-null uid,
                // because equals is called on it.
                if (info.getUid().equals(uid)) {
                    return info;
                }
            }
        }
        return null;
    }
}
