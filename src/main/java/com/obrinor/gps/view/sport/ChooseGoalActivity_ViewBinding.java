/*
 * Binder that fills the goal screen's three clickable rows as plain Views and their three
 * indicator images as ImageViews, then clears them all in unbind. A missing id or wrong view type
 * throws during construction, and calling unbind twice throws because target is already null.
 */
package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class ChooseGoalActivity_ViewBinding<T extends ChooseGoalActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseGoalActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView does no cast, matching the plain View type of these three fields.
    target.none = Utils.findRequiredView(source, R.id.choose_goal_none, "field 'none'");
    target.distance = Utils.findRequiredView(source, R.id.choose_goal_distance, "field 'distance'");
    target.time = Utils.findRequiredView(source, R.id.choose_goal_time, "field 'time'");
    target.noneSelect = Utils.findRequiredViewAsType(source, R.id.choose_goal_none_select, "field 'noneSelect'", ImageView.class);
    target.distanceSelect = Utils.findRequiredViewAsType(source, R.id.choose_goal_distance_select, "field 'distanceSelect'", ImageView.class);
    target.timeSelect = Utils.findRequiredViewAsType(source, R.id.choose_goal_time_select, "field 'timeSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.none = null;
    target.distance = null;
    target.time = null;
    target.noneSelect = null;
    target.distanceSelect = null;
    target.timeSelect = null;

    // Dropping the target releases the activity and marks the binder as spent.
    this.target = null;
  }
}
