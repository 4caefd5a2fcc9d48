/*
 * Reacts to broadcasts from the Bluetooth LE service and drives a heart-rate connection through
 * the shared HeartRateConnector. State changes show toasts and, once the adapter is on, rescan or
 * connect. Scan events connect to the reported device and save its address. Service discovery
 * releases the receiver and binding, saves the use-device flag and closes the connector's dialog.
 * Progress calls run only when the connector's context is a BaseActivity.
 */
package com.obrinor.gps.service;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;

/**
 * 广播接收器。
 */
class HeartRateReceiver extends BroadcastReceiver {
	
	final HeartRateConnector manager;
	private String lastAction;
	
	HeartRateReceiver(HeartRateConnector manager){
		this.manager = manager;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without the connector's context nothing can be shown, so the broadcast is ignored.
		if(intent == null || manager.context == null)
			return;
		lastAction = intent.getAction();
		//蓝牙状态发生变化时回调。
		if("com.obrinor.gps.ACTION_STATE_CHANGED".equals(lastAction)){
			
			// A missing extra reads as 0. Codes 0 to 3 cannot clash with the BluetoothAdapter
			// STATE_ constants, which run from 10 to 13, so both sets share this switch.
			switch (intent.getIntExtra("com.obrinor.gps.EXTRA_STATE", 0)) {
			case 0:
				ToastUtil.getInstance().show(R.string.bluetooth_disconnected);
				break;
			case 1:
				ToastUtil.getInstance().show(R.string.bluetooth_connecting);
				break;
			case 2:
				// Kept so the services-discovered handler can name the device in its success
				// toast.
				manager.device = intent.getParcelableExtra("com.obrinor.gps.EXTRA_DATA");
				break;
			case 3:
				ToastUtil.getInstance().show(R.string.bluetooth_disconnecting, 1);
				break;
			case BluetoothAdapter.STATE_OFF:
				if(manager.context instanceof BaseActivity)
					((BaseActivity) manager.context).dismissProgress();
				ToastUtil.getInstance().show("蓝牙已关闭，请打开蓝牙使用");
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				ToastUtil.getInstance().show("正在关闭蓝牙...");
				break;
			case BluetoothAdapter.STATE_ON:
				ToastUtil.getInstance().show("蓝牙已开启");
				// With the service present, a heart-rate UUID scan runs for 20000 ms; otherwise
				// there is no service to scan with, so the connector is asked to connect.
				if(manager.service!=null)
					manager.service.startFilteredScan(BluetoothLeService.HEART_RATE_UUIDS, 20000L);
				else
					manager.connect();
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				ToastUtil.getInstance().show("正在打开蓝牙...");
				break;
			default:
				break;
			}
			
		//扫描设备改变时回调
		}else if("com.obrinor.gps.ACTION_DEVICE_DISCOVERED".equals(lastAction)){
			switch (intent.getIntExtra("com.obrinor.gps.EXTRA_STATE", 0)) {
			case 1:// 开始搜索
				if(manager.context instanceof BaseActivity) 
					((BaseActivity) manager.context).showProgressMessage("正在搜索设备...", true);
				break;
			case 2:// 发现设备
				BluetoothDevice device = intent.getParcelableExtra("com.obrinor.gps.EXTRA_DATA");
				if(device!=null){
					if(manager.context instanceof BaseActivity) 
						((BaseActivity) manager.context).showProgressMessage("正在连接设备...", true);
					// State 1 is set before the scan stops, so a later search-finished event,
					// which only gives up while the state is -1, does not disconnect this attempt.
					manager.service.setConnectionState(1);
					manager.service.stopScan();
					manager.service.connect(device.getAddress());//连接心率设备。
					manager.prefs.putAndCommit("heartrate_device_last_address", device.getAddress());
				}
				break;
			case 3:// 搜索结束
				// Only a search that ended while the state is still -1 counts as no device found;
				// a found device has already moved the state to 1.
				if(manager.service!=null && manager.service.getConnectionState()==-1){
					if(manager.context instanceof BaseActivity) 
						((BaseActivity) manager.context).dismissProgress();
					ToastUtil.getInstance().show("未搜索到心率设备");
					manager.disconnect();
				}
				break;
			default:
				break;
			}
			
		//服务被发现后回调。
		}else if("com.obrinor.gps.ACTION_SERVICES_DISCOVERED".equals(lastAction)){
			if(manager.service !=null ){
				if(manager.context instanceof BaseActivity) 
					((BaseActivity) manager.context).dismissProgress();
				//提示已连接心率设备;
				if(manager.device!=null){
					ToastUtil.getInstance().show(String.format(manager.context.getString(R.string.heartrate_device_connect_succeed), 
							manager.device.getName()));
				}else{
					ToastUtil.getInstance().show(String.format(manager.context.getString(R.string.heartrate_device_connect_succeed),
							""));
				}
				manager.unregisterReceiver2();
				manager.unbind();
				if(manager.fragment != null){
					// The use-device flag is set in memory and persisted only when a dialog
					// fragment started this flow; the cancel listener gets the dialog before
					// dismiss closes it.
					ServiceState.useHeartrateDevice = true;
					manager.prefs.putAndCommit("is_use_heartrate_device", true);
					if(manager.fragment.getCancelListener()!=null){
						manager.fragment.getCancelListener().onCancel(manager.fragment.getDialog());
					}
					manager.fragment.dismiss();
				}
			}
			
		//有数据可用时触发。	
		}else if("com.obrinor.gps.ACTION_DATA_AVAILABLE".equals(lastAction)){
		}else if("com.obrinor.gps.ACTION_ERROR".equals(lastAction)){
			if(manager.context instanceof BaseActivity) 
				((BaseActivity) manager.context).dismissProgress();
		}
	}
	
}
