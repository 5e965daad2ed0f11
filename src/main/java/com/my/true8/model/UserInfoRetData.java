/*
 * Single-user response holding one UserDetailInfo under the JSON key uinfo.
 */
package com.my.true8.model;

public class UserInfoRetData extends BaseRetData {
    private UserDetailInfo uinfo;

    public UserDetailInfo getUinfo() {
        return uinfo;
    }
}
