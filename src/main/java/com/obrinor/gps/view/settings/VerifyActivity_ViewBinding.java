/*
 * Wires VerifyActivity's view fields to views in a layout and clears them again. The constructor
 * looks up each required id under the given root and assigns the field, casting where a type is
 * given. unbind nulls every field and the stored activity, so a second call throws
 * IllegalStateException.
 */
package com.obrinor.gps.view.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.common.widget.CountDownButton;
import com.obrinor.gps.R;

public class VerifyActivity_ViewBinding<T extends VerifyActivity> implements Unbinder {
  /**
   * Activity whose fields were filled. It is set to null by unbind, which marks the bindings as
   * cleared.
   */
  protected T boundActivity;

  @UiThread
  public VerifyActivity_ViewBinding(T activity, View view) {
    this.boundActivity = activity;

    activity.content = Utils.findRequiredViewAsType(view, R.id.verify_content, "field 'content'", TextView.class);
    activity.input = Utils.findRequiredViewAsType(view, R.id.verify_input, "field 'input'", EditText.class);
    activity.countDown = Utils.findRequiredViewAsType(view, R.id.verify_conut_down, "field 'countDown'", CountDownButton.class);
    activity.submit = Utils.findRequiredViewAsType(view, R.id.verify_submit, "field 'submit'", TextView.class);
    activity.backBtn = Utils.findRequiredView(view, R.id.title_leftrl, "field 'backBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T activity = this.boundActivity;
    // Guards against a second unbind, since the fields are already cleared.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");

    activity.content = null;
    activity.input = null;
    activity.countDown = null;
    activity.submit = null;
    activity.backBtn = null;
    this.boundActivity = null;
  }
}
