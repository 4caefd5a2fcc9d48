// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change (new centre, zoom level or
// bounds to fit) that a BaiduMap applies to its current MapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current, int width, int height, float minZoom, float maxZoom) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            if (width > 0 && height > 0) {
                double dx = Math.abs(Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0));
                double dy = Math.abs(Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0));
                if (dx == 0 && dy == 0) {
                    newZoom = maxZoom;
                } else {
                    double scale = Math.min(dx == 0 ? Double.MAX_VALUE : width / dx, dy == 0 ? Double.MAX_VALUE : height / dy);
                    newZoom = (float) (Math.log(scale) / Math.log(2));
                }
            }
        } else {
            if (target != null) {
                newTarget = target;
            }
            if (!Float.isNaN(zoom)) {
                newZoom = zoom;
            }
        }
        newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        return new MapStatus(newTarget, newZoom);
    }
}
