/*
 * Connects UserInfoSettingActivity's view fields to its layout. The constructor finds each view by
 * id within source, checks its type and stores it in the matching field, and unbind sets all of
 * them back to null. Binding must come before any use of those fields, and unbind may run only
 * once per binding, after which the fields must not be touched.
 */
package com.obrinor.gps.view.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;
import com.obrinor.gps.view.widget.CircleImageView;

public class UserInfoSettingActivity_ViewBinding<T extends UserInfoSettingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UserInfoSettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // stated class. The quoted field name appears in that error.
    target.avatarVg = Utils.findRequiredViewAsType(source, R.id.user_info_avatar, "field 'avatarVg'", RelativeLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.user_info_avatar_value, "field 'avatar'", CircleImageView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.user_info_nickname_value, "field 'nicknameTv'", TextView.class);
    target.nicknameVg = Utils.findRequiredViewAsType(source, R.id.user_info_nickname, "field 'nicknameVg'", RelativeLayout.class);
    target.heightTv = Utils.findRequiredViewAsType(source, R.id.user_info_height_value, "field 'heightTv'", TextView.class);
    target.heightVg = Utils.findRequiredViewAsType(source, R.id.user_info_height, "field 'heightVg'", RelativeLayout.class);
    target.weightTv = Utils.findRequiredViewAsType(source, R.id.user_info_weight_value, "field 'weightTv'", TextView.class);
    target.weightVg = Utils.findRequiredViewAsType(source, R.id.user_info_weight, "field 'weightVg'", RelativeLayout.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.user_info_sex_value, "field 'sexTv'", TextView.class);
    target.sexVg = Utils.findRequiredViewAsType(source, R.id.user_info_sex, "field 'sexVg'", RelativeLayout.class);
    target.regionTv = Utils.findRequiredViewAsType(source, R.id.user_info_region_value, "field 'regionTv'", TextView.class);
    target.regionVg = Utils.findRequiredViewAsType(source, R.id.user_info_region, "field 'regionVg'", RelativeLayout.class);
    target.matchTv = Utils.findRequiredViewAsType(source, R.id.user_info_match, "field 'matchTv'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarVg = null;
    target.avatar = null;
    target.nicknameTv = null;
    target.nicknameVg = null;
    target.heightTv = null;
    target.heightVg = null;
    target.weightTv = null;
    target.weightVg = null;
    target.sexTv = null;
    target.sexVg = null;
    target.regionTv = null;
    target.regionVg = null;
    target.matchTv = null;

    // Dropping the reference lets the activity be collected and marks this binding as spent.
    this.target = null;
  }
}
