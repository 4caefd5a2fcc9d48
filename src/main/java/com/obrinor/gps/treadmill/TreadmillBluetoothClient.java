/*
 * Manages a Bluetooth socket to a treadmill for device type 257, reporting each state change to
 * the given Handler as a 272 message with the state in arg1. ConnectThread connects a socket and
 * hands it to onSocketReady, which sets state 3 and starts an IoThread. IoThread registers itself
 * with the protocol for writing, then checks the input stream every 100 ms while the state stays 3
 * and passes received bytes to the protocol. A failure sets state 4, a lost connection sets 5, and
 * stop closes both threads and sets 0.
 */
package com.obrinor.gps.treadmill;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.obrinor.bluetooth.api2.constants.BluetoothConstants;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TreadmillBluetoothClient extends BaseConnector {

	protected static final UUID serviceUuid = BluetoothConstants.bleServiceUuid;
	protected static final UUID notifyUuid = BluetoothConstants.bleCharUuid; 
	
	private boolean stopped = false; 
	/**
	 * 父Activity或Service
	 */
	private Context context;
	
	private TreadmillProtocol protocol;
	// 消息持有者
	private Handler handler;
	private Message message;
	// 连接状态
	private int state;
	
	private ConnectThread connectThread; 
	
	private IoThread ioThread;
	
	private int deviceType;
	
	public TreadmillBluetoothClient(Context context, Handler handler, int deviceType) {
		this.context = context;
		this.handler = handler;
		this.deviceType = deviceType;
		switch(this.deviceType) {
			case 257 : 
				protocol = new TreadmillClientRecorder(context, this.handler);
				break;
			default :
				// Only device type 257 has a protocol, and any other type fails here, so the later
				// switches only ever see 257.
				throw new IllegalArgumentException("Please implement IBTSyncData, and Add deviceType For BTManager !");
		}
	}
	
	public void startProtocol() {
		switch(deviceType) {
			case 257 : 
				protocol.requestStatus();
				break;
		}
	}
	
	public void sendData(byte[] data) {
		switch(deviceType) {
			case 257 : 
				protocol.writeData(data);
				break;
		}
	}
	
	private void sendState(int state) {
		message = handler.obtainMessage(272);
		message.arg1 = state;
		handler.sendMessage(message);
	}
	
	public void setState(int state) {
		this.state = state;
		sendState(state);
	}
	
	public int getState() {
		return state;
	}
	
	@Override
	protected void onSocketReady(BluetoothSocket socket) {
		// An existing IoThread is closed first, so only one thread reads the socket.
		if(ioThread != null) {
			ioThread.close();
			ioThread.interrupt();
			ioThread = null;
		}
		// The state must be 3 before the thread starts, because its read loop runs only while the
		// state is 3.
		setState(3);
		ioThread = new IoThread(socket);
		ioThread.start();
	}
	
	public void onConnectFailed() {
		setState(4);
	}

	public void onConnectionLost() {
		setState(5);
	}
	
	public void stop() {
		if(connectThread != null) {
			connectThread.cancel();
			connectThread.interrupt();
			connectThread = null;
		}
		if(ioThread != null) {
			ioThread.close();
			ioThread.interrupt();
			ioThread = null;
		}
		setState(0);
	}

	class ConnectThread extends Thread {
		
		TreadmillBluetoothClient owner;
		
		private BluetoothSocket socket;

		@Override
		public void run() {
			try {
				// A missing socket is reported as a failed connection.
				if(socket == null) {
					cancel();
					owner.onConnectFailed();
					return;
				}
				socket.connect();
			} catch (IOException e) {
				cancel();
				owner.onConnectFailed();
				this.interrupt();
				return;
			} catch (Exception e) {
				cancel();
				owner.onConnectFailed();
				this.interrupt();
				return;
			}
			// Reached only after connect returned without throwing.
			owner.onSocketReady(socket);
		}
		
		public void cancel() { 
		    try {
		        if(socket != null) { 
		        	socket.close(); 
		        }
		    } catch (IOException e) { 
		    	e.printStackTrace();
		    } catch (Exception e) { 
		    	e.printStackTrace();
		    }
		}

	}

	class IoThread extends Thread {
		private InputStream input;
		private OutputStream output;
		private BluetoothSocket socket;

		public IoThread(BluetoothSocket socket) {
			this.socket = socket;
			try {
				input = socket.getInputStream();
				output = socket.getOutputStream();
			} catch (IOException e) {
				// If getting a stream fails, the socket is closed and state 4 is set. run reports
				// failure again when input was never assigned.
				close();
				onConnectFailed();
			}
		}

		@Override
		public void run() {
			protocol.attachIoThread(this); // 绑定本iothread对象
			if (input != null) {
				// Reads at most 64 bytes per pass. Checking available() first avoids blocking in
				// read, so the loop keeps noticing state changes.
				byte[] buffer = new byte[64];
				while (state == 3) {
					try {
						if (input.available() > 0) {
							int bytes = input.read(buffer);
							if (bytes > 0) {
								// The buffer is reused on every pass, so the protocol must use or
								// copy its first bytes entries before the next read.
								protocol.onDataReceived(buffer, bytes); // 数据处理分离
							}
						}
					} catch (IOException e) {
						// On API 14 and later, an IOException ends the loop only when the socket
						// reports it is disconnected; otherwise polling continues.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							// Don't know atm if the socket is still ok, or not
							// if stream is null it would be noticed above..
							if (!socket.isConnected()) {
								onConnectionLost();
								break;
							}
						}
					} catch (Exception e) {
					}

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt, as sent by stop, ends the loop, and the streams are then
						// closed.
						break;
					}
				}
				close();
			} else {
				onConnectFailed();
			}
		}
		
		/**
		 * Synchronized so that writes from different threads do not interleave on the stream. Null
		 * or empty data is ignored, and a write error sets state 5.
		 */
		protected synchronized void write(byte[] data) {
			if(data != null && data.length != 0) {
				try {
					if(output != null) {
						output.write(data);
					}
				}catch (IOException e) {
					onConnectionLost();
				}
			}
		}
			
		public void close() {
			try {
				if(input != null) {
					input.close();
				}
				if(output != null) {
					output.close();
				}
				if(socket != null) {
					socket.close();
				}
			} catch (IOException e) {
			
			}
		}
	}
}
