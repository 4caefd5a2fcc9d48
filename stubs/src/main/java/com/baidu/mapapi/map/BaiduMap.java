// Stand-in for the Baidu map SDK's BaiduMap: the map controller of a MapView. It keeps the
// camera status, map type, limits and overlays, and calls the loaded, status-change and
// snapshot callbacks back on the main thread; MapView draws what it holds.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private float maxZoom = 21f;
    private float minZoom = 3f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean showPoi = true;
    private boolean showIndoorPoi = true;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null || mapView.isDestroyed()) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlay.zIndex = options.zIndex;
        overlay.visible = options.visible;
        overlays.add(overlay);
        overlayChanged();
        return overlay;
    }

    public final List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<Overlay>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    /** The overlays on the map, lowest zIndex first. */
    public final List<Overlay> getOverlays() {
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.removed = true;
        }
        overlays.clear();
        overlayChanged();
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlayChanged();
    }

    int topZIndex() {
        int top = 0;
        for (Overlay overlay : overlays) {
            top = Math.max(top, overlay.zIndex);
        }
        return top;
    }

    void overlayChanged() {
        mapView.postInvalidate();
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * The change is applied at once, with no animation, where the real map moves the camera
     * gradually; the overload below also ignores its duration.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null || mapView.isDestroyed()) {
            return;
        }
        final MapStatus before = status;
        final MapStatus after = update.apply(status, mapView.getWidth(), mapView.getHeight(), minZoom, maxZoom);
        status = after;
        mapView.postInvalidate();
        // All three listener calls are posted together after the change, with the final status
        // passed to both the change and finish calls, rather than reported step by step as the
        // real map does while the camera moves.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null && !mapView.isDestroyed()) {
                    listener.onMapStatusChangeStart(before);
                    listener.onMapStatusChange(after);
                    listener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    public final float getMaxZoomLevel() {
        return maxZoom;
    }

    public final float getMinZoomLevel() {
        return minZoom;
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = max;
        minZoom = min;
        float zoom = Math.max(min, Math.min(max, status.zoom));
        if (zoom != status.zoom) {
            status = new MapStatus(status.target, zoom);
            mapView.postInvalidate();
        }
    }

    public final void setMapType(int type) {
        mapType = type;
        mapView.postInvalidate();
    }

    public final int getMapType() {
        return mapType;
    }

    /**
     * Only stored: the drawing here never reads either POI flag, while the real map shows or hides
     * its POI labels.
     */
    public final void showMapPoi(boolean show) {
        showPoi = show;
    }

    public final void showMapIndoorPoi(boolean show) {
        showIndoorPoi = show;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final Projection getProjection() {
        return new Projection(status, mapView.getWidth(), mapView.getHeight());
    }

    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadedCallback == callback && !mapView.isDestroyed()) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * Only stored: this stub has no touch handling, so neither the marker nor the polyline click
     * listener is ever called, unlike the real map, which calls them on a tap.
     */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    /** Draws the map view into a bitmap and hands it to the callback on the main thread. */
    public final void snapshot(final SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                int w = Math.max(1, mapView.getWidth());
                int h = Math.max(1, mapView.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mapView.drawMap(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
