package com.obrinor.gps.service;

/**
 * 新消息轮询的进程内状态
 */
public class AppState {
    /**
     * 为 true 时 PushMsgService 启动后不开始轮询
     */
    public static boolean pollSuspended;

    // 各类新消息是否已发过通知
    public static boolean likeNotified;
    public static boolean noteNotified;
    public static boolean pmNotified;
    public static boolean resNotified;
}
