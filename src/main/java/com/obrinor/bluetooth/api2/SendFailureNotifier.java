/*
 * When run, reports the stored IOException to the connection's callback through onSendDataFailed,
 * and does nothing if that callback field is null.
 */
package com.obrinor.bluetooth.api2;

import java.io.IOException;

class SendFailureNotifier implements Runnable {
  final BluetoothConnection	owner_;
  final IOException		error_;

  SendFailureNotifier(BluetoothConnection owner, IOException error) {
    owner_ = owner;
    error_ = error;
  }

  @Override
  public void run() {
    if (owner_.callback != null) {
      owner_.callback.onSendDataFailed(error_);
    }
  }

}
