// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (marker, polyline,
// ground overlay); removing it takes it off the map that holds it.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;
    boolean visible = true;
    boolean removed;

    public void remove() {
        if (!removed && map != null) {
            map.removeOverlay(this);
        }
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public int getZIndex() {
        return zIndex;
    }

    void changed() {
        if (map != null && !removed) {
            map.overlayChanged();
        }
    }
}
