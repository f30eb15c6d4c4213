package com.tellanix.m.constant;

public class LimitConfig {

    // 列表页显示记录数量
    public static int pageSize = 40;

    // 接口超时时间
    public static int shortTimeout = 300;
    /**
     * Uses the same unit as shortTimeout; both are public mutable statics, so one assignment
     * changes them everywhere.
     */
    public static int longTimeout = 800;

    // 请求重试次数
    public static int maxRetry = 0;

    // 放大倍率
    public static float scaleFactor = 1;
}
