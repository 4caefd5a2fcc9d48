/*
 * Looks up three views of a ForgetPasswordActivity layout by id in a given root view and stores
 * them in the activity's fields. unbind later sets those fields and the held activity to null, so
 * it works once and a second call throws.
 */
package com.obrinor.gps.view.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;
import com.obrinor.gps.view.widget.AutoCompleteEmailView;

public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id makes Utils throw here, so the layout must contain all three views. The two
    // AsType lookups also fail if the view found is of another class.
    target.backBtn = Utils.findRequiredView(source, R.id.title_leftrl, "field 'backBtn'");
    target.emailOrMobile = Utils.findRequiredViewAsType(source, R.id.forget_password_email_or_mobile, "field 'emailOrMobile'", AutoCompleteEmailView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.verify_submit, "field 'submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backBtn = null;
    target.emailOrMobile = null;
    target.submit = null;

    this.target = null;
  }
}
