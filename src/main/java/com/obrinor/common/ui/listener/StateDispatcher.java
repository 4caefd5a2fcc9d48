/*
 * Broadcasts state changes from one process-wide dispatcher to every registered StateListener. The
 * static initializer creates the instance when the class loads, so getInstance never returns null.
 * Callers register with addListener, and each notify method walks the list in registration order,
 * calling the matching callback on the caller's thread. The list is a plain ArrayList with no
 * synchronization.
 */
package com.obrinor.common.ui.listener;

import java.util.ArrayList;

public class StateDispatcher {
	private static StateDispatcher instance;

	/**
	 * Holds each listener at most once, because addListener skips a listener that is already
	 * present according to equals.
	 */
	private ArrayList<StateListener> listeners;

	static {
		if (instance == null) {
			instance = new StateDispatcher();
		}
	}

	public static StateDispatcher getInstance() {
		return instance;
	}

	private StateDispatcher() {
		if (listeners == null)
			listeners = new ArrayList<StateListener>();
	}

	public void addListener(StateListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeListener(StateListener l) {
		if (listeners.contains(l))
			listeners.remove(l);
	}

	/**
	 * Callbacks run synchronously in insertion order. If a callback adds or removes a listener,
	 * the list changes during iteration and the iterator can throw
	 * ConcurrentModificationException.
	 */
	public void notifyProgress(int state) {
		if (listeners.size() > 0) {
			java.util.Iterator<StateListener> iter = listeners.iterator();
			while (iter.hasNext()) {
				StateListener l = iter.next();
				l.onProgress(state);
			}
		}
	}
	public void notifyPause(int state) {
		if (listeners.size() > 0) {
			java.util.Iterator<StateListener> iter = listeners.iterator();
			while (iter.hasNext()) {
				StateListener l = iter.next();
				l.onPause2(state);
			}
		}
	}
	/**
	 * Unlike the other notifiers, start carries no state value to its listeners.
	 */
	public void notifyStart() {
		if (listeners.size() > 0) {
			java.util.Iterator<StateListener> iter = listeners.iterator();
			while (iter.hasNext()) {
				StateListener l = iter.next();
				l.onStart2();
			}
		}
	}
	public void notifyStop(int state) {
		if (listeners.size() > 0) {
			java.util.Iterator<StateListener> iter = listeners.iterator();
			while (iter.hasNext()) {
				StateListener l = iter.next();
				l.onStop(state);
			}
		}
	}
	public void notifyResume(int state) {
		if (listeners.size() > 0) {
			java.util.Iterator<StateListener> iter = listeners.iterator();
			while (iter.hasNext()) {
				StateListener l = iter.next();
				l.onResume2(state);
			}
		}
	}
	public interface StateListener {
		public void onStart2();
		public void onProgress(int state);
		public void onPause2(int state);
		public void onStop(int state);
		public void onResume2(int state);
	}
}
