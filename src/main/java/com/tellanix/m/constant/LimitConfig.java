package com.tellanix.m.constant;

public class LimitConfig {

    // 列表页显示记录数量
    public static int pageSize = 40;

    // 屏幕宽度(px)，BaseApplication 启动时按屏幕设置；对话框和卡片宽度由它算出
    public static int screenWidth = 300;
    /**
     * Screen height in px, set with screenWidth by BaseApplication at start; both are public
     * mutable statics, so one assignment changes them everywhere.
     */
    public static int screenHeight = 800;

    // 请求重试次数
    public static int maxRetry = 0;

    // 放大倍率
    public static float scaleFactor = 1;
}
