// Stand-in for the Baidu auto-update SDK's AppUpdateInfoForInstall: an already downloaded newer
// package. The stand-in's update service never has one.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

    private String installPath;

    public String getInstallPath() {
        return installPath;
    }
}
