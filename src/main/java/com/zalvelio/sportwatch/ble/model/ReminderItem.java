/*
 * Holds a count, an enabled flag that starts false and a label; only the count has no getter here.
 */
package com.zalvelio.sportwatch.ble.model;

public class ReminderItem {
	private int count;
	private boolean enabled;
	private String label;
	
	public boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
}
