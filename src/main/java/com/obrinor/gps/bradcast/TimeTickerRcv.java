/*
 * Keeps a self-rescheduling one-minute alarm. scheduleTick sets an ELAPSED_REALTIME_WAKEUP alarm
 * 60000 ms ahead that delivers "com.obrinor.gps.TIME_TICKER" back to this receiver. Each delivery
 * schedules the next tick, then relaunches SportActivity and starts ObrinorService if the screen
 * is off and SportActivity is not on top. Once ServiceFlags.exitRequested is set, a tick exits the
 * application without rescheduling, which ends the chain. cancelTick removes any pending tick.
 */
package com.obrinor.gps.bradcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceFlags;
import com.obrinor.gps.view.SportActivity;

public class TimeTickerRcv extends BroadcastReceiver {

	private static final String tag = TimeTickerRcv.class.getSimpleName();
	private String topActivity;
	private AlarmManager alarmManager;
	private PendingIntent tickerIntent;

	private void restartSportIfNeeded(Context context){
		// check activity
		topActivity = SystemUtils.getTopActivityName(context);
		LogUtils.logDebug(tag, "TopActivity2---->" + topActivity);
		if(!ServiceFlags.screenOn && !topActivity.contains(SportActivity.class.getSimpleName())){
			LogUtils.logDebug(tag, "---------------restartObrinor---------------" + "Restart SportActivity !");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(context, SportActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			context.startService(new Intent(context, ObrinorService.class));
		}
	}

	public void scheduleTick(Context context){
		if(alarmManager==null)
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if(tickerIntent==null){
			Intent tickerIntentTmp = new Intent(context, TimeTickerRcv.class);
			tickerIntentTmp.setAction("com.obrinor.gps.TIME_TICKER");
			tickerIntent = PendingIntent.getBroadcast(context, 0, tickerIntentTmp, 0);
		}
		
		// Cancelling before setting leaves at most one pending tick for this PendingIntent.
		alarmManager.cancel(tickerIntent);
		// The delay is 1000*60*1 = 60000 ms after the current elapsed time, counted even while the
		// device sleeps.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000*60*1, tickerIntent);
	}
	
	public void cancelTick(Context context){
		if(alarmManager==null)
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// An equal PendingIntent (same component, action and request code 0) is rebuilt when none
		// is cached. This lets a new receiver instance cancel an alarm that a different instance
		// scheduled.
		if(tickerIntent==null){
			Intent tickerIntentTmp = new Intent(context, TimeTickerRcv.class);
			tickerIntentTmp.setAction("com.obrinor.gps.TIME_TICKER");
			tickerIntent = PendingIntent.getBroadcast(context, 0, tickerIntentTmp, 0);
		}
		
		alarmManager.cancel(tickerIntent);
		alarmManager = null;
		tickerIntent = null;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			LogUtils.logDebug(tag, "---------------TimeTickerRcv---------------onReceive()");
			
			if(ServiceFlags.exitRequested){
				MyApplication.getInstance().exit();
			}else{
				// Rescheduling happens before the activity check, so the chain continues even if
				// that check throws.
				scheduleTick(context);
				restartSportIfNeeded(context);
			}
		}
	}
}
