/*
 * Assigns EditSportTypeActivity's save TextView and GridView by id when binding, and nulls them on
 * unbind. findRequiredViewAsType fails when either view is missing or has another type, naming the
 * field in the error.
 */
package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class EditSportTypeActivity_ViewBinding<T extends EditSportTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditSportTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.save = Utils.findRequiredViewAsType(source, R.id.edit_sport_type_save, "field 'save'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.edit_sport_type_gridview, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared after the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.save = null;
    target.gridView = null;

    this.target = null;
  }
}
