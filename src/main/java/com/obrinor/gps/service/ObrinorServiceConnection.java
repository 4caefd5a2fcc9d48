/*
 * Connection held by ObrinorService to TimeTickerSrv. It logs a successful bind, and when the
 * binding drops it restarts and rebinds the ticker service if that service is no longer running.
 */
package com.obrinor.gps.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obrinor.common.utils.SystemUtils;

/**
 * 与 TimeTickerSrv 的连接，断开后重新启动并绑定
 */
class ObrinorServiceConnection implements ServiceConnection {

    final ObrinorService service;

    ObrinorServiceConnection(ObrinorService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        com.obrinor.common.utils.LogUtils.log("connect service--->" + name);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nothing is restarted while the ticker still runs. Rebinding with this same connection
        // means a later drop runs this check again.
        if (!SystemUtils.isServiceRunning(this.service, "com.obrinor.gps.service.TimeTickerSrv")) {
            Intent stepService = new Intent(this.service, TimeTickerSrv.class);
            this.service.startService(stepService);
            this.service.bindService(stepService, this, Context.BIND_AUTO_CREATE);
        }
    }
}
