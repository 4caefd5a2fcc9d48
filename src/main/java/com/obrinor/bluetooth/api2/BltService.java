/*
 * Android service that hands bound clients a local binder exposing one shared BltManager. The
 * first binder builds the manager. Every binder method forwards to it or, when it is missing, does
 * nothing or returns a fallback of false, -2 or an empty set. Destroying the service releases the
 * manager through the binder.
 */
package com.obrinor.bluetooth.api2;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.obrinor.bluetooth.api2.callback.BltCallback;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("all")
 public class BltService extends Service{

	private static final String TAG = BltService.class.getSimpleName();
	
	/**
	 * Created lazily by onBind or onRebind, and cleared in onDestroy.
	 */
	protected LocalBinder binder;
	
	/**
	 * Created once by the first binder; later binders reuse it.
	 */
	protected  BltManager manager;
	
	@Override
	public IBinder onBind(Intent intent) {
		if(binder == null) {
			binder = new LocalBinder();
		}
		return binder;
	}
	
	@Override
	public void onRebind(Intent intent) {
		if(binder == null) {
			binder = new LocalBinder();
		}
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		if(binder!=null){
			// release cancels discovery, unregisters the receiver, closes the connection and
			// clears the shared static activity and callback.
			binder.getManager().release();
			binder = null;
		}
		super.onDestroy();
	}
	/**
	 * 继承增强Binder 
	 */
	public class LocalBinder  extends Binder{
		
		public LocalBinder() {
			// Building the manager runs its adapter setup, which reads the static activity that
			// bindService stores first.
			if(BltService.this.manager == null)
				BltService.this.manager = new BltManager();
		}
		
		public BltManager getManager() {
			return manager;
		}
		
		public BltService getService() {
			return BltService.this;
		}
		
		public void startReceiver(Activity activity) {
			if(BltService.this.manager != null)
				BltService.this.manager.startReceiver(activity);
		}
		
		public void stopReceiver() {
			if(BltService.this.manager != null)
				BltService.this.manager.unregisterReceiver();
		}
		
		public void setCallback(BltCallback callback) {
			if(BltService.this.manager != null)
				BltService.this.manager.setCallback(callback);
		}
		
		public boolean isConnected() {
			return manager != null ? BltService.this.manager.isConnected() : false;
		}
		
		public int enableBluetooth(Activity activity) {
			// -2 means no manager, which keeps it apart from the manager's -1 for no adapter.
			return manager != null ? BltService.this.manager.enableBluetooth(activity) : -2;
		}
		
		public void startDiscovery() {
			if(manager != null)
				BltService.this.manager.startDiscovery();
		}
		
		public void cancelDiscovery() {
			if(manager != null)
				BltService.this.manager.cancelDiscovery();
		}
		
		public Set<BluetoothDevice> getBondedDevices() {
			return manager != null ? BltService.this.manager.getBondedDevices() : new HashSet<BluetoothDevice>();
		}
		
		public void connect(String macAddr) {
			if(manager != null)
				BltService.this.manager.connect(macAddr);
		}
		
		public void sendString(String message) {
			if(manager != null)
				BltService.this.manager.sendString(message);
		}
		
		public void sendBytes(byte[] data) {
			if(manager != null)
				BltService.this.manager.sendBytes(data);
		}
		
		public void release() {
			if(manager != null)
				BltService.this.manager.release();
		}
	}
}
