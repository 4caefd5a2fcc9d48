/*
 * Holds what Plugin.initialize receives: a log-context value, null until set, and a debug flag
 * that starts false.
 */
package com.c.b.plugin;

/**
 * 插件配置: 日志上下文的值和调试开关.
 */
public class PluginConfig {

	private Object value = null;

	private boolean debug = false;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
