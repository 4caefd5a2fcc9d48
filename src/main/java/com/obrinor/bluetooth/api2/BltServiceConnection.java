/*
 * Service binding hooks for the static BltManager.callback: connecting hands it the binder when it
 * is set, and disconnecting sets it to null, which silences later notifiers that check it.
 */
package com.obrinor.bluetooth.api2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class BltServiceConnection implements ServiceConnection {

  @Override
  public void onServiceDisconnected(ComponentName cn) {
    BltManager.callback = null;
  }

  @Override
  public void onServiceConnected(ComponentName cn, IBinder binder) {
    if (BltManager.callback != null) {
      BltManager.callback.onServiceConnected(binder);
    }
  }

}
