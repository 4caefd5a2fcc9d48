/*
 * Binds the ListView field of a ChooseInfoActivity from a root view and clears it again in unbind.
 * unbind may be called only once; a second call throws IllegalStateException.
 */
package com.obrinor.gps.view.sport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class ChooseInfoActivity_ViewBinding<T extends ChooseInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife throws here if the layout has no view with this id or the view is not a
    // ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.choose_info_listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
