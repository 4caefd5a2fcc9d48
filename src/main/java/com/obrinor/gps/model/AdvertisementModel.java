/*
 * Plain data holder for a list of advertisement entries; each entry carries a title, picture,
 * detail text and three display settings (a count, a time and a frequency), all with getters and
 * setters.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 *广告信息
 *
 */
public class AdvertisementModel {

	/**
	 * Public and also exposed by the accessors, so it can be read or replaced either way; it stays
	 * null until set.
	 */
	public List<AdvertisementItem> ads;

	public List<AdvertisementItem> getAds() {
		return ads;
	}

	public void setAds(List<AdvertisementItem> ads) {
		this.ads = ads;
	}	
	/**
	 * A non-static inner class, so constructing one in code requires an enclosing
	 * AdvertisementModel instance.
	 */
	public class AdvertisementItem {
		
		private String title;
		
		private String pic;
		
		private String detail;
		
		private int showNumber;
		
		private float showTime;
		
		private int showFrequency;

		public String getDetail() {
			return detail;
		}

		public String getPic() {
			return pic;
		}

		public int getShowFrequency() {
			return showFrequency;
		}

		public int getShowNumber() {
			return showNumber;
		}

		public float getShowTime() {
			return showTime;
		}

		public String getTitle() {
			return title;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setShowFrequency(int showFrequency) {
			this.showFrequency = showFrequency;
		}

		public void setShowNumber(int showNumber) {
			this.showNumber = showNumber;
		}

		public void setShowTime(float showTime) {
			this.showTime = showTime;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return "AdvertisementItem [title=" + title + ", pic=" + pic + ", detail="
					+ detail + ", showNumber=" + showNumber + ", showTime=" + showTime + ", showFrequency="
					+ showFrequency + "]";
		}
		
		
		
	}
}
