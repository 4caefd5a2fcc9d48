/*
 * Accepts one incoming RFCOMM connection under one UUID, then reads from it on the thread that
 * calls run and cuts the byte stream into text messages at each "---Split---" marker. Every
 * outcome (connection, message, failure) is posted to handler as a notifier task, so listener
 * callbacks run on the constructing thread, not the reading one. The connected flag is set only by
 * ConnectedNotifier on that handler thread, so send writes only after that task has run, and it
 * appends the same marker to each string it sends.
 */
package com.obrinor.bluetooth.api2;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;

import com.obrinor.bluetooth.api2.callback.BltCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class BluetoothServer implements Runnable {
    private static final String TAG = BluetoothServer.class.getSimpleName();
    private boolean running;
    private UUID uuid;
    BluetoothDevice remoteDevice;
    BltCallback listener;
    boolean connected;
    private boolean secure;

    /**
     * @param adapter bluetooth adapter that listens
     * @param uuid uuid of the service record to listen under
     * @param secure whether to use a secure socket
     * @param listener a listener for connection callbacks
     */
    public BluetoothServer(BluetoothAdapter adapter, UUID uuid, boolean secure, BltCallback listener) {
        this.adapter = adapter;
        this.uuid = uuid;
        this.secure = secure;
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setListener(BltCallback listener) {
        this.listener = listener;
    }

    // Bound to the constructing thread's looper; all callbacks are posted there.
    private Handler handler = new Handler();
    private InputStream inputStream;
    private BluetoothAdapter adapter;
    private BluetoothSocket socket;
    private BluetoothServerSocket serverSocket;
    private OutputStreamWriter writer;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public void run() {
        try {
            if (secure) {
                serverSocket = adapter.listenUsingRfcommWithServiceRecord("BLT_SERVER_SECURE", uuid);
            } else {
                serverSocket = adapter.listenUsingInsecureRfcommWithServiceRecord("BLT_SERVER_INSECURE", uuid);
            }
            if (listener == null) {
            }
            // Blocks until one client connects; run serves only this first connection, and the
            // server socket stays open until close.
            socket = serverSocket.accept();
            remoteDevice = socket.getRemoteDevice();
            inputStream = socket.getInputStream();
            writer = new OutputStreamWriter(socket.getOutputStream());
        } catch (final IOException e) {
            e.printStackTrace();
            // On any setup failure the read loop never starts; remoteDevice is still null if
            // accept itself failed.
            handler.post(new ConnectFailedNotifier(this, e));
            return;
        }

        handler.post(new ConnectedNotifier(this));

        byte[] buffer = new byte[1024];
        int bytes;
        running = true;
        try {
            final StringBuilder buffer_ = new StringBuilder();
            while (running) {
                // Blocks until data arrives; -1 (end of stream) becomes an IOException, so a
                // closed peer takes the same failure path as a read error.
                bytes = inputStream.read(buffer);
                if (bytes == -1) {
                    throw new IOException("end of stream");
                }
                String readData = "";
                // A full 1024-byte read whose last byte is nonzero is taken to mean more data is
                // pending, so reads are joined; reads of 1024, 1024 and 300 bytes give one string
                // from 2348 bytes, decoded with the platform default charset.
                while (bytes == 1024 && buffer[1024 - 1] != 0) {
                    readData += new String(buffer, 0, bytes);
                    bytes = inputStream.read(buffer);
                }
                readData += bytes > 0 ? new String(buffer, 0, bytes) : "";

                // Example with buffer_ holding "ab": readData "cd---Split---ef" splits to
                // ["cd","ef"], so "abcd" is posted and "ef" stays buffered; readData
                // "x---Split---" splits to ["x"] because split drops trailing empty strings, so
                // "abx" is posted.
                if (readData.contains("---Split---")) {
                    String[] parts = readData.split("---Split---");
                    // Input that is exactly the marker splits to an empty array, so this branch
                    // flushes the text that earlier reads left in buffer_.
                    if (parts.length == 0 && buffer_.length() > 0) {
                        handler.post(new FinalDataNotifier(this, new StringBuilder(buffer_)));
                        buffer_.setLength(0);
                    }
                    for (int ix = 0; ix < parts.length; ix++) {
                        if (ix == parts.length - 1) {//last element of the array
                            if (parts.length == 1) {
                                buffer_.append(parts[0]);
                                if (buffer_.length() > 0) {
                                    handler.post(new FinalDataNotifier(this, new StringBuilder(buffer_)));
                                    buffer_.setLength(0);
                                }
                                break;
                            } else {
                                buffer_.append(parts[parts.length - 1]);
                                // The last part is a complete message only when the marker follows
                                // it; otherwise it waits in buffer_ for the rest of its text.
                                if (readData.endsWith("---Split---") && buffer_.length() > 0) {
                                    handler.post(new FinalDataNotifier(this, new StringBuilder(buffer_)));
                                    buffer_.setLength(0);
                                }
                                break;
                            }
                        }
                        buffer_.append(parts[ix]);
                        if (buffer_.length() > 0) {
                            // The posted task gets its own copy; buffer_ is emptied here for the
                            // next message.
                            handler.post(new DataChunkNotifier(this, new StringBuilder(buffer_)));
                            buffer_.setLength(0);
                        }
                    }
                } else {
                    buffer_.append(readData);
                }
            }
        } catch (final IOException e) {
            if (e != null) {
                e.printStackTrace();
            }
            handler.post(new ServerReadFailedNotifier(this, e));
        }
    }

    /**
     * Appends the marker so a peer that splits like run sees one message per call; nothing is
     * written before ConnectedNotifier has run or after close, and a write failure is posted to
     * the listener.
     */
    public void send(String data) {
        try {
            if (connected && writer != null) {
                writer.write(data + "---Split---");
                writer.flush();
            }
        } catch (final IOException e) {
            handler.post(new ServerSendFailedNotifier(this, e));
        }
    }

    public void close() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (writer != null) {
                writer.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (final Exception e) {
            //don't report anything, best effort
        } finally {
            serverSocket = null;
            inputStream = null;
            writer = null;
            socket = null;
            uuid = null;
            remoteDevice = null;
            adapter = null;

        }
        // These flags are cleared after the close attempts; queued server notifiers then skip
        // their listener call, and the read loop stops at its next check of running.
        listener = null;
        running = false;
        connected = false;
    }
}
