/*
 * Describes one watermark effect: its text, a thumbnail given as a path or a resource id, a
 * normal-size path, an effect type, an id, a placement and a download type. Instances are mutable
 * holders filled by one of three constructors or by setters. Equality and hashing use only the
 * effect text, so effects with different ids but the same text collapse in sets and maps. The
 * static constants name the placement values, the single-bit effect type flags, and masks that
 * split a packed int into type, size and source fields.
 */
package com.obrinor.gps.model;

public class WaterMarkEffectMode {
	
	private String mEffectText;
	
	private String mEffectThumbnailPath;
	private int mEffectThumbnailResId;
	
	private String mEffectNormalPath;
	
	private int mEffectType;
	
	private int mId;
	
	/**
	 * Placements 0 to 8 run row by row over a three-by-three grid, left to right and top to
	 * bottom; -1 marks a placement outside that grid and is the field default.
	 */
	public static final int POSITON_TYPE_CUSTOMIZED = -1;
	
	public static final int POSITION_TYPE_DOWNLOAD_LEFT_TOP = 0;
	public static final int POSITION_TYPE_DOWNLOAD_CENTER_TOP = 1;
	public static final int POSITION_TYPE_DOWNLOAD_RIGHT_TOP = 2;
	
	public static final int POSITION_TYPE_DOWNLOAD_LEFT_CENTER = 3;
	public static final int POSITION_TYPE_DOWNLOAD_CENTER_CENTER = 4;
	public static final int POSITION_TYPE_DOWNLOAD_RIGHT_CENTER = 5;
	
	public static final int POSITION_TYPE_DOWNLOAD_LEFT_BOTTOM = 6;
	public static final int POSITION_TYPE_DOWNLOAD_CENTER_BOTTOM = 7;
	public static final int POSITION_TYPE_DOWNLOAD_RIGHT_BOTTOM = 8;
	
	private int mPositionType = POSITON_TYPE_CUSTOMIZED;
	
	/**download type*/
	public static final int DOWN_LOAD_TYPE_DEFAULT = 0;
	public static final int DOWN_LOAD_TYPE_RUN_GROUP = 0;
	
	private int mDownLoadType = DOWN_LOAD_TYPE_DEFAULT;

	
	/**
	 * Leaves the normal path null, the placement customized and the download type at its default.
	 */
	public WaterMarkEffectMode(int id, String effectText,
			int effectType, String url,
			int resId) {
		mId = id;
		mEffectText = effectText;
		mEffectType = effectType;
		mEffectThumbnailPath = url;
		mEffectThumbnailResId = resId;
	}
	
	public WaterMarkEffectMode(int id, String effectText,
			int effectType, String urlLargeThumbnail,String urlNormal,
			int resId, int positionType, int downLoadType) {
		mId = id;
		mEffectText = effectText;
		mEffectType = effectType;
		mEffectThumbnailPath = urlLargeThumbnail;
		mEffectNormalPath = urlNormal;
		mEffectThumbnailResId = resId;
		mPositionType = positionType;
		mDownLoadType = downLoadType;
	}

	/**
	 * Leaves the strings null, the id and type 0, and the placement at -1.
	 */
	public WaterMarkEffectMode() {
		
		
	}

	public String getEffectText() {
		return mEffectText;
	}
	
	public String getEffectThumbnailPath() {
		return mEffectThumbnailPath;
	}
	
	public void setEffectText(String text){
		mEffectText = text;
	}
	
	public void setEffectThumbnailPath(String path) {
		mEffectThumbnailPath = path;
	}

	public void setEffectType(int type) {
		mEffectType = type;
	}

	public int getEffectType() {
		return mEffectType;
	}

	public void setEffectThumbnailResId(int id) {
		mEffectThumbnailResId = id;
	}
	public int getEffectThumbnailResId() {
		return mEffectThumbnailResId;
	}

	public int getPositionType() {
		return mPositionType;
	}

	public void setPositionType(int positionType) {
		mPositionType = positionType;
	}

	public int getDownLoadType() {
		return mDownLoadType;
	}

	public void setDownLoadType(int downLoadType) {
		mDownLoadType = downLoadType;
	}

	public String getEffectNormalPath() {
		return mEffectNormalPath;
	}
	
	public void setEffectNormalPath(String urlNormal) {
		mEffectNormalPath = urlNormal;
	}
	
	// Two effects are equal when their effect texts match
	@Override
	public boolean equals(Object obj) {
		// A null argument fails the instanceof test and yields false.
		if (!(obj instanceof WaterMarkEffectMode)) {
			return false;
		}

		WaterMarkEffectMode mode = (WaterMarkEffectMode) obj;

		return mEffectText == null ? mode.mEffectText == null : mEffectText.equals(mode.mEffectText);
	}
	
	@Override
	public int hashCode() {
		// Hashes the same field that equals compares, with null text mapping to 0, so equal
		// effects share a hash.
		return mEffectText == null ? 0 : mEffectText.hashCode();
	}
	
	public void setId(int id) {
		mId = id;
	}
	
	public int getId() {
		return mId;
	}
	
    public final static int WATER_MARK_EFFECT_BASE_ID = 0;
    
	/**
	 * Each effect type is a distinct single bit below bit 12, so several can be combined with OR
	 * and tested with AND.
	 */
	public static final int TYPE_LOGO = (1 << 0);
	public static final int TYPE_FLY = (1 << 1);
	public static final int TYPE_DATA = (1 << 2);
	public static final int TYPE_TRACE = (1 << 4);
	public static final int TYPE_COUNT_DOWN = (1 << 5);
	public static final int TYPE_DISTANCE = (1 << 3);


	public static final int TYPE_MOOD = (1 << 6);
	public static final int TYPE_PB = (1 << 7);
	public static final int TYPE_NICKNAME = (1 << 10);
	public static final int TYPE_PUNCH = (1 << 8);
	public static final int TYPE_MONTH_DISTANCE = (1 << 9);
	public static final int TYPE_MANAGEMENT= (1 << 11);

	public static final int TYPE_BIG=(1<<25);
	
	public static final int TYPE_SMALL=(1<<24);
	/**
	 * The masks split an int into a low 24-bit type, a size nibble and a source nibble; for
	 * example TYPE_SMALL | TYPE_DATA | FROM_DOWNLOAD is 0x21000004, whose parts are 0x4,
	 * 0x01000000 and 0x20000000.
	 */
	public static final int MASK_TYPE= 0x00FFFFFF;
	
	public static final int MASK_SIZE= 0x0F000000;
	
	public static final int MASK_FROM= 0xF0000000;
	public static final int FROM_DOWNLOAD = (1 << 29);
	public static final int FROM_ORGINAL = (1 << 28);
	
	
}
