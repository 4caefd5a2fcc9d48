// Stand-in for the Baidu auto-update SDK's AppUpdateInfoForInstall: an already downloaded newer
// package, where the stand-in's update service says it lies (see BDAutoUpdateSDK).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

    private String installPath;

    AppUpdateInfoForInstall(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return installPath;
    }
}
