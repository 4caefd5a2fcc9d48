/*
 * Fills the four row fields of a SettingActivity from a root view when constructed and clears them
 * in unbind. The held activity is set to null last, so a second unbind call fails the check and
 * throws IllegalStateException.
 */
package com.obrinor.gps.view.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field if the id is absent or its view is not a
    // RelativeLayout.
    target.share = Utils.findRequiredViewAsType(source, R.id.setting_share, "field 'share'", RelativeLayout.class);
    target.push = Utils.findRequiredViewAsType(source, R.id.setting_push, "field 'push'", RelativeLayout.class);
    target.offlineMap = Utils.findRequiredViewAsType(source, R.id.setting_offline_map, "field 'offlineMap'", RelativeLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.setting_logout, "field 'logout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.share = null;
    target.push = null;
    target.offlineMap = null;
    target.logout = null;

    this.target = null;
  }
}
