package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

/**
 * Binds the five duration text views of a ChooseTimeActivity from a root view and clears them in
 * unbind. A second unbind throws IllegalStateException because the target is already null.
 */
public class ChooseTimeActivity_ViewBinding<T extends ChooseTimeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseTimeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with the id or the view is not a TextView.
    target.time15min = Utils.findRequiredViewAsType(source, R.id.choose_time_15min, "field 'time15min'", TextView.class);
    target.time30min = Utils.findRequiredViewAsType(source, R.id.choose_time_30min, "field 'time30min'", TextView.class);
    target.time1hour = Utils.findRequiredViewAsType(source, R.id.choose_time_1hour, "field 'time1hour'", TextView.class);
    target.time2hour = Utils.findRequiredViewAsType(source, R.id.choose_time_2hour, "field 'time2hour'", TextView.class);
    target.timeCustom = Utils.findRequiredViewAsType(source, R.id.choose_time_custom, "field 'timeCustom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time15min = null;
    target.time30min = null;
    target.time1hour = null;
    target.time2hour = null;
    target.timeCustom = null;

    // Dropping the target is what makes any later unbind call throw.
    this.target = null;
  }
}
