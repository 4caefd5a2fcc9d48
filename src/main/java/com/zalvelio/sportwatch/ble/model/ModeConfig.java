/*
 * Holds a tag, an int value and an active flag that starts true; the tag can be set but not read
 * back here.
 */
package com.zalvelio.sportwatch.ble.model;

public class ModeConfig {
	
	private String tag;
	
	private int value;
	
	private boolean active = true;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
