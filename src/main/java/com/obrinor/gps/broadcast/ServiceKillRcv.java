/*
 * Restarts ObrinorService after a kill broadcast, relying on the static ServiceState.isRecording
 * flag shared with the service to decide whether a recording was in progress.
 */
package com.obrinor.gps.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceState;

/**
 * 系统强杀后重启服务
 */
public class ServiceKillRcv extends BroadcastReceiver {

    /**
     * The service is restarted only while ServiceState.isRecording is set and the action matches.
     * The restart carries rcover_sport=true.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
        	if(ServiceState.isRecording){
        		String action = intent.getAction();
        		if ("com.obrinor.gps.servicekill".equals(action)) {
        			LogUtils.log("service kill");
        		        // startService creates the service if it is not running and then passes
        		        // this intent to its onStartCommand.
        		        Intent service = new Intent(context, ObrinorService.class);
        			service.putExtra("rcover_sport", true);
        			context.startService(service); 
        		}   		
        	}  	
        }
    }
}
