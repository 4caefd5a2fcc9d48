/*
 * Loads the native library named monitor when the class is initialised, and declares the native
 * entry points it provides.
 */
package com.obrinor.gps.service.chain;

public class Watcher {
	
	static{ 
		System.loadLibrary("monitor"); 
	}

	private native boolean connectToMonitor();
	
	private native boolean createWatcher(String dir, String exe, String log,
			int sdkVersion);
	
	private native int sendMsgToMonitor(String msgLog);
	
	public native void destoryWatcher(int sdkVersion);
	
}
