// Stand-in for the Baidu map SDK's GroundOverlay: an image laid on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class GroundOverlay extends Overlay {

    BitmapDescriptor image;
    LatLng position;
    int width;
    int height;

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getImage() {
        return image;
    }
}
