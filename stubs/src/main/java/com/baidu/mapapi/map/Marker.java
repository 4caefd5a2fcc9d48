// Stand-in for the Baidu map SDK's Marker: an icon drawn at a position on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    BitmapDescriptor icon;
    LatLng position;
    String title;
    float anchorX;
    float anchorY;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position is null");
        }
        this.position = position;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    /** Raises the marker above every other overlay of its map. */
    public void setToTop() {
        if (map != null) {
            zIndex = map.topZIndex() + 1;
        }
        changed();
    }
}
