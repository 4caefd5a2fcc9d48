/*
 * Describes one selectable filter effect by bundling its label text, a thumbnail resource id and
 * the matching EffectFilters.FilterType.
 */
package com.obrinor.gps.model;

import com.obrinor.gps.support.EffectFilters;

/**
 * 滤镜效果实体类
 * 
 */
public class FilterEffectMode {

	private String mEffectText;
	private int mEffectThumbnailResId;
	private EffectFilters.FilterType mFilterType;

	/**
	 * Leaves the text and type null and the resource id zero until the setters fill them.
	 */
	public FilterEffectMode() {
	}

	/**
	 * Stores the three arguments as given, with no null or range checks.
	 */
	public FilterEffectMode(String text, int resId, EffectFilters.FilterType type) {
		this.mEffectText = text;
		this.mEffectThumbnailResId = resId;
		this.mFilterType = type;
	}

	public String getEffectText() {
		return mEffectText;
	}

	public void setEffectText(String mEffectText) {
		this.mEffectText = mEffectText;
	}

	public void setEffectThumbnailResId(int mEffectThumbnailResId) {
		this.mEffectThumbnailResId = mEffectThumbnailResId;
	}

	public int getEffectThumbnailResId() {
		return mEffectThumbnailResId;
	}

	public void setFilterType(EffectFilters.FilterType mFilterType) {
		this.mFilterType = mFilterType;
	}

	public EffectFilters.FilterType getFilterType() {
		return mFilterType;
	}
}
