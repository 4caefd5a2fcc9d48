/*
 * Routes toast requests from any thread to the application object's toast methods, so that those
 * methods always run on the main thread. Each public show call wraps its work in a Runnable and
 * hands it to runOnMain, which runs it at once on the main thread or posts it there from other
 * threads. One lazily created instance owns the single main-looper Handler.
 */
package com.obrinor.gps.support;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obrinor.gps.application.MyApplication;

/**
 * 统一的Toast入口，复用MyApplication里的同一个Toast；非主线程调用时转到主线程显示
 */
public class ToastUtil {
	private static ToastUtil instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ToastUtil() {
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each create an instance.
	 */
	public static synchronized ToastUtil getInstance() {
		if (instance == null) {
			instance = new ToastUtil();
		}
		return instance;
	}

	public void show(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public void show(int resId) {
		show(resId, Toast.LENGTH_SHORT);
	}

	public void showRes(int resId) {
		show(resId, Toast.LENGTH_SHORT);
	}

	public void show(final String text, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				MyApplication app = MyApplication.getInstance();
				// If no application instance exists yet, the toast is dropped without any message.
				if (app == null) {
					return;
				}
				// Any duration other than LENGTH_LONG, including LENGTH_SHORT or a custom value,
				// shows a short toast.
				if (duration == Toast.LENGTH_LONG) {
					app.showLongToast(text);
				} else {
					app.showToast(text);
				}
			}
		});
	}

	public void show(final int resId, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				MyApplication app = MyApplication.getInstance();
				if (app == null) {
					return;
				}
				if (duration == Toast.LENGTH_LONG) {
					app.showLongToastRes(resId);
				} else {
					app.showToastRes(resId);
				}
			}
		});
	}

	private void runOnMain(Runnable r) {
		// Comparing loopers tells whether the caller is already on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
