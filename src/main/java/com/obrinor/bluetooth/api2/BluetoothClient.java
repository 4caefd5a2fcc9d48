package com.obrinor.bluetooth.api2;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;

import com.obrinor.bluetooth.api2.callback.BltCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Connects to one device by address and forwards raw reads to readHandler; status changes go through
 * handler posts.
 */
public class BluetoothClient extends BluetoothConnection {

  private OutputStream	outputStream;
  private Handler	readHandler;

  /**
   * @param bluetoothAdapter bluetooth adapter
   * @param uuid uuid of the service to connect to
   * @param deviceAddress the address of the remote device to connect to
   * @param secure whether to use secure socket
   * @param listener a listener for connection callbacks
   * @param handler handler that receives the raw bytes read from the device
   */
  public BluetoothClient(BluetoothAdapter bluetoothAdapter, UUID uuid, String deviceAddress,
	  boolean secure, BltCallback listener, Handler handler) {
    super(bluetoothAdapter, uuid, deviceAddress, secure, listener);
    readHandler = handler;
  }

  @Override
  public void run() {
    if (bluetoothAdapter != null) {
      // Discovery is cancelled first because an ongoing scan slows connection attempts.
      bluetoothAdapter.cancelDiscovery();
      device = bluetoothAdapter.getRemoteDevice(address);
      List<UUID> uuids = new ArrayList<UUID>();
      uuids.add(uuid);
      // Only the single given uuid is tried, with SocketConnector's reflective retry on failure.
      socketConnector = new SocketConnector(device, secure, uuids);
      try {
	socket = socketConnector.connect().getSocket();
      } catch (final IOException e) {
	handler.post(new ClientConnectFailedTask(this, e));
	return;
      }
      if (socket != null) {
	try {
	  inputStream = socket.getInputStream();
	  outputStream = socket.getOutputStream();
	} catch (final IOException e) {
	  handler.post(new SocketConnectFailedTask(this, e));
	  return;
	}

handler.post(new ClientConnectedTask(this));

byte[] buffer = new byte[64];
int bytes;
try {
  while (running) {
    // Checking available() keeps read() from blocking, so running is rechecked between reads.
    if (inputStream.available() > 0) {
      bytes = inputStream.read(buffer);
      if (readHandler != null) {
	// Message 274 carries the byte count in arg1 and the reused 64-byte buffer in obj. The
	// receiver must copy the bytes before the next read overwrites them.
	Message message = readHandler.obtainMessage(274);
	message.arg1 = bytes;
	message.obj = buffer;
	readHandler.sendMessage(message);
      }
    }
  }
} catch (final IOException e) {
  if (e != null) {
    e.printStackTrace();
  }
  handler.post(new ClientReadFailedTask(this, e));
}
} else {
handler.post(new ClientNullSocketTask(this));
}
} else {
handler.post(new ClientNullAdapterTask(this));
}
}

/**
 * Sends the given bytes to the remote device while connected.
 * @param data
 */
public void send(byte[] data) {
try {
// While not connected, or before the stream exists, data is dropped without an error.
if (connected && outputStream != null) {
outputStream.write(data);
outputStream.flush();
}
} catch (final IOException e) {
handler.post(new ClientSendFailedTask(this, e));
}
}

@Override
public void close() {
// Cleared first so the read loop stops forwarding messages once close begins.
readHandler = null;
if (outputStream != null) {
try {
  outputStream.close();
} catch (IOException e) {
  e.printStackTrace();
} finally {
  outputStream = null;
}
}
super.close();
}

}
