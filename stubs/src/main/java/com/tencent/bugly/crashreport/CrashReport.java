// Stand-in for the Bugly crash-report SDK's CrashReport (the served 2.6.6 artifact holds no
// classes): initCrashReport chains an uncaught-exception handler that writes each crash, with the
// app id, to files/crashreport/crash-<time>.txt in the app's data and then passes it on.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashReport {

	private static String appId;
	private static boolean debug;
	private static boolean installed;

	public static synchronized void initCrashReport(final Context context, String id, boolean isDebug) {
		appId = id;
		debug = isDebug;
		if (installed) {
			return;
		}
		installed = true;
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				record(app, t, e);
				if (previous != null) {
					previous.uncaughtException(t, e);
				}
			}
		});
	}

	public static void postCatchedException(Throwable e) {
		Log.w("CrashReport", "caught exception reported", e);
	}

	private static void record(Context app, Thread t, Throwable e) {
		try {
			File dir = new File(app.getFilesDir(), "crashreport");
			dir.mkdirs();
			PrintWriter w = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")));
			w.println("appId: " + appId);
			w.println("thread: " + t.getName());
			e.printStackTrace(w);
			w.close();
		} catch (Exception ignored) {
			// the crash goes on to the previous handler whether or not it was written
		}
		if (debug) {
			Log.e("CrashReport", "crash on " + t.getName(), e);
		}
	}
}
