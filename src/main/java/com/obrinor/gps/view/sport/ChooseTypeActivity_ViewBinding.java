/*
 * Assigns ChooseTypeActivity's two NonScrollListView fields by view id when binding, and nulls
 * them on unbind. findRequiredViewAsType fails if a view is missing or has another type, and the
 * quoted field name labels that error.
 */
package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.common.widget.NonScrollListView;
import com.obrinor.gps.R;

public class ChooseTypeActivity_ViewBinding<T extends ChooseTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.always = Utils.findRequiredViewAsType(source, R.id.choose_type_always, "field 'always'", NonScrollListView.class);
    target.all = Utils.findRequiredViewAsType(source, R.id.choose_type_all, "field 'all'", NonScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once, because target is cleared at the end; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.always = null;
    target.all = null;

    this.target = null;
  }
}
