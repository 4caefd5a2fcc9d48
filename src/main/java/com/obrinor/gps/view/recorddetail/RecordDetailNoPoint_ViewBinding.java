/*
 * Fills the eight @BindView fields of RecordDetailNoPoint from a source view and clears them
 * again. The constructor looks up each view by id through findRequiredViewAsType, which fails when
 * a view is missing or has the wrong type; unbind sets every field to null and drops the target.
 */
package com.obrinor.gps.view.recorddetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class RecordDetailNoPoint_ViewBinding<T extends RecordDetailNoPoint> implements Unbinder {
  protected T target;

  @UiThread
  public RecordDetailNoPoint_ViewBinding(T target, View source) {
    this.target = target;

    target.typeIcon = Utils.findRequiredViewAsType(source, R.id.recorddetail_no_point_type_icon, "field 'typeIcon'", ImageView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.recorddetail_no_point_type, "field 'type'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(source, R.id.recorddetail_no_point_start_time, "field 'startTime'", TextView.class);
    target.sportTime = Utils.findRequiredViewAsType(source, R.id.recorddetail_no_point_time, "field 'sportTime'", TextView.class);
    target.sportDistance = Utils.findRequiredViewAsType(source, R.id.recorddetail_no_point_distance, "field 'sportDistance'", TextView.class);
    target.sportAvgSpeed = Utils.findRequiredViewAsType(source, R.id.recorddetail_no_point_av_speed, "field 'sportAvgSpeed'", TextView.class);
    target.sportAvgPace = Utils.findRequiredViewAsType(source, R.id.recorddetail_no_point_av_distribute, "field 'sportAvgPace'", TextView.class);
    target.sportCalory = Utils.findRequiredViewAsType(source, R.id.recorddeteail_no_point_calorie, "field 'sportCalory'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.typeIcon = null;
    target.type = null;
    target.startTime = null;
    target.sportTime = null;
    target.sportDistance = null;
    target.sportAvgSpeed = null;
    target.sportAvgPace = null;
    target.sportCalory = null;

    this.target = null;
  }
}
