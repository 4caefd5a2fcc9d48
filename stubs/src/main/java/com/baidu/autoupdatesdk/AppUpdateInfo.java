// Stand-in for the Baidu auto-update SDK's AppUpdateInfo: a newer version on offer, as the
// stand-in's update service publishes it (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private String appVersionName;
    private int appVersionCode;

    AppUpdateInfo(String appVersionName, int appVersionCode) {
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }
}
