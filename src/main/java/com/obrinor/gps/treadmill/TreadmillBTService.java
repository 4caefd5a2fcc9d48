/*
 * A bound Android service that owns a TreadmillBluetoothClient for device type 257 and receives
 * its messages on a Handler that calls back into this class. State messages (272) clear connected
 * unless the state is 3. Data messages (273) store the latest TreadmillData and set connected only
 * when its mode is 262. Both are forwarded to listener when one is set. onDestroy removes the poll
 * and send tasks from the handler and stops the client.
 */
package com.obrinor.gps.treadmill;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class TreadmillBTService extends Service implements Handler.Callback {

	private final IBinder binder = new TreadmillBinder();
	
	private com.obrinor.gps.treadmill.TreadmillBluetoothClient connection;
	
	private TreadmillData lastStatus;
	
	private Handler handler;
	
	private TreadmillTask listener;
	
	private boolean connected = false;
	
	private SendDataTask sendDataTask;
	
	private RequestTask pollTask;
	
	@Override
	public void onCreate() {
		initConnection();
		super.onCreate();
	}

	private void initConnection() {
		// The client is created only on the first call, so onCreate and onBind can both call this
		// method.
		if(connection == null) {
			handler = new Handler(this);
			connection = new com.obrinor.gps.treadmill.TreadmillBluetoothClient(this, handler, 257);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		initConnection();
		return binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 272:// 连接状态变化
			if(msg.arg1 != 3) {
				connected = false;
			}
			if(listener != null) {
				listener.onState(msg.arg1);
			}
			break;
		case 273:// 收到跑步机数据
			lastStatus = (TreadmillData) msg.obj;
			// 依据模式来断定跑步机打开的情况
			if(lastStatus.getMode() == 262) {
				connected = true;
			// 关闭
			} else {
				connected = false;
			}
			if(listener != null) {
				listener.onData(lastStatus);
			}
			break;
	    default:
	    	break;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		
		if(connection != null) {
			if(handler != null) {
				handler.removeCallbacks(this.sendDataTask);
				handler.removeCallbacks(this.pollTask);
				sendDataTask = null;
				pollTask = null;
				handler = null;
			}
			connection.stop();
			connection = null;
		}
		super.onDestroy();
	}

	/**
	 * 本地服务
	 */
	public class TreadmillBinder extends Binder {
		
	}
	
	class RequestTask implements Runnable{
		TreadmillBTService service;
		@Override
		public void run() {
			if(service.connection != null && service.connection.getState() == 3) {
				service.connection.startProtocol();
				// Reposts itself every 200 ms while the client state is 3, so polling stops by
				// itself once the connection leaves that state.
				service.handler.postDelayed(this, 200);
			}
		}
	}

	class SendDataTask implements Runnable{
		TreadmillBTService service;
		
		private byte[] data;
		
		@Override
		public void run() {
			if(service.connection != null && service.connection.getState() == 3) {
				service.connection.sendData(data);
				// Resends the same bytes every 500 ms under the same condition.
				service.handler.postDelayed(this, 500);
			}
		}
		
	}

}
