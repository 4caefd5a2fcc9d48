/*
 * Opens an outgoing RFCOMM connection to one device by trying each UUID in list order. For each
 * UUID a plain socket, secure or insecure, is tried first; if its connect fails, an insecure
 * socket obtained by reflection is tried after a 500 ms pause. The first socket that connects is
 * returned, and if every attempt fails an IOException names the device address. attemptIndex is
 * never reset, so a second connect call resumes with the untried UUIDs.
 */
package com.obrinor.bluetooth.api2;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.obrinor.bluetooth.api2.constants.BluetoothConstants;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SocketConnector {

  private static final String TAG = SocketConnector.class.getSimpleName();

  @SuppressWarnings("serial")
  public static class SocketCreateException extends Exception {

    public SocketCreateException(Exception e) {
      super(e);
    }

  }

  public static interface ConnectableSocket {

    void connect() throws IOException;

    void close() throws IOException;

    BluetoothSocket getSocket();

  }

  public static class PlainSocketWrapper implements ConnectableSocket {
    private BluetoothSocket	socket;

    public PlainSocketWrapper(BluetoothSocket sock) {
      this.socket = sock;
    }

    public void connect() throws IOException {
      socket.connect();
    }

    public void close() throws IOException {
      socket.close();
    }

    public BluetoothSocket getSocket() {
      return socket;
    }

  }

  /**
   * Uses the wrapped socket only to reach its remote device; connect, close and getSocket all act
   * on the socket made by invoking createInsecureRfcommSocket with the int argument 1.
   */
  public class ReflectiveInsecureSocket extends PlainSocketWrapper {

    private BluetoothSocket	reflectedSocket;

    public ReflectiveInsecureSocket(BluetoothSocket socket)
	    throws SocketCreateException {
      super(socket);
      try {
	Method m = socket.getRemoteDevice().getClass()
		.getMethod("createInsecureRfcommSocket", new Class[] { int.class });
	Object[] params = new Object[] { 1 };
	reflectedSocket = (BluetoothSocket) m.invoke(socket.getRemoteDevice(),
		params);
      } catch (Exception ex) {
	throw new SocketCreateException(ex);
      }
    }

    @Override
    public void connect() throws IOException {
      reflectedSocket.connect();
    }

    @Override
    public void close() throws IOException {
      reflectedSocket.close();
    }

    @Override
    public BluetoothSocket getSocket() {
      return reflectedSocket;
    }

  }

  private BluetoothDevice	device;
  private List<UUID>		uuids;
  private boolean		secure;
  private int			attemptIndex;
  private ConnectableSocket	connection;

  public SocketConnector(BluetoothDevice device, boolean secure, List<UUID> uuids) {
    this.device = device;
    this.secure = secure;
    this.uuids = uuids;
    // A null or empty list falls back to the single SPP UUID from BluetoothConstants.
    if (this.uuids == null || this.uuids.isEmpty()) {
      this.uuids = new ArrayList<UUID>();
      this.uuids.add(BluetoothConstants.sppUuid);
    }
  }

  public ConnectableSocket connect() throws IOException {
    boolean succ = false;
    while (advanceSocket()) {
      try {
	connection.connect();
	succ = true;
	break;
      } catch (IOException ex) {
	// The failed plain socket is closed before the fallback, but its getSocket is still used to
	// find the device.
	closeQuietly(connection);
	try {
	  // If this constructor throws SocketCreateException, connection keeps the closed plain
	  // wrapper and the loop moves to the next UUID.
	  connection = new ReflectiveInsecureSocket(connection.getSocket());
	  Thread.sleep(500);
	  connection.connect();
	  succ = true;
	  break;
	} catch (SocketCreateException e) {
	} catch (InterruptedException e) {
	  closeQuietly(connection);
	} catch (IOException e) {
	  closeQuietly(connection);
	}
      }
    }
    // Example: with two UUIDs where everything fails, four connects are tried (one plain and one
    // reflective per UUID) before this exception.
    if (!succ) {
      throw new IOException("Could not connect to device: " + device.getAddress());
    }
    return connection;
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
  private boolean advanceSocket() throws IOException {
    boolean hasNext = attemptIndex < uuids.size();
    if (!hasNext) {
      return false;
    }
    UUID uuid = uuids.get(attemptIndex++);
    // This overwrites the field, so below API level 10 every later attempt is secure too.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
      secure = true;
    }
    BluetoothSocket sock = (secure) ? device.createRfcommSocketToServiceRecord(uuid) : device
	    .createInsecureRfcommSocketToServiceRecord(uuid);
    connection = new PlainSocketWrapper(sock);
    return true;
  }

  public void close() throws IOException {
    if (connection != null) {
      connection.close();
    }
  }

  private static void closeQuietly(ConnectableSocket c) {
    try {
      c.close();
    } catch (IOException ignored) {
    }
  }

}
