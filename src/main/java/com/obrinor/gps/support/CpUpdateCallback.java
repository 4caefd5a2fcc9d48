/*
 * Routes the result of an update check. If both arguments are null, the caller's callback gets
 * false. An install-ready package gets true and is then installed. Otherwise the SDK's update UI
 * is shown, and UiUpdateCallback reports true once that finishes.
 */
package com.obrinor.gps.support;

import android.content.Context;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;

final class CpUpdateCallback implements CPCheckUpdateCallback {
    final Context context;
    final AppHelper.UpdateCallback callback;

	CpUpdateCallback(AppHelper.UpdateCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

    @Override
    public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall installInfo) {
        if ((info == null) && (installInfo == null)) {
            if (callback != null) {
                callback.onCheckResult(false);
            }
        } else if (installInfo != null) {
			if (callback != null) {
				callback.onCheckResult(true);
			}
            // The caller is told true before the install is started, and even when no callback was
            // given the install still runs.
            BDAutoUpdateSDK.cpUpdateInstall(context, installInfo.getInstallPath());
        } else {
            BDAutoUpdateSDK.uiUpdateAction(context, new UiUpdateCallback(this));
        }
    }

}
