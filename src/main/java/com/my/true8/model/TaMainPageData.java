/*
 * Profile page response that wraps one UserDetailPlus under the JSON key info.
 */
package com.my.true8.model;

public class TaMainPageData extends BaseRetData {
    private UserDetailPlus info;

    public UserDetailPlus getInfo() {
        return info;
    }
}
