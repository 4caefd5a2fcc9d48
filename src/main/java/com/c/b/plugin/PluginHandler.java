/*
 * Delivers plugin events on the looper it is given, only for messages with what 1 that carry a
 * PluginEvent; other messages are dropped.
 */
package com.c.b.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 异步插件的事件在此线程中分发.
 */
class PluginHandler extends Handler {

	final PluginManager manager;

	PluginHandler(PluginManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1 || !(msg.obj instanceof PluginManager.PluginEvent)) {
			return;
		}
		PluginManager.PluginEvent event = (PluginManager.PluginEvent) msg.obj;
		Plugin plugin = event.getPlugin();
		Object data = event.getData();
		try {
			// A data source is asked per plugin: plugins it refuses get no onEvent call.
			if (data instanceof PluginDataSource) {
				PluginDataSource ds = (PluginDataSource) data;
				if (ds.accepts(plugin)) {
					plugin.onEvent(event.getEventType(), ds.getData(plugin));
				}
			} else {
				plugin.onEvent(event.getEventType(), data);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
