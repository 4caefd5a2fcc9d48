// Stand-in for the toolbox library's TimerHelper (com.toolbox.android.util): runs a task
// repeatedly on its own java.util.Timer. Not vendor code; called members only.
package com.toolbox.android.util;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerHelper {

	private TimerHelper() {
	}

	/**
	 * Runs task after delay ms, then every period ms, until the returned Timer is cancelled.
	 */
	public static Timer schedule(final Runnable task, long delay, long period) {
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, delay, period);
		return timer;
	}
}
