// Stand-in for the Baidu auto-update SDK's AppUpdateInfo: a newer version on offer. The
// stand-in's update service never has one.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private String appVersionName;
    private int appVersionCode;

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }
}
