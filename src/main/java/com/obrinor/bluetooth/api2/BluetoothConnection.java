/*
 * Runnable that connects to one remote device by address and UUID through SocketConnector, then
 * reads the socket in a loop until a failure or close. Incoming text is cut into frames at the
 * ---Split--- delimiter, and write appends the same delimiter to outgoing strings. Every outcome
 * is posted as a task to a handler on the thread that built the connection, so callbacks and the
 * connected flag change there rather than on the worker. close clears running, connected and the
 * callback, so tasks still queued report nothing.
 */
package com.obrinor.bluetooth.api2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.obrinor.bluetooth.api2.callback.BltCallback;
import com.obrinor.bluetooth.api2.constants.BluetoothConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth Connection Thread 建立蓝牙连接线程
 *
 */

public class BluetoothConnection implements Runnable{
	/**
	 * Tag
	 */
	protected static final String TAG = BluetoothConnection.class.getSimpleName();
	
	
	/**
	 * Bluetooth socket connector
	 */
	protected SocketConnector socketConnector;
	/**
	 * 蓝牙适配器
	 */
	protected BluetoothAdapter bluetoothAdapter;
	/**
	 * 远程蓝牙设备
	 */
	protected BluetoothDevice device;
	/**
	 * 蓝牙配置 uuid
	 */
	protected UUID uuid;
	/**
	 * 蓝牙 macAddress
	 */
	protected String address;
	/**
	 * 蓝牙socket 建立连接
	 */
	protected BluetoothSocket socket;
	/**
	 * 蓝牙连接 输入流
	 */
	protected InputStream inputStream;
	/**
	 * 蓝牙连接 输出流
	 */
	protected OutputStreamWriter outputWriter;
	
	protected boolean secure;
	
	/**
	 * Keeps the read loop going; only close clears it.
	 */
	protected boolean running = true;
	
	/**
	 * Set true only when ConnectedTask runs on the handler thread; write drops data until then.
	 */
	protected boolean connected = false;
	
	/**
	 * Needs a looper on the constructing thread.
	 */
	protected Handler handler = new Handler();
	/**
	 * 外部监听
	 */
	protected BltCallback callback;
	/**
	 * 构造函数
	 * @param adapter
	 * @param uuid
	 * @param address
	 * @param secure
	 * @param callback
	 */
	public BluetoothConnection(BluetoothAdapter adapter, UUID uuid, String address, boolean secure, BltCallback callback) {
		super();
		this.bluetoothAdapter = adapter;
		this.uuid = uuid;
		if(this.uuid == null)
			this.uuid = BluetoothConstants.sppUuid;
		this.address = address;
		this.secure = secure;
		this.callback = callback;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setCallback(BltCallback callback) {
		this.callback = callback;
	}
	/**
	 * Bluetooth worker thread
	 */
	@Override
	public void run() {
		if(bluetoothAdapter != null){
			// Discovery is stopped before connecting, since an active scan slows a connection
			// attempt.
			bluetoothAdapter.cancelDiscovery();
			this.device = bluetoothAdapter.getRemoteDevice(address);
			List<UUID> uuids = new ArrayList<UUID>();
			uuids.add(uuid);
			socketConnector = new SocketConnector(device, secure, uuids);
			//Bluetooth socket connection  here
			try {
				socket = socketConnector.connect().getSocket();
			}catch(IOException  exception) {
				handler.post(new ConnectFailedTask(this, exception));
				return;
			}
			
			if(socket != null){
				try {
					inputStream = socket.getInputStream();
					outputWriter = new OutputStreamWriter(socket.getOutputStream());
					
				}catch(IOException e) {
					handler.post(new StreamFailedTask(this, e));
					return;
				}
				//connection established
				handler.post(new ConnectedTask(this));
				byte[] buffer = new byte[1024];
		
				try {
					int length = 0;
					StringBuilder outBuilder = new StringBuilder();
					while(running) {
						length = inputStream.read(buffer);
						if(length!= -1){
							// 缓冲区读满时继续读取, 拼接成完整的数据
							String beginData = "";
							// A read that fills all 1024 bytes with a nonzero last byte is taken
							// as part of a longer burst, and the next read is appended. For
							// example, 2500 bytes read as 1024, 1024 and 452 become one string. A
							// burst of exactly 1024 bytes waits for the next read.
							while(length==1024&&buffer[1023]!=0) {
								beginData = beginData + new String(buffer, 0, length);
								length = inputStream.read(buffer);
								if(length == -1)
									throw new IOException("end of stream");
							}
							String message = beginData + new String(buffer, 0, length);
							Log.e("AcmeTracker", "蓝牙2.0socket接收到的数据是"+message);
							// String.split drops trailing empty pieces. With ab pending and the
							// message cd---Split---ef---Split---gh, the pieces are cd, ef and gh:
							// abcd and ef are posted as frames, and gh stays pending because the
							// message does not end with the delimiter.
							if(message.contains("---Split---")) {
								String[] cmds = message.split("---Split---");
								// A message made only of delimiters splits into no pieces, so
								// whatever is pending is flushed as one frame.
								if(cmds.length == 0 && outBuilder.length() > 0) {
									// A copy is posted so that clearing outBuilder cannot alter
									// the queued frame.
									handler.post(new DataReceivedTask(this, new StringBuilder(outBuilder)));
									outBuilder.setLength(0);
								}
								for(int i = 0; i < cmds.length; i++) {
									if(i == cmds.length-1) {
										// One piece means every delimiter was at the end, for
										// example x---Split---, so the piece completes the pending
										// frame and is posted.
										if(cmds.length == 1){
											outBuilder.append(cmds[0]);
											if(outBuilder.length() > 0) {
												handler.post(new DataReceivedTask(this, new StringBuilder(outBuilder)));
												outBuilder.setLength(0);
											}
										}else {
											outBuilder.append(cmds[cmds.length-1]);
											if(message.endsWith("---Split---")) {
												handler.post(new DataReceivedTask(this, new StringBuilder(outBuilder)));
												outBuilder.setLength(0);
											}
										}
										break;
									}
									outBuilder.append(cmds[i]);
									// An empty piece with nothing pending, as after a leading
									// delimiter, posts nothing.
									if(outBuilder.length() > 0) {
										handler.post(new ReceivedDataNotifier(this, new StringBuilder(outBuilder)));
										outBuilder.setLength(0);
									}
								}
							}else {
								outBuilder.append(message);
							}
						}else {
							throw new IOException("end of stream");
						}
						
					}
				} catch (final IOException e) {
					if(e != null)
						e.printStackTrace();
					// Reached on end of stream and on any read error, including the socket being
					// closed by close.
					handler.post(new ReadFailureNotifier(this, e));
				}
			}else{
				handler.post(new NullSocketTask(this));
			}
		}else{
			handler.post(new NullAdapterTask(this));
		}
	}
	/**
	 * 发送指令集
	 * @param cmd
	 */
	public void write(String cmd) {
		try {
			// Strings written before the connected flag is set, or after close, are silently
			// dropped.
			if(connected) {
				if(outputWriter  != null) {
					cmd = cmd+"---Split---";
					outputWriter.write(cmd);
					outputWriter.flush();
				}
			}
		}catch(IOException e) {
			handler.post(new SendFailureNotifier(this, e));
		}
		
	}
	/**
	 * 关闭、销毁
	 */
	public void close() {
		// An exception from one close skips the later closes, but the finally block still clears
		// every field.
		try {
			if(socketConnector != null)
			socketConnector.close();
			if(socket  != null) 
			socket.close();
			if(inputStream != null)
			inputStream.close();
			if(outputWriter != null)
			outputWriter.close();
		} catch (Exception e) {
		}finally {
			device = null;
			bluetoothAdapter = null;
			address = null;
			uuid = null;
			inputStream = null;
			outputWriter = null;
			socket = null;
			socketConnector = null;
			running = false;
			connected = false;
			// With the callback null, any task still queued for this connection reports nothing.
			callback = null;
		}
	}

}
