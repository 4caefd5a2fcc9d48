/*
 * Holds run-time flags and values as public static fields, shared across the whole process. There
 * are no accessors or synchronization, so any class reads or writes them directly and nothing
 * checks that combinations of flags agree. Every boolean starts false and the numbers start at
 * zero, with one exception.
 */
package com.obrinor.gps.service;

/**
 * 运动服务与各界面共享的运行状态
 */
public class ServiceState {
    // 服务与运动状态
    public static boolean isRunning;
    public static boolean isRecording;
    public static boolean sporting;
    public static boolean needsRestore;
    public static boolean directFinish;

    // 暂停
    public static boolean paused;
    public static boolean autoPaused;
    public static boolean userPaused;

    // GPS与信号
    public static boolean gpsEnabled;
    public static boolean gpsAutoStart;
    public static boolean gpsLost;
    public static boolean gpsStopped;
    public static boolean satellitesFixed;
    public static boolean signalLost;
    public static boolean weakSignal;
    public static boolean searchRestarted;
    public static boolean skipBaiduLocation;
    public static float locationSpeed;

    // 心率与计步
    public static boolean useHeartrateDevice;
    public static int heartRate;
    public static int sportCount;

    // 前后台与屏幕
    public static boolean isBackground;
    public static boolean foreground;
    /**
     * The only field with a non-default start value; it reads true until something sets it
     * otherwise.
     */
    public static boolean screenInteractive = true;

    // 界面可见状态
    public static boolean pageVisible;
    public static boolean mapVisible;
    public static boolean mapFollowPaused;
    public static boolean goalUiVisible;
    public static boolean widgetUiVisible;
    public static boolean clockVisible;
    public static boolean lockScreenVisible;
    public static boolean mainActivityVisible;
    public static boolean messageOpen;
}
