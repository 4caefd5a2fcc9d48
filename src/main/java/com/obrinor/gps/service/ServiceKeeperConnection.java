/*
 * Keeps ObrinorService alive for TimeTickerSrv. Connecting only logs. Losing the connection
 * restarts the service if it is no longer running and rebinds it with this same connection object,
 * so each later disconnect repeats the check.
 */
package com.obrinor.gps.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.SystemUtils;

class ServiceKeeperConnection implements ServiceConnection
{
  final TimeTickerSrv timeTicker;

  ServiceKeeperConnection(TimeTickerSrv timeTicker)
  {
    this.timeTicker = timeTicker;
  }

  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    LogUtils.log("connect service--->" + name);
  }

  // 服务断开且未在运行时重新启动并绑定
  public void onServiceDisconnected(ComponentName name)
  {
    if (SystemUtils.isServiceRunning(this.timeTicker, "com.obrinor.gps.service.ObrinorService"))
      return;
    Intent intent = new Intent(this.timeTicker, ObrinorService.class);
    this.timeTicker.startService(intent);
    this.timeTicker.bindService(intent, this, Context.BIND_AUTO_CREATE);
    PowerManager.WakeLock wakeLock = ((PowerManager)this.timeTicker.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TimeTicker");
    // The wake lock keeps the device awake for up to 5000 ms and then releases itself without any
    // release call.
    wakeLock.acquire(5000L);
  }
}
