// Stand-in for the Baidu auto-update SDK (its update service is not reachable): the version that
// the service publishes comes from standin.StandInSettings, sdk "autoupdate" (versionCode,
// versionName, installPath; or -Dstandin.autoupdate.<key>). A check answers on the main thread:
// a version code above the app's own gives its update info, and with installPath the downloaded
// package to install; none or an older one gives no update. The update UI shows the newer version
// in a dialog; installing hands the package to the system's installer.
package com.baidu.autoupdatesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import standin.StandInSettings;

public final class BDAutoUpdateSDK {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private BDAutoUpdateSDK() {
    }

    /** The published version when it is newer than the installed app, else null. */
    private static AppUpdateInfo newerVersion(Context context) {
        long published = StandInSettings.getLong("autoupdate", "versionCode", 0);
        int own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return null;
        }
        if (published <= own) {
            return null;
        }
        return new AppUpdateInfo(StandInSettings.get("autoupdate", "versionName", String.valueOf(published)), (int) published);
    }

    public static void cpUpdateCheck(final Context context, final CPCheckUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AppUpdateInfo info = newerVersion(context);
                String path = StandInSettings.get("autoupdate", "installPath", "");
                callback.onCheckUpdateCallback(info,
                        info != null && path.length() > 0 ? new AppUpdateInfoForInstall(path) : null);
            }
        });
    }

    public static void uiUpdateAction(final Context context, final UICheckUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AppUpdateInfo info = newerVersion(context);
                if (info != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context).setTitle("发现新版本")
                            .setMessage("V" + info.getAppVersionName() + " 已发布")
                            .setPositiveButton("知道了", null).show();
                }
                callback.onCheckComplete();
            }
        });
    }

    public static void cpUpdateInstall(Context context, String installPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(installPath)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
