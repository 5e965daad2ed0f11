/*
 * Process-wide login state and constants in static fields. uid and uhash are written at login and
 * read when requests are signed. isLogin treats a null or empty uid as logged out.
 */
package com.my.true8.model;

import java.security.MessageDigest;

/**
 * 全局常量与登录状态
 */
public class ConstantValue {
    //当前登录用户, 未登录时为空
    public static String uid = "";
    public static String uhash = "";

    //环信账号前缀: 环信用户名 = PREFIX + uid
    public static final String PREFIX = "true8_";

    //接口地址, HttpWrapper 在其后拼接 "&c=..&a=.."; 指向本机的应用服务器
    public static final String BASE_URL = "http://127.0.0.1:8765/api.php?v=1";

    //广告
    public static final String APPID = "1105577345";
    public static final String ListBannerPosID = "5070518456341652";
    public static final int REFRESH_DURATION = 30;

    public static boolean isLogin() {
        return uid != null && !uid.isEmpty();
    }

    /**
     * 接口签名: md5(c + a + uhash), 服务器用登录时发给该用户的 uhash 校验
     */
    public static String getToken(String c, String a) {
        try {
            // For c "upost" and a "detail", the hashed input is "upostdetail" followed by uhash,
            // encoded as UTF-8.
            byte[] digest = MessageDigest.getInstance("MD5").digest((c + a + uhash).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the 16-byte digest gives a
                // 32-character token. A byte of -1 prints as "ff".
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (Exception e) {
            // Wrapped as an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
