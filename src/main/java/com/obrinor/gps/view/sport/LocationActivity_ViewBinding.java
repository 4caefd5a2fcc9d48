/*
 * Assigns LocationActivity's map view, GPS status icon, status text and location button by view id
 * when binding, and sets all four to null on unbind. findRequiredViewAsType fails at bind time if
 * any view is missing or has another type, naming the field in the message.
 */
package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.obrinor.gps.R;

public class LocationActivity_ViewBinding<T extends LocationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LocationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The MapView comes from the Baidu map library, so the layout must declare that class under
    // location_map.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.location_map, "field 'mapView'", MapView.class);
    target.gpsStatus = Utils.findRequiredViewAsType(source, R.id.location_gps_status, "field 'gpsStatus'", ImageView.class);
    target.gpsStatusText = Utils.findRequiredViewAsType(source, R.id.location_gps_status_text, "field 'gpsStatusText'", TextView.class);
    target.locationBtn = Utils.findRequiredViewAsType(source, R.id.location_btn, "field 'locationBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so any second call throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapView = null;
    target.gpsStatus = null;
    target.gpsStatusText = null;
    target.locationBtn = null;

    this.target = null;
  }
}
