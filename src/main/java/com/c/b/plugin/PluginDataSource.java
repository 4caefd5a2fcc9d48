/*
 * Lets an event's data differ per plugin, with accepts deciding which plugins get it at all.
 */
package com.c.b.plugin;

/**
 * 按插件分别提供事件数据的数据源, 可以跳过不接受的插件.
 */
public interface PluginDataSource {

	boolean accepts(Plugin plugin);

	Object getData(Plugin plugin);
}
