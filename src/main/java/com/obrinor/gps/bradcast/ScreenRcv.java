/*
 * While ServiceFlags.running is set, reacts to screen-off and screen-on broadcasts. It records the
 * state in ServiceFlags.screenOn and posts RestartSportTask to a Handler, 1500 ms later for
 * screen-off and 800 ms later for screen-on. Each broadcast first removes all pending callbacks,
 * so after a quick off/on sequence only the latest check stays pending. When the task runs it
 * reads the top activity again; if that is not SportActivity, it relaunches SportActivity and
 * starts ObrinorService.
 */
package com.obrinor.gps.bradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceFlags;
import com.obrinor.gps.view.SportActivity;

public class ScreenRcv extends BroadcastReceiver {

	private static final String tag = ScreenRcv.class.getSimpleName();
	private String topActivity;
	private Handler handler = new Handler();
	private RestartSportTask restartTask;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.logDebug(tag, "---------------onReceive---------------");
		
		if (ServiceFlags.running) {
			if(handler!=null)
				handler.removeCallbacksAndMessages(null);
			else
				handler = new Handler();
			
			// The task is built once with the first broadcast's context and reused for all later
			// posts.
			if(restartTask==null)
				restartTask = new RestartSportTask(context);
			
			topActivity = SystemUtils.getTopActivityName(context);
			LogUtils.logDebug(tag, "---------------TopActivity---------------" + topActivity);
			
			if (intent != null) {
				if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
					ServiceFlags.screenOn = false;
					LogUtils.logDebug(tag, "---------------ACTION_SCREEN_OFF---------------");

				    handler.postDelayed(restartTask, 1500L);
				} else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
					ServiceFlags.screenOn = true;
					LogUtils.logDebug(tag, "---------------ACTION_SCREEN_ON---------------");
					handler.postDelayed(restartTask, 800L);
				} 
			}
		}		
	}
	
	// Brings SportActivity back to the front when it is no longer the top activity
	class RestartSportTask implements Runnable{
		private Context context;
		
		public RestartSportTask(Context context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			topActivity = SystemUtils.getTopActivityName(context);
			LogUtils.logDebug(tag, "TopActivity2---->" + topActivity);
			// The match is a substring test on the simple class name, so any top activity name
			// containing "SportActivity" counts as already in front.
			if(!topActivity.contains(SportActivity.class.getSimpleName())){
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setClass(context, SportActivity.class);
				// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
				// reuses an existing SportActivity instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				context.startService(new Intent(context, ObrinorService.class));
			}
		}
	}
}
