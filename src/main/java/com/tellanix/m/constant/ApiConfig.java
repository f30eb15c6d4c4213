/*
 * Holds the server base address and shared key strings as statics; all but welcomeCountKey are
 * non-final, so one assignment changes them for every reader.
 */
package com.tellanix.m.constant;

import com.tellanix.m.base.application.BaseApplication;

public class ApiConfig {

    public static String baseUrl = "https://m.portal.example:443/";

    // 验证码
    public static String verifyCodeKey = "verifyCodeNew";

    // 图片验证码
    public static String imageCodeKey = "imageCode";

    // 加密信息
    public static String ciphertextKey = "ciphertext";

    // 加密信息key
    public static String encryptedKey = "ciphertext";

    public static String checkLoginCode = "ts010107";

    // 欢迎页计数保存key
    public static final String welcomeCountKey = "welcomecount" + BaseApplication.APP_NAME;

}
