/*
 * Holds a version code together with a list of Widget entries, each pairing a widget id with an
 * isVisit int. The class only stores and returns these values.
 */
package com.obrinor.gps.model;

import java.util.List;

public class Features {

	private int versionCode;
	private List<Widget> widgets;
	
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public List<Widget> getWidgets() {
		return widgets;
	}

	public void setWidgets(List<Widget> widgets) {
		this.widgets = widgets;
	}

	/**
	 * A non-static inner class, so creating one in code needs an enclosing Features instance.
	 */
	public class Widget{
		private int widgetId;
		private int isVisit;
		
		public int getWidgetId() {
			return widgetId;
		}
		public void setWidgetId(int widgetId) {
			this.widgetId = widgetId;
		}
		public int getIsVisit() {
			return isVisit;
		}
		public void setIsVisit(int isVisit) {
			this.isVisit = isVisit;
		}
		
	}
}
