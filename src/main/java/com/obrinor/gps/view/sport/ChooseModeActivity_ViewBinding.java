/*
 * Binds six views of a ChooseModeActivity from a root view: the icon, type, goal and start text
 * views, and the two clickable rows. unbind sets every one of those fields to null and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class ChooseModeActivity_ViewBinding<T extends ChooseModeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseModeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is missing from the layout or the view has a different
    // class.
    target.sportIcon = Utils.findRequiredViewAsType(source, R.id.choose_mode_icon, "field 'sportIcon'", ImageView.class);
    target.sportType = Utils.findRequiredViewAsType(source, R.id.choose_mode_type, "field 'sportType'", TextView.class);
    target.sportGoal = Utils.findRequiredViewAsType(source, R.id.choose_goal_type, "field 'sportGoal'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.choose_mode_start, "field 'start'", TextView.class);
    // These two rows only need click listeners, so they are looked up as plain Views without a
    // type check.
    target.chooseType = Utils.findRequiredView(source, R.id.choose_mode, "field 'chooseType'");
    target.chooseGoal = Utils.findRequiredView(source, R.id.choose_goal, "field 'chooseGoal'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sportIcon = null;
    target.sportType = null;
    target.sportGoal = null;
    target.start = null;
    target.chooseType = null;
    target.chooseGoal = null;

    this.target = null;
  }
}
