// Stand-in for the Baidu map SDK's GroundOverlayOptions: an image laid on the ground at a position
// with a size in metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class GroundOverlayOptions extends OverlayOptions {

    BitmapDescriptor image;
    LatLng position;
    int width;
    int height;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public GroundOverlayOptions dimensions(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (image == null || position == null) {
            throw new IllegalStateException("ground overlay needs an image and a position");
        }
        GroundOverlay overlay = new GroundOverlay();
        overlay.image = image;
        overlay.position = position;
        overlay.width = width;
        overlay.height = height;
        return overlay;
    }
}
