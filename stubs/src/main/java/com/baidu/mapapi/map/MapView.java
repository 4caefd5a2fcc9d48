// Stand-in for the Baidu map SDK's MapView: a plain View (the tile renderer is not rebuilt) that
// owns a BaiduMap and draws its overlays (polylines and markers) over a flat background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControlsShown = true;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new BaiduMap(this);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public final BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    /**
     * Empty here, while the real MapView resumes and pauses its map rendering through these two
     * calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (!destroyed) {
            map.clear();
            destroyed = true;
        }
    }

    boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas);
    }

    void drawMap(Canvas canvas) {
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(46, 64, 48) : Color.rgb(242, 239, 233));
        Projection projection = new Projection(map.getMapStatus(), canvas.getWidth(), canvas.getHeight());
        for (Overlay overlay : map.getOverlays()) {
            if (!overlay.visible) {
                continue;
            }
            // Only polylines and markers are painted; other overlays, such as ground overlays,
            // stay on the map but are never drawn, unlike on the real map.
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                Path path = new Path();
                boolean first = true;
                for (LatLng p : line.points) {
                    Point s = projection.toScreenLocation(p);
                    if (first) {
                        path.moveTo(s.x, s.y);
                        first = false;
                    } else {
                        path.lineTo(s.x, s.y);
                    }
                }
                linePaint.setColor(line.color);
                linePaint.setStrokeWidth(line.width);
                linePaint.setPathEffect(line.dottedLine ? new DashPathEffect(new float[]{line.width * 2f, line.width * 2f}, 0) : null);
                canvas.drawPath(path, linePaint);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap();
                if (icon != null && marker.position != null) {
                    Point s = projection.toScreenLocation(marker.position);
                    canvas.drawBitmap(icon, s.x - icon.getWidth() * marker.anchorX, s.y - icon.getHeight() * marker.anchorY, null);
                }
            }
        }
    }
}
