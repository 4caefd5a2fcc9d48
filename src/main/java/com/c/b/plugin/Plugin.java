package com.c.b.plugin;

/**
 * 插件.<br>
 * 注册时先以配置初始化再启动, 之后接收所订阅事件号的事件.
 */
public interface Plugin {

	void initialize(PluginConfig config);

	void start();

	/**
	 * 订阅的事件号, null表示不订阅任何事件.
	 */
	int[] getEventIds();

	void onEvent(int eventType, Object data);
}
