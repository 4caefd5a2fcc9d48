/*
 * Represents one map point whose latitude and longitude may be in GPS, other-map or Baidu
 * coordinates, with locType telling which. The constructors round incoming coordinates to six
 * decimals and set locType according to the source. convert and getBdLoc rewrite the point into
 * Baidu coordinates in place through one shared converter, then mark it Baidu so a second call
 * leaves it alone. interruptType decides what isNeedDrawDottedLine reports.
 */
package com.obrinor.gps.model;

import java.util.Locale;

import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class MapLatLong {

	public static final int LOC_TYPE_DEFAULT = 15;
	public static final int LOC_TYPE_GPS = 16;
	public static final int LOC_TYPE_NET = 17;
	public static final int LOC_TYPE_BAIDU = 18;
	public static final int LOC_TYPE_OTHER_MAP = 19;
	
	/**
	 * Static, so every instance shares it. from() is called again on each conversion to set the
	 * source type.
	 */
	private static final CoordinateConverter BDLocationConverter = new CoordinateConverter();
	
	public Object lastLoc = null;
	public double lat = 0, lng = 0;
	public float accuracy = 0;
	public int locType = LOC_TYPE_DEFAULT;
	private int interruptType = 0;//当发生暂停时的距离中断类型
	
	public MapLatLong(){
		
	}
	
	public MapLatLong(double lat ,double lng, int locType){
		this.locType = locType;
		// Formatting with %.6f and parsing back rounds to six decimals, half up: 39.9087654
		// becomes 39.908765 and 116.3974567 becomes 116.397457. Locale.US keeps the decimal point
		// a dot, which Double.parseDouble needs.
		this.lat = Double.parseDouble(String.format(Locale.US, "%.6f", lat));
		this.lng = Double.parseDouble(String.format(Locale.US, "%.6f", lng));
	}
	
	public MapLatLong(double lat ,double lng){
		locType = LOC_TYPE_DEFAULT;
		this.lat = Double.parseDouble(String.format(Locale.US, "%.6f", lat));
		this.lng = Double.parseDouble(String.format(Locale.US, "%.6f", lng));
	}
	
	public MapLatLong(Location loc){
		this.locType = LOC_TYPE_GPS;
		this.lastLoc = loc;
		this.accuracy = loc.getAccuracy();
		this.lat = Double.parseDouble(String.format(Locale.US, "%.6f", loc.getLatitude()));
		this.lng = Double.parseDouble(String.format(Locale.US, "%.6f", loc.getLongitude()));
	}
	
	/**
	 * Treats the Baidu location as already in Baidu coordinates and, unlike the Location
	 * constructor, leaves accuracy at 0.
	 */
	public MapLatLong(BDLocation lastLoc){
		this.locType = LOC_TYPE_BAIDU;
		this.lastLoc = lastLoc;
		this.lat = Double.parseDouble(String.format(Locale.US, "%.6f", lastLoc.getLatitude()));
		this.lng = Double.parseDouble(String.format(Locale.US, "%.6f", lastLoc.getLongitude()));
	}
	
	public MapLatLong(LatLng lng){
		this.locType = LOC_TYPE_BAIDU;
		this.lat = Double.parseDouble(String.format(Locale.US, "%.6f", lng.latitude));
		this.lng = Double.parseDouble(String.format(Locale.US, "%.6f", lng.longitude));
	}

	/**
	 * Converts only when the argument equals LOC_TYPE_BAIDU; any other value leaves the point
	 * untouched. Returns this for chaining.
	 */
	public MapLatLong convert(int bdLoc){
		if(bdLoc == LOC_TYPE_BAIDU)
			covertToBDLoc();
		return this;
	}
	
	// Converts GPS and other-map coordinates to Baidu coordinates in place
	private LatLng covertToBDLoc(){
		switch(locType){
		case LOC_TYPE_GPS: {
			LatLng sourceLatLng = new LatLng(lat,lng);
			LatLng desLatLng = BDLocationConverter.from(CoordinateConverter.CoordType.GPS).coord(sourceLatLng).convert();
			lat = desLatLng.latitude;
			lng = desLatLng.longitude;
			break;
		}
		case LOC_TYPE_OTHER_MAP: {
			LatLng sourceLatLng = new LatLng(lat,lng);
			LatLng desLatLng = BDLocationConverter.from(CoordinateConverter.CoordType.COMMON).coord(sourceLatLng).convert();
			lat = desLatLng.latitude;
			lng = desLatLng.longitude;
			break;
		}
		default:
			break;
		}
		
		LatLng latLng = new LatLng(lat, lng);
		// Marking the point Baidu after every branch stops a later call from converting it twice.
		// NET and DEFAULT points are relabelled without changing their numbers, and converted
		// values are not rounded again.
		locType = LOC_TYPE_BAIDU;
		return latLng;
	}
	
	public void setBDLoc(BDLocation loc){
		this.locType = LOC_TYPE_BAIDU;
		this.lastLoc = loc;
		// Unlike the constructors, copies the coordinates without six-decimal rounding and takes
		// accuracy from the radius.
		this.lat = loc.getLatitude();
		this.lng = loc.getLongitude();
		this.accuracy = loc.getRadius();
	}
	
	/**
	 * Not a pure getter: it may rewrite lat, lng and locType on this object.
	 */
	public LatLng getBdLoc(){
		return covertToBDLoc();
	}
	
	public void setInterruptType(int interruptType){
		this.interruptType = interruptType;
	}
	
	public int getInterruptType(){
		return interruptType;
	}
	
	/**
	 * Returns false for 0 (the default), 3 and 4; any other value, such as 1 or 2, gives true.
	 */
	public boolean isNeedDrawDottedLine(){
		if(interruptType == 0 || interruptType == 3 || interruptType == 4)
			return false;
		else
			return true;
	}
	
	@Override
	public String toString() {
		return "MapLatLong:latitude(" + this.lat + "), " +
		"longitude(" + this.lng + "), " +
		"locType(" + this.locType + "), " +
		"interruptType(" + this.interruptType + ")";
	}
	
}
