/*
 * When run, calls onBltNotAvailable on the static BltManager.callback, or does nothing if it is
 * null.
 */
package com.obrinor.bluetooth.api2;

class BltNotAvailableNotifier implements Runnable {

  final BltManager owner_;

  BltNotAvailableNotifier(BltManager owner) {
    owner_ = owner;
  }

  @Override
  public void run() {
    if (BltManager.callback != null) {
      BltManager.callback.onBltNotAvailable();
    }
  }

}
