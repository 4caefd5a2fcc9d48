/*
 * A treadmill service built on BltService. Once the binder reports a connection, startTreadmill
 * wires the protocol to the binder, sends several encoded commands and, for a logged-in user, a
 * profile packet, then starts two repeating handler tasks. TreadmillMessageHandler handles
 * connection-state (272), parsed-data (273) and raw-byte (274) messages: it updates connected and
 * lastStatus, calls the listener and feeds bytes to the protocol. The protocol is created lazily
 * by getProtocol and shared by the handler and both tasks. onDestroy removes all pending handler
 * work and drops these references.
 */
package com.obrinor.gps.treadmill;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;

import java.lang.ref.WeakReference;

public class TreadmillBltService extends BltService{

	/**
	 * 对象引用
	 */
	private TreadmillBltService.TreadmillMessageHandler handler;
	private TreadmillTask listener;
	private TreadmillProtocol protocol;
	private TreadmillData lastStatus;
	private boolean connected = false;
	private StatusPollTask pollTask;
	private TreadmillBltService.InitCommandTask initCommandTask;
	
	@Override
	public void onCreate() {
		handler = new TreadmillBltService.TreadmillMessageHandler(this);
		super.onCreate();
	}

	/**
	 * 关联本地协议
	 * @return  协议
	 */
	public TreadmillProtocol getProtocol() {
		if(protocol == null) {
			// The protocol is created once and reused until onDestroy clears it; startTreadmill
			// casts it back to TreadmillRecorder.
			protocol = new TreadmillRecorder(this, handler);
		}
		return protocol;
	}
	
	/***
	 * 注册运动状态监听情况
	 * @param listener 状态监听器
	 */
	public void setListener(TreadmillTask listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		this.listener = null;
	}
	
	public boolean startTreadmill() {
		// Returns true at once when the last data message reported mode 262. Returns false only
		// when the binder is missing or not connected.
		if(this.connected) {
			return true;
		}
		if(binder != null) {
			if(binder.isConnected()) {
				((TreadmillRecorder)getProtocol()).setListener(binder);
				getProtocol().encodeCommand(new byte[]{});
				// getProtocol was called just above, so protocol is non-null for the direct calls
				// that follow.
				protocol.encodeCommand(new byte[]{});
				protocol.encodeCommand(new byte[]{});
				protocol.encodeCommand(new byte[]{});
				protocol.encodeCommand(new byte[]{});
				// 设置用户信息 : Start
				if(UserShareHelper.isLoggedIn(this)) {
					final SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
					// 设置固定配置
					byte[] config = new byte[8];
					// 配置信息
					config[0] = 0x53;
					config[1] = 0x00;
					// Tag 信息设置
					String tag = prefs.getString("uName", "111111");
					// Names longer than five characters keep their first two and last three
					// characters; for example, 12345678 becomes 12678.
					int tagLength = tag.length();
					if(tagLength > 5) {
						tag = tag.substring(0, 2) + tag.substring(tagLength - 3, tagLength);
					}
					int id = 111111;
					try{
						// A tag that is not numeric leaves id at 111111.
						id = Integer.valueOf(tag);
					}catch(NumberFormatException ne) {
						ne.printStackTrace();
					}
					
					// The id is written low byte first into bytes 2 to 5; for example, 12678 is
					// 0x3186, giving 0x86, 0x31, 0x00, 0x00.
					config[2] = (byte)(id & 0x000000ff);
					config[3] = (byte)((id & 0x0000ff00) >> 8);
					config[4] = (byte)((id & 0x00ff0000) >> 16);
					config[5] = (byte)((id & 0xff000000) >> 24);
					// 身高
					id = prefs.getInt("height", 170);
					// Height and weight keep only their low byte, so values above 255 wrap. The
					// defaults are 170 and 60.
					config[6] = (byte)(id & 0x000000ff);
					// 体重
					id = prefs.getInt("weight", 60);
					config[7] = (byte)(id & 0x000000ff);
					
					protocol.encodeCommand(config);
				}
				// 设置用户信息 : End
				pollTask = new StatusPollTask();
				// Status polling starts after 200 ms and repeats every 200 ms. The init command
				// starts after 500 ms and repeats every 500 ms. Both repeat only while the binder
				// stays connected.
				handler.postDelayed(pollTask, 200);
				
				initCommandTask = new InitCommandTask();
				handler.postDelayed(initCommandTask, 500);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		if(handler != null) {
			// Removing every callback and message stops both repeating tasks before their
			// references are cleared.
			handler.removeCallbacksAndMessages(null);
		}
		initCommandTask = null;
		pollTask = null;
		handler = null;
		protocol = null;
		lastStatus = null;
		// super.onDestroy is skipped on devices whose model string contains one particular value.
		if (!Build.MODEL.contains("Coolpad")) {
			super.onDestroy();
		}
	}

	static class TreadmillMessageHandler extends Handler{
		
		private WeakReference<TreadmillBltService> serviceRef;
		
		private TreadmillBltService service;
		
		private byte[] payload = null;
		
		public TreadmillMessageHandler(TreadmillBltService ref) {
			// Holds the service through a WeakReference, so a message that arrives after the
			// service is gone is ignored.
			serviceRef = new WeakReference<TreadmillBltService>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			service = serviceRef.get();
			if(service == null || msg == null) return ;
			switch(msg.what){
				case 272:// 连接状态变化
					if(msg.arg1 != 3) {
						service.connected = false;
					}
					if(service.listener != null) {
						service.listener.onState(msg.arg1);
					}
					break;
				case 273:// 收到跑步机数据
					service.lastStatus = (TreadmillData) msg.obj;
					// 依据模式来断定跑步机打开的情况
					if(service.lastStatus.getMode() == 262) {
						service.connected = true;
					// 关闭
					} else {
						service.connected = false;
					}
					if(service.listener != null) {
						service.listener.onData(service.lastStatus);
					}
					break;
				case 274:// 收到原始字节
					payload = (byte[])msg.obj;
					if(payload != null) {
						// msg.arg1 carries the count of valid bytes in the payload.
						service.getProtocol().onDataReceived(payload, msg.arg1);
					}
					break;
		    	
		    	default:
		    		break;
			}
		}

	}

	class StatusPollTask implements Runnable{
		
		@Override
		public void run() {
			if(binder != null) {
				if(binder.isConnected()) {
					LogUtils.log("TreadmillBltService","SendReqTreadmillTask");
					getProtocol().requestStatus();
					handler.postDelayed(this, 200);
				}
			}
		}
	}

	public void resetProtocol() {
		getProtocol().reset();
	}
	
	class InitCommandTask implements Runnable {
		/**
		 * The command is encoded once, when the task is created, so each repeat writes the same
		 * bytes.
		 */
		private final byte[] initCommand = getProtocol().encodeCommand(new byte[]{0x51});
		@Override
		public void run() {
			if(binder != null) {
				if(binder.isConnected()) {
					getProtocol().writeData(initCommand);
					handler.postDelayed(this, 500);
				}
			}
		}
	}
	
	public void sendString(String text) {
		if(binder != null) {
			binder.getManager().connectWithHandler(text, this.handler);
		}
	}
}
