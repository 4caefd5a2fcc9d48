/*
 * Binder for EngineeringAty. The constructor finds three required views by id in the source view
 * and assigns them to the target's fields, and unbind sets those fields and its own target
 * reference back to null.
 */
package com.obrinor.gps.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;
import com.obrinor.gps.view.custome.Switch;

public class EngineeringAty_ViewBinding<T extends EngineeringAty> implements Unbinder {
  protected T target;

  @UiThread
  public EngineeringAty_ViewBinding(T target, View source) {
    this.target = target;

    target.mSimualtionSwitch = Utils.findRequiredViewAsType(source, R.id.mSimualtion_switch, "field 'mSimualtionSwitch'", Switch.class);
    target.gpsSwitch = Utils.findRequiredViewAsType(source, R.id.gps_info_switch, "field 'gpsSwitch'", Switch.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.tv_information, "field 'backBtn'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // After one unbind the target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSimualtionSwitch = null;
    target.gpsSwitch = null;
    target.backBtn = null;

    this.target = null;
  }
}
