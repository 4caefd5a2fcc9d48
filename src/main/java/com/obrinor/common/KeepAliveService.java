package com.obrinor.common;

import android.app.Service;
import android.content.Context;

/**
 * A service that keeps itself alive by scheduling periodic wake-ups (see WakeScheduler) while it
 * runs and cancelling them when it stops.
 */
public abstract class KeepAliveService extends Service {

	public abstract void scheduleKeepAlive(Context context);

	public abstract void cancelKeepAlive(Context context);
}
