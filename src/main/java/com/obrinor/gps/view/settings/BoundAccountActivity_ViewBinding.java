/*
 * Copies view references from an inflated hierarchy into BoundAccountActivity's annotated fields
 * and clears them again. The constructor looks up each id under the source view, casts it to
 * TextView or Button where the field needs that type, and keeps the target. unbind nulls every
 * field and then the kept target, so a second call throws.
 */
package com.obrinor.gps.view.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class BoundAccountActivity_ViewBinding<T extends BoundAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BoundAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType fail with a message naming the field when an id
    // is missing, and the latter also fails when the view has the wrong type. A layout missing any
    // of these ids therefore fails here rather than later through a null field.
    target.mailVg = Utils.findRequiredView(source, R.id.bound_account_mail, "field 'mailVg'");
    target.mailStatus = Utils.findRequiredViewAsType(source, R.id.bound_account_mail_status, "field 'mailStatus'", TextView.class);
    target.mobileVg = Utils.findRequiredView(source, R.id.bound_account_mobile, "field 'mobileVg'");
    target.mobileStatus = Utils.findRequiredViewAsType(source, R.id.bound_account_mobile_status, "field 'mobileStatus'", TextView.class);
    target.changePwd = Utils.findRequiredView(source, R.id.bound_account_pwd_label, "field 'changePwd'");
    target.wxStatus = Utils.findRequiredViewAsType(source, R.id.bound_account_wx_status, "field 'wxStatus'", TextView.class);
    target.wxBound = Utils.findRequiredViewAsType(source, R.id.bound_account_wx_bound, "field 'wxBound'", Button.class);
    target.tencentStatus = Utils.findRequiredViewAsType(source, R.id.account_tencent_status, "field 'tencentStatus'", TextView.class);
    target.tencentBound = Utils.findRequiredViewAsType(source, R.id.account_tencent_bound, "field 'tencentBound'", Button.class);
    target.qqStatus = Utils.findRequiredViewAsType(source, R.id.bound_account_qq_status, "field 'qqStatus'", TextView.class);
    target.qqBound = Utils.findRequiredViewAsType(source, R.id.bound_account_qq_bound, "field 'qqBound'", Button.class);
    target.sinaStatus = Utils.findRequiredViewAsType(source, R.id.bound_account_sina_status, "field 'sinaStatus'", TextView.class);
    target.sinaBound = Utils.findRequiredViewAsType(source, R.id.bound_account_sina_bound, "field 'sinaBound'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of this method, so a repeated unbind finds null and stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mailVg = null;
    target.mailStatus = null;
    target.mobileVg = null;
    target.mobileStatus = null;
    target.changePwd = null;
    target.wxStatus = null;
    target.wxBound = null;
    target.tencentStatus = null;
    target.tencentBound = null;
    target.qqStatus = null;
    target.qqBound = null;
    target.sinaStatus = null;
    target.sinaBound = null;

    this.target = null;
  }
}
