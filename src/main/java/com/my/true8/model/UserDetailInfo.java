package com.my.true8.model;

/**
 * user/getmsg 返回的用户信息
 */
public class UserDetailInfo extends UserBaseInfo {
}
