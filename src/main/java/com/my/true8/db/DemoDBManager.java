package com.my.true8.db;

/**
 * 环信用户数据库管理. 本应用的用户资料只缓存在内存 (LocalUserInfoManager),
 * 没有按用户打开的数据库, 登录前 closeDB 无需关闭任何东西.
 */
public class DemoDBManager {
    private static final DemoDBManager dbMgr = new DemoDBManager();

    public static DemoDBManager getInstance() {
        return dbMgr;
    }

    public synchronized void closeDB() {
    }
}
