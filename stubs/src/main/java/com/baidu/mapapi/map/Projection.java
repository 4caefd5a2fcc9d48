// Stand-in for the Baidu map SDK's Projection: converts between map coordinates and the map
// view's pixels for the current camera, in Web Mercator with 256-pixel tiles.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Only the camera's zoom and target are used here; the SDK's Projection also follows the map's
 * rotation and overlook, so these results match only an unrotated, untilted view.
 */
public final class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double worldX(double lng, float zoom) {
        return (lng + 180.0) / 360.0 * worldSize(zoom);
    }

    static double worldY(double lat, float zoom) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double sin = Math.sin(Math.toRadians(clamped));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double size = worldSize(status.zoom);
        double wx = worldX(status.target.longitude, status.zoom) + (point.x - width / 2.0);
        double wy = worldY(status.target.latitude, status.zoom) + (point.y - height / 2.0);
        double lng = wx / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double dx = worldX(latLng.longitude, status.zoom) - worldX(status.target.longitude, status.zoom);
        double dy = worldY(latLng.latitude, status.zoom) - worldY(status.target.latitude, status.zoom);
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }
}
