/*
 * View binder for the home activity. The constructor finds the tab pager and the tab bar in the
 * source view, failing if either is missing or has the wrong type, and stores them in the
 * activity's fields. unbind clears both fields and the target reference, so a second unbind throws
 * IllegalStateException.
 */
package com.obrinor.gps.view.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.common.widget.ScrollableViewPager;
import com.obrinor.gps.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tabContent = Utils.findRequiredViewAsType(source, R.id.home_activity_tab_content, "field 'tabContent'", ScrollableViewPager.class);
    target.tabBar = Utils.findRequiredViewAsType(source, R.id.home_activity_tab_bar, "field 'tabBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabContent = null;
    target.tabBar = null;

    this.target = null;
  }
}
