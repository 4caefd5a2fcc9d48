/*
 * Holds a list of watermark records, each a Serializable WaterMark carrying remote normal and
 * thumbnail URLs, matching local file paths, a size type, a placement, an update time, an added
 * flag and a download type. The list reference is stored and returned as given, and it stays null
 * until setWaterMarks is called. Two WaterMark records are equal when both id and name match,
 * whatever their paths or times.
 */
package com.obrinor.gps.model;

import java.io.Serializable;
import java.util.List;

public class WaterMarkModel {

	private List<WaterMark> watermarks;

	public List<WaterMark> getWaterMarks() {
		return watermarks;
	}

	public void setWaterMarks(List<WaterMark> waterMarks) {
		this.watermarks = waterMarks;
	}

	public static class WaterMark implements Serializable {
		/**
		 * Fixed so that serialized records keep deserializing as long as the class stays
		 * compatible.
		 */
		private static final long serialVersionUID = 5835947679575390731L;
		private int id;
		private String name;
		private String url_normal;
		private String url_thumb;
		private int type;
		private int position;
		private long update_time;
		/**
		 * Starts at 0 and is not set by either constructor.
		 */
		private int alreadyAdded = 0;
		private String local_path_normal;
		private String local_path_thumb;
		private int download_type = WaterMarkEffectMode.DOWN_LOAD_TYPE_DEFAULT;
		
		
		public WaterMark() {
		}
		
		/**
		 * Fills the identity, URL, size type, placement and download fields; the update time stays
		 * 0, the added flag stays 0 and both local paths stay null.
		 */
		public WaterMark(int id, String name, String urlNormal, String urlThumb,
				int sizeType,int position,int downLoadType) {
			this.id = id;
			this.name = name;
			this.url_normal = urlNormal;
			this.url_thumb = urlThumb;
			this.type = sizeType;
			this.position = position;
			this.download_type = downLoadType;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrlNormal() {
			return url_normal;
		}

		public void setUrlNormal(String urlNormal) {
			this.url_normal = urlNormal;
		}

		public String getUrlThumb() {
			return url_thumb;
		}

		public void setUrlThumb(String urlThumb) {
			this.url_thumb = urlThumb;
		}

		/**
		 * Reads the field named type, which the constructor fills from its sizeType argument.
		 */
		public int getSizeType() {
			return type;
		}

		public void setSizeType(int sizeType) {
			this.type = sizeType;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public long getUpdateTime() {
			return update_time;
		}

		public void setUpdateTime(long updateTime) {
			this.update_time = updateTime;
		}
		
		public int getAlreadyAdded() {
			return alreadyAdded;
		}

		public void setAlreadyAdded(int alreadyAdded) {
			this.alreadyAdded = alreadyAdded;
		}
		
		public String getLocalPathNormal() {
			return local_path_normal;
		}

		public void setLocalPathNormal(String local_path_normal) {
			this.local_path_normal = local_path_normal;
		}
		
		public String getLocalPathThumb() {
			return local_path_thumb;
		}

		public void setLocalPathThumb(String local_path_thumb) {
			this.local_path_thumb = local_path_thumb;
		}
		
		public int getDownLoadType() {
			return download_type;
		}

		public void setDownLoadType(int download_type) {
			this.download_type = download_type;
		}

		@Override
		public String toString() {
			return "WaterMark [id = " + id + ", name = " + name
					+ ", url_normal = " + url_normal + ", url_thumb = " + url_thumb +", type = " + type + ", position = "
					+ position + ", update_time =" + update_time + ", alreadyAdded = " + alreadyAdded +", local_path_normal = " + local_path_normal
					+ ", local_path_thumb = " + local_path_thumb+", download_type = " + download_type +"]";
		}

		@Override
		public boolean equals(Object o) {
			// Null or a non-WaterMark falls through to false; URLs, paths, type and times are
			// ignored.
			if (o instanceof WaterMark) {
				WaterMark mWaterMark = (WaterMark) o;
				if (id == mWaterMark.id
						&& (name == null ? mWaterMark.name == null : name.equals(mWaterMark.name))) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			int result = 1;
			result = 31 * result + (id ^ (id >>> 32));
			// A null name adds 0, consistent with equals treating two null names as equal.
			result = 31 * result + (name == null ? 0 : name.hashCode());
			return result;
		}
	}
}
