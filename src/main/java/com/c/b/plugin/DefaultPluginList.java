/*
 * String list that starts with one plugin class name and keeps its manager.
 */
package com.c.b.plugin;

import java.util.ArrayList;

class DefaultPluginList extends ArrayList<String> {
	
	final PluginManager manager;

	DefaultPluginList(PluginManager pm) {
		this.manager = pm;
		this.add("com.ut.mini.perf.UTPerfPlugin");
	}
	
}
