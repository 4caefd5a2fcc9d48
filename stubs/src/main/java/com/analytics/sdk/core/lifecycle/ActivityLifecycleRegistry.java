// Stand-in for the analytics SDK's ActivityLifecycleRegistry: watches the running Application's
// activities and tells each registered listener of them, of the first started activity (the app
// enters the foreground) and of the last stopped one (it enters the background).
package com.analytics.sdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleRegistry {

	private static final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<ActivityLifecycleListener>();
	private static Application watched;
	private static int started;

	public static synchronized void register(ActivityLifecycleListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (watched == null) {
			Application app = currentApplication();
			if (app != null) {
				watch(app);
			}
		}
	}

	public static synchronized void unregister(ActivityLifecycleListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts watching this Application's activities (done by register when one is running); a new
	 * Application (a new process of the app) starts with none of its activities started.
	 */
	public static synchronized void watch(Application app) {
		if (watched == app) {
			return;
		}
		watched = app;
		started = 0;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				for (ActivityLifecycleListener l : listeners) {
					l.onActivityCreated(activity, savedInstanceState);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
				if (started++ == 0) {
					for (ActivityLifecycleListener l : listeners) {
						l.onEnterForeground();
					}
				}
				for (ActivityLifecycleListener l : listeners) {
					l.onActivityStarted(activity);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
				for (ActivityLifecycleListener l : listeners) {
					l.onActivityPaused(activity);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				for (ActivityLifecycleListener l : listeners) {
					l.onActivityStopped(activity);
				}
				if (started > 0 && --started == 0) {
					for (ActivityLifecycleListener l : listeners) {
						l.onEnterBackground();
					}
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				for (ActivityLifecycleListener l : listeners) {
					l.onActivitySaveInstanceState(activity, outState);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
