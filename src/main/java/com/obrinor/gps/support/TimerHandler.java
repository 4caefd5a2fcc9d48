package com.obrinor.gps.support;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class TimerHandler extends Handler  {
	 final TickTimer timer;
	 TimerHandler(TickTimer timer){
		 this.timer = timer;
	 }
	 
	 @Override
	 public void handleMessage(Message msg) {

	     // Same lock as start(), so a restart cannot interleave with a tick.
	     synchronized (this.timer) {
	         final long millisLeft = this.timer.deadline - SystemClock.elapsedRealtime();

	         if (millisLeft <= 0) {
	             this.timer.onFinish();
	         } else if (this.timer.millisInFuture < this.timer.countDownInterval) {
	             // no tick, just delay until done
	             sendMessageDelayed(obtainMessage(TickTimer.MSG), millisLeft);
	         } else {
	             long lastTickStart = SystemClock.elapsedRealtime();
	             timer.onTick(millisLeft);

	             // take into account user's onTick taking time to execute
	             long delay = lastTickStart + this.timer.countDownInterval - SystemClock.elapsedRealtime();

	             // special case: user's onTick took more than interval to
	             // complete, skip to next interval
	             while (delay < 0) delay += this.timer.countDownInterval;

	             sendMessageDelayed(obtainMessage(TickTimer.MSG), delay);
	         }
	     }
	 }
}
