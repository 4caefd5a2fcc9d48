/*
 * Adds overlays to a Baidu map and keeps each one next to the options that created it, in two
 * parallel lists. An overlay can then be looked up by its options, and every added overlay can be
 * removed at once. Its click handlers return false and handle nothing.
 */
package com.obrinor.gps.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

public class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    BaiduMap map = null;

    private List<OverlayOptions> pendingOptions = null;

    public OverlayManager(BaiduMap map) {
        this.map = map;
        if (pendingOptions == null) {
            pendingOptions = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
            overlays = new ArrayList<Overlay>();
        }
    }

    /**
     * Entry i here belongs to entry i of pendingOptions, and both lists are filled and cleared
     * together. Field initializers run before the constructor body, so the constructor's null
     * check always sees null.
     */
    List<Overlay> overlays = null;

    public final void addOverlay(OverlayOptions options) {
        if (map == null || options == null) return;
        Overlay overlay = map.addOverlay(options);
        // Options are recorded only when the map returned an overlay, which keeps both lists the
        // same length.
        if (overlay == null) return;
        pendingOptions.add(options);
        overlays.add(overlay);
    }

    public final Overlay getOverlay(OverlayOptions options) {
        // indexOf uses equals, so options added twice resolve to the first overlay.
        int index = pendingOptions.indexOf(options);
        return index < 0 ? null : overlays.get(index);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    public final void clearOverlays() {
        if (map == null) return;
        // Each overlay is removed from the map before both lists are emptied.
        for (Overlay marker : overlays) {
            marker.remove();
        }
        pendingOptions.clear();
        overlays.clear();
    }
}
