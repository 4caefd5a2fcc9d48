/*
 * Binder that fills the activity's eight distance rows from a view tree and clears them again. The
 * constructor looks each row up by id in source and casts it to TextView. unbind sets every field
 * and its own target to null, so the binder can be used only once.
 */
package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class ChooseDistanceActivity_ViewBinding<T extends ChooseDistanceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseDistanceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // is not a TextView.
    target.distance1km = Utils.findRequiredViewAsType(source, R.id.choose_distance_1km, "field 'distance1km'", TextView.class);
    target.distance3km = Utils.findRequiredViewAsType(source, R.id.choose_distance_3km, "field 'distance3km'", TextView.class);
    target.distance5km = Utils.findRequiredViewAsType(source, R.id.choose_distance_5km, "field 'distance5km'", TextView.class);
    target.distance10km = Utils.findRequiredViewAsType(source, R.id.choose_distance_10km, "field 'distance10km'", TextView.class);
    target.distance15km = Utils.findRequiredViewAsType(source, R.id.choose_distance_15km, "field 'distance15km'", TextView.class);
    target.distanceHalf = Utils.findRequiredViewAsType(source, R.id.choose_distance_half, "field 'distanceHalf'", TextView.class);
    target.distanceFull = Utils.findRequiredViewAsType(source, R.id.choose_distance_full, "field 'distanceFull'", TextView.class);
    target.distanceCustom = Utils.findRequiredViewAsType(source, R.id.choose_distance_custom, "field 'distanceCustom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.distance1km = null;
    target.distance3km = null;
    target.distance5km = null;
    target.distance10km = null;
    target.distance15km = null;
    target.distanceHalf = null;
    target.distanceFull = null;
    target.distanceCustom = null;

    this.target = null;
  }
}
