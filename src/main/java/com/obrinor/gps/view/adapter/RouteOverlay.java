/*
 * Draws a sport route on a Baidu map. Markers, polylines, kilometre labels and a grid ground
 * overlay each live in their own OverlayManager, so each group can be cleared on its own. Points
 * passed to extendBounds widen a min/max latitude and longitude box in which 0 means unset; the
 * zoom helpers fit the camera to that box, and setCenter resets it. drawTrack places the start and
 * end markers and then calls drawRoute, which splits the route at dotted-line points into solid
 * segments. drawSegment cuts those segments into chunks for drawPolyline, while drawLine adds one
 * leg at a time.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.GroundOverlayOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.obrinor.common.utils.DecimalMath;
import com.obrinor.gps.R;
import com.obrinor.gps.model.MapLatLong;
import com.obrinor.gps.model.RecordKmPoint;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.map.OverlayManager;
import com.obrinor.gps.view.custome.KmLabelDrawer;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
	
	private final BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.gps_location);
	private final BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin_start);
	private final BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin_end);
	
		
	/**
	 * Solid legs use the blue color and dotted legs the grey one, both at width 9 and z-index 9,
	 * which puts them below the markers at 10 and 11.
	 */
	private final int lineColor = Color.argb(255, 0, 174, 255);
	private final int dottedLineColor = Color.argb(255, 138, 138, 138);
	private final int lineWidth = 9;
	private final int lineZIndex = 9;
	
	private BaiduMap baiduMap;
	private Context context;

	/**
	 * Each options object is kept after its first add and passed to getOverlay to find that
	 * overlay again. It stays null until the matching show method first runs.
	 */
	private OverlayOptions locationMarkerOptions;
	private OverlayOptions startMarkerOptions;
	private OverlayOptions endMarkerOptions;
	private OverlayOptions gridOverlayOptions;
	
	private OverlayManager polylineManager;
	private OverlayManager markerManager;
	private OverlayManager kmLabelManager;
	
	private OverlayManager gridManager;
	/**
	 * Route bounding box. A value of exactly 0 counts as unset, so extendBounds overwrites it, and
	 * showGrid, resetGrid and zoomToRouteBounds skip fitting while any side is 0.
	 */
	private double minLat;
	private double maxLat;
	private double maxLng;
	private double minLng;
	
	public RouteOverlay(Context context, MapView mapView, MapLatLong defaultLatLng) {
		this.context = context;
		if ( defaultLatLng == null ) {
			defaultLatLng = SportRecorder.getInstance().getLastLocation();
		}
		// baiduMap is still null at this point, so moveToLocation only converts the default
		// location and does not move the camera.
		LatLng defaultPoint = moveToLocation(defaultLatLng);
		this.baiduMap = mapView.getMap();
		initOverlayManagers(defaultPoint);
	}
	
	private void initOverlayManagers(LatLng defaultPoint) {
		polylineManager = new OverlayManager(baiduMap);
		markerManager = new OverlayManager(baiduMap);
		kmLabelManager = new OverlayManager(baiduMap);
		gridManager = new OverlayManager(baiduMap);
	}
	
	public void setCenter(MapLatLong center) {
		// The camera moves only when both coordinates are positive. The bounding box is cleared in
		// every case, so later drawing starts a fresh box.
		if ( center != null && center.lat > 0 && center.lng > 0 ) {
			LatLng point = new LatLng(center.lat, center.lng);
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		minLat = 0;
		maxLat = 0;
		minLng = 0;
		maxLng = 0;
	}
	
	public LatLng moveToLocation(MapLatLong location) {
		if (location == null) {
			// A null location falls back to the recorder's default, and the camera zooms to two
			// levels below the maximum.
			location = SportRecorder.getInstance().defaultLatLng;
		}
		LatLng point = location.getBdLoc();
		if(baiduMap!=null){
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(point,baiduMap.getMaxZoomLevel() - 2));
		}
		return point;
	}

	public void showLocationMarker(MapLatLong location, boolean moveToLocation, boolean visible) {		
		if ( location != null 
				&& markerManager != null ) {
			LatLng point = location.getBdLoc();	
			// The first call creates the marker. Later calls find it through the stored options,
			// move it, set its visibility and raise it to the top.
			Marker marker = (Marker) markerManager.getOverlay(locationMarkerOptions);
			if ( marker == null ) {
				locationMarkerOptions = new MarkerOptions()
		            .icon(locationIcon)
		            .position(point)
		            .zIndex(11)
		            .title("Current Location")
		            .perspective(false)
		            .visible(visible)
		            .anchor(0.5f, 0.5f);
				markerManager.addOverlay(locationMarkerOptions);
			} else {
				marker.setPosition(point);		
				marker.setVisible(visible);
				marker.setToTop();
			}
			if ( moveToLocation ) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
			}
		}
	}
	
	public void showStartMarker(MapLatLong location, boolean moveToLocation, boolean visible) {
		if ( location != null 
				&& markerManager != null ) {
			LatLng point = location.getBdLoc();	
			Marker marker = (Marker) markerManager.getOverlay(startMarkerOptions);
			if ( marker == null ) {
				startMarkerOptions = new MarkerOptions()
		            .icon(startIcon)
		            .position(point)
		            .zIndex(10)
		            .title("Start Location")
		            .perspective(false)
		            .visible(visible);
				markerManager.addOverlay(startMarkerOptions);
			} else {
				marker.setPosition(point);
				marker.setVisible(visible);
			}
			if ( moveToLocation ) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
			}
		}
	}
	
	public void showGrid() {
		if (gridManager != null) {
			// The grid is created once and only re-shown afterwards. The camera then fits the
			// route box when all four sides are set.
			GroundOverlay marker = (GroundOverlay) gridManager.getOverlay(gridOverlayOptions);
			if ( marker == null ) {
				gridOverlayOptions = new GroundOverlayOptions()
				.image(BitmapDescriptorFactory.fromResource(R.drawable.map_grid))
				.dimensions(Integer.MAX_VALUE, Integer.MAX_VALUE)
				.position(new LatLng(0, 0));
				gridManager.addOverlay(gridOverlayOptions);
			} else {
				marker.setVisible(true);
			}
		}
		if ( minLat != 0 && minLng != 0 && maxLat != 0 && maxLng != 0 ) {
			LatLng sw = new LatLng(minLat, minLng);
			LatLng ne = new LatLng(maxLat, maxLng);
			LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}
	
	public void resetGrid() {
		if (gridManager != null) {
			// Removes the grid overlays, then fits the camera to the route box under the same
			// all-sides-set rule as showGrid.
			gridManager.clearOverlays();
		}
		if ( minLat != 0 && minLng != 0 && maxLat != 0 && maxLng != 0 ) {
			LatLng sw = new LatLng(minLat, minLng);
			LatLng ne = new LatLng(maxLat, maxLng);
			LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}
	
	public void zoomToRouteBounds() {
		if ( minLat != 0 && minLng != 0 && maxLat != 0 && maxLng != 0 ) {
			LatLng sw = new LatLng(minLat, minLng);
			LatLng ne = new LatLng(maxLat, maxLng);
			LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();
			baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
		}
	}
	
	public void showEndMarker(MapLatLong location, boolean moveToLocation, boolean visible) {
		if ( location != null 
				&& markerManager != null ) {
			LatLng point = location.getBdLoc();	
			Marker marker = (Marker) markerManager.getOverlay(endMarkerOptions);
			if ( marker == null ) {
				endMarkerOptions = new MarkerOptions()
		            .icon(endIcon)
		            .position(point)
		            .zIndex(10)
		            .title("End Location")
		            .perspective(false)
		            .visible(visible);
				markerManager.addOverlay(endMarkerOptions);
			} else {
				marker.setPosition(point);
				marker.setVisible(visible);
			} 
			{
				// Showing the end marker hides the current-location marker, if one exists.
				Marker locationMarker = (Marker) markerManager.getOverlay(locationMarkerOptions);
				if ( locationMarker != null ) {
					locationMarker.setVisible(false);
				}
			}
			if ( moveToLocation ) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
			}
		}
	}

	/**
	 * Breaks the route at points flagged for dotted lines. With 5 points and point 2 flagged,
	 * points 0 to 2 are drawn solid, 2 to 3 dotted and 3 to 4 solid.
	 */
	public void drawRoute(List<MapLatLong> route, int startIndex, boolean zoom) {
		if (route == null) {
			return;
		}
		if ( route != null && route.size() > 1 ) {
			// A startIndex above 1 starts one point earlier, so startIndex 5 resumes at index 4
			// and the new part joins the last point drawn.
			if ( startIndex > 1 ) {
				route = route.subList(startIndex - 1, route.size());
			}
			int segmentStartIndex = 0;
			int i = 0;
			int n = route.size();
			while ( i < n - 1 ) {
				MapLatLong point = route.get(i);
				MapLatLong nextPoint = route.get(i + 1);
				if ( point.isNeedDrawDottedLine() ) {
					drawSegment(route.subList(segmentStartIndex, i + 1), false);
					drawDottedLine(point, nextPoint, false);
					segmentStartIndex = i + 1;
				}
				// On the last pair, the remaining solid run is drawn and the final point is added
				// to the bounds, since a dotted leg only adds its start.
				if ( i == n - 2 ) {
					if ( segmentStartIndex < i + 1 ) {
						drawSegment(route.subList(segmentStartIndex, n), false);
						segmentStartIndex = n;
					}
					extendBounds(nextPoint);
				}
				++i;
			}
			if ( segmentStartIndex == 0 ) {
				drawSegment(route, false);
			}
			
			MapLatLong lastGpsPoint = route.get(n - 1);
			zoomTo(lastGpsPoint, zoom);
		}
	}
	
  	/**
  	 * Polylines are split into chunks of 2000 points, and every chunk but the last takes one extra
  	 * point so neighbouring lines share a vertex. For 4500 points p is 2, giving indices 0 to 2000
  	 * and 2000 to 4499.
  	 */
  	private void drawSegment(List<MapLatLong> route, boolean zoom) {
		if ( route != null && route.size() > 1 ) {
			int n = route.size();
			final int CHUNK_SIZE = 2000;
			if ( n > CHUNK_SIZE ) {
				int p = n / CHUNK_SIZE;
				for ( int i = 0; i < p; ++i ) {
					List<MapLatLong> subRoute = null;
					if ( i < p - 1 ) {
						 subRoute = route.subList(i * CHUNK_SIZE, (i + 1) * CHUNK_SIZE + 1);
					} else {
						subRoute = route.subList(i * CHUNK_SIZE, n);
					}
					drawPolyline(subRoute, false);
				}
			} else {
				drawPolyline(route, false);
			}
			
			MapLatLong lastGpsPoint = route.get(n - 1);
			zoomTo(lastGpsPoint, zoom);
		}
	}
  	
  	private void drawPolyline(List<MapLatLong> route, boolean zoom) {
		if ( route != null && route.size() > 1 ) { 
			List<LatLng> points = new ArrayList<LatLng>();
			int n = route.size();
			for ( int i = 0; i < n; ++i ) {
				MapLatLong p = route.get(i);
				// Each vertex passes through extendBounds, so the bounding box grows with every
				// point drawn.
				points.add(extendBounds(p));
			}
			
			// Only lists of 2 to 9999 points become a polyline.
			if ( points != null && points.size() > 1 && points.size() < 10000 ) {
				PolylineOptions pOpt = new PolylineOptions().zIndex(lineZIndex).width(lineWidth).color(lineColor).points(points);
				polylineManager.addOverlay(pOpt);
			}
		}
	}
	
  	public void drawLine(MapLatLong start, MapLatLong end, boolean zoom) {
		if ( start != null && end != null ) {
			// A leg is dotted when its start point is flagged, the same rule drawRoute uses.
			if (start.isNeedDrawDottedLine()) {
				drawDottedLine(start, end, zoom);
			} else {
				drawSolidLine(start, end, zoom);
			}
			zoomTo(end, zoom);
			
		}
	}
	
	private void drawSolidLine(MapLatLong start, MapLatLong end, boolean zoom) {
		if (start != null && end != null) {
			// Only the start point extends the bounds here; the end point is not added.
			extendBounds(start);
			if ( polylineManager != null ) {
				List<LatLng> points = new ArrayList<LatLng>();
				points.add(start.getBdLoc());
				points.add(end.getBdLoc());
				PolylineOptions pOpt = new PolylineOptions().zIndex(lineZIndex).width(lineWidth).color(lineColor).points(points);
				polylineManager.addOverlay(pOpt);
			}
		}
	}
	
	private void drawDottedLine(MapLatLong start, MapLatLong end, boolean zoom) {
		if (start != null && end != null) {
			extendBounds(start);
			if ( polylineManager != null ) {
				List<LatLng> points = new ArrayList<LatLng>();
				points.add(start.getBdLoc());
				points.add(end.getBdLoc());
				PolylineOptions pOpt = new PolylineOptions().dottedLine(true).zIndex(lineZIndex).width(lineWidth).color(dottedLineColor).points(points);
				polylineManager.addOverlay(pOpt);
			}
		}
	}
	
	/**
	 * When the box has both height and width, the camera fits it. Otherwise, as after a single
	 * point, it zooms to the box centre at the maximum level.
	 */
	private void zoomTo(MapLatLong lastGpsPoint, boolean zoom) {
		if (zoom) {
			LatLng center = computeCenter(lastGpsPoint);
			if ( maxLat != minLat && maxLng != minLng ) {
				// zoom to route bounds
				LatLng sw = new LatLng(minLat, minLng);
				LatLng ne = new LatLng(maxLat, maxLng);

				LatLngBounds bounds = new LatLngBounds.Builder().include(sw).include(ne).build();
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
			} else {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, baiduMap.getMaxZoomLevel()));
			}
		}
	}

	public void drawTrack(ArrayList<MapLatLong> latLngRoute, boolean moveToLastPoint) {
		// A one-point track still gets both markers on that point, while drawRoute needs at least
		// two points to draw a line.
		if ( latLngRoute != null && latLngRoute.size() > 0 ) {			
			MapLatLong start = latLngRoute.get(0);
			MapLatLong end = latLngRoute.get(latLngRoute.size() - 1);
			showStartMarker(start, false, true);
			showEndMarker(end, false, true);
			
			drawRoute(latLngRoute, 0, moveToLastPoint);
		}
	}

	public void drawKmLabels(List<RecordKmPoint> points) {
		for ( RecordKmPoint point : points ) {
			KmLabelDrawer drawer = new KmLabelDrawer(context);
			int kmCount = point.getKmCount();
			int color = 0;
			// Pace levels 0, 1 and 2 map to red, orange and green; any other level gets no label.
			switch ( point.getPaceLevel() ) {
			case 0:
				color  = Color.rgb(228, 33, 0);
				break;
			case 1:
				color = Color.rgb(245, 130, 32);
				break;
			case 2:
				color = Color.rgb(3, 228, 0);
				break;
			default:
				continue;
			}
			drawer.setLabel(kmCount + "", color);
			Bitmap icon = drawer.getBitmap();
			final BitmapDescriptor lableMarker = BitmapDescriptorFactory.fromBitmap(icon);
			OverlayOptions lableOpt = new MarkerOptions()
		            .icon(lableMarker)
		            .position(point.getBdLocation())
		            .zIndex(11)
		            .title("KmLable" + point.getKmCount())
		            .perspective(false)
		            .visible(true)
		            .anchor(0.5f, 0.5f);
			kmLabelManager.addOverlay(lableOpt);

		}		
	}

	/**
	 * Starting from an empty box, a first point at (30.5, 104.1) sets all four sides. A next point
	 * at (30.4, 104.2) then lowers minLat to 30.4 and raises maxLng to 104.2.
	 */
	private LatLng extendBounds(MapLatLong location) {
		LatLng point = location.getBdLoc();
		
		if ( minLat == 0 || minLat > point.latitude ) {
			minLat = point.latitude;
		}
		if ( minLng == 0 || minLng > point.longitude ) {
			minLng = point.longitude;
		}
		if ( maxLat == 0 || maxLat < point.latitude ) {
			maxLat = point.latitude;
		}
		if ( maxLng == 0 || maxLng < point.longitude ) {
			maxLng = point.longitude;
		}
		
		return point;
	}
	
	private LatLng computeCenter(MapLatLong lastGpsPoint) {
		// The centre is the midpoint of the box; for example, minLat 30.0 and maxLat 30.2 give
		// 30.1.
		double centerLat = DecimalMath.divide2(DecimalMath.add2(maxLat, minLat), 2);
		double centerLng = DecimalMath.divide2(DecimalMath.add2(maxLng, minLng), 2);
		
		LatLng center = new LatLng(centerLat, centerLng);
		
		return center;
	}
	
	public void clearPolylines(){
		if(polylineManager!=null){
			polylineManager.clearOverlays();
		}
	}
	
	public void clearMarkers(){
		if(markerManager!=null){
			markerManager.clearOverlays();
		}
	}
	
	public void clearKmLabels() {
		if (kmLabelManager != null) {
			kmLabelManager.clearOverlays();
		}
	}
	
	/**
	 * Removes markers and polylines only; the km labels, the grid and the bounding box stay.
	 */
	public void clearAll() {
		clearMarkers();
		clearPolylines();
	}

}
