/*
 * Keeps one shared manager that initializes and starts plugins and routes numbered events to each
 * plugin whose event id list contains the type. On API 14 and later the constructor subscribes to
 * app lifecycle callbacks, which turn entering the foreground into event 2 and the background into
 * event 8. A synchronous plugin gets onEvent on the dispatching thread. For any other plugin, a
 * message is posted to a handler thread that is created on the first dispatch. Register and
 * dispatch share the plugin lists under the instance lock.
 */
package com.c.b.plugin;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.mtl.log.LogContext;
import com.alibaba.mtl.log.utils.Logger;
import com.analytics.sdk.core.lifecycle.ActivityLifecycleListener;
import com.analytics.sdk.core.lifecycle.ActivityLifecycleRegistry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 插件管理.<br>
 * 当宿主应用进入前台或后台时, 向注册的插件分发对应的事件.<br>
 * 同步插件直接处理事件, 异步插件的事件通过Handler线程分发.
 */
  public class PluginManager implements ActivityLifecycleListener {
	
	/**
	 * Built when the class is first initialized, so the lifecycle registration runs once.
	 */
	private static PluginManager instance =  new PluginManager();

	private HandlerThread handlerThread = null;
	
	private Handler handler = null;

	private List<Plugin> plugins = new LinkedList<Plugin>();

	private List<String> pluginClassNames = new ArrayList<String>();

	/**
	 * 默认插件类名列表
	 */
	private List<String> defaultPluginNames = new DefaultPluginList(this);
	
	/**
	 * Every registered plugin; plugins holds only the synchronous subset, and dispatch uses that
	 * subset to tell the two kinds apart.
	 */
	private List<Plugin> activePlugins = new LinkedList<Plugin>();
	
	static class PluginEvent {
		
		private int eventType = 0;
		
		private Object data = null;
		
		private Plugin plugin = null;
		
		private PluginEvent() {
			
		}

		public int getEventType() {
			return eventType;
		}

		public void setEventType(int eventType) {
			this.eventType = eventType;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}

		public Plugin getPlugin() {
			return plugin;
		}

		public void setPlugin(Plugin plugin) {
			this.plugin = plugin;
		}
		
	}
	
	private PluginManager() {
		
		if(Build.VERSION.SDK_INT>=14) {
			ActivityLifecycleRegistry.register(this);
		}
	}

	public static PluginManager getInstance() {
		return instance;
	}
	
	private void startHandlerThread() {
		handlerThread = new HandlerThread("UT-PLUGIN-ASYNC");
		handlerThread.start();
		handler = new PluginHandler(this, handlerThread.getLooper());
	}
	
	/**
	 * Debug is only set when logging is in debug mode; otherwise the config keeps its own default.
	 */
	private PluginConfig createConfig() {
		
		PluginConfig config = new PluginConfig();
		
		config.setValue(LogContext.getInstance().getAppKey());
		
		if(Logger.isDebug()) {
			config.setDebug(Logger.isDebug());
		}
		
		return config;
	}

	public synchronized void register(Plugin plugin, boolean async){
		// A null or already active plugin is ignored, so registering twice never initializes or
		// starts it twice; initialize always runs before start, with a fresh config.
		if(plugin!=null && !this.activePlugins.contains(plugin)) {
			plugin.initialize(this.createConfig());
			this.activePlugins.add(plugin);
			if(!async) {
				this.plugins.add(plugin);
			}
			plugin.start();
		}
	}

	private boolean containsEvent(int eventType, int[] events) {
		// Scans every entry without stopping early; a null array gives false.
		boolean contains = false;
		if(events!=null) {
			for(int event : events) {
				if(event==eventType) {
					contains = true;
				}
			}
		}
		return contains;
	}

	public synchronized boolean dispatchEvent(int eventType, Object data){
		
		// Thread and handler are created on the first dispatch, even when every plugin is
		// synchronous.
		if(handler==null) {
			this.startHandlerThread();
		}
		
		boolean dispatched = false;
		
		if(activePlugins.size() > 0) {
			for(Plugin plugin : activePlugins) {
				
				int[] events = plugin.getEventIds();
				if(events!=null && this.containsEvent(eventType, events)) {
					
					// Event type 1 always takes the synchronous path, even for plugins registered
					// as async.
					if(eventType != 1 && (plugins==null || !plugins.contains(plugin))) {
						// 当前插件为异步插件, 使用handler来触发事件
						final PluginEvent event = new PluginEvent();
						event.setEventType(eventType);
						event.setData(data);
						event.setPlugin(plugin);
						Message message = Message.obtain();
						// The handler receives message code 1 with the PluginEvent as its obj.
						message.what = 1;
						message.obj = event;
						handler.sendMessage(message);
						dispatched = true;
					}else{
						// 当前插件为同步插件, 直接触发事件的处理
						try {
							// A PluginDataSource hands each plugin its own data; a plugin it does
							// not accept is skipped but still counts as dispatched.
							if(data instanceof PluginDataSource ) {
								PluginDataSource ds = (PluginDataSource)data;
								if(ds.accepts(plugin)) {
									plugin.onEvent(eventType, ((PluginDataSource)data).getData(plugin));
								}
							}else{
								plugin.onEvent(eventType, data);
							}
							dispatched = true;
						}catch(Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// True when at least one plugin was handed the event or had it queued.
		return dispatched;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onActivityStarted(Activity activity) {
		
	}

	@Override
	public void onEnterForeground() {
		this.dispatchEvent(2, null);
	}

	@Override
	public void onEnterBackground() {
		this.dispatchEvent(8, null);
	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}
	

}
