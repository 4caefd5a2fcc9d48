// Stand-in for the Baidu auto-update SDK's CPCheckUpdateCallback: receives an update check result.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall installInfo);
}
