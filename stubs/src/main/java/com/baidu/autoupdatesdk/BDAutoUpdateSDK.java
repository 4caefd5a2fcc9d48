// Stand-in for the Baidu auto-update SDK (its update service is not reachable): every check
// answers "no update" on the main thread, and there is never a package to install.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BDAutoUpdateSDK {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private BDAutoUpdateSDK() {
    }

    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckComplete();
            }
        });
    }

    public static void cpUpdateInstall(Context context, String installPath) {
    }
}
