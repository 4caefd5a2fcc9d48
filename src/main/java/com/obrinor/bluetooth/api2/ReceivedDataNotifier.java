/*
 * When run, passes the buffer's text to onDataReceived on the connection's callback if it is set,
 * then clears the buffer whether or not the text was delivered.
 */
package com.obrinor.bluetooth.api2;

class ReceivedDataNotifier implements Runnable {
  final BluetoothConnection	owner_;
  final StringBuilder		buffer_;

  ReceivedDataNotifier(BluetoothConnection owner, StringBuilder buffer) {
    owner_ = owner;
    buffer_ = buffer;
  }

  @Override
  public void run() {
    if (owner_.callback != null) {
      owner_.callback.onDataReceived(buffer_.toString());
    }
    buffer_.delete(0, buffer_.length());
  }

}
