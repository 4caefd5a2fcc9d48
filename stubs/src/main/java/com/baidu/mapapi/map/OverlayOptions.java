// Stand-in for the Baidu map SDK's OverlayOptions: the description an overlay is built from when
// it is added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    int zIndex;
    boolean visible = true;

    abstract Overlay createOverlay();
}
