/*
 * Binds AccountOperateActivity with ButterKnife. The constructor looks up each annotated view by
 * id in source and writes it straight into the activity's fields, and unbind sets them back to
 * null. Because the fields are assigned directly, they must stay non-private and in this package.
 */
package com.obrinor.gps.view.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;
import com.obrinor.gps.view.widget.AutoCompleteEmailView;

public class AccountOperateActivity_ViewBinding<T extends AccountOperateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AccountOperateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id and casts the view to the given class. If the view is
    // missing or of another type it throws an error naming the field from the description string.
    // Fields declared as plain View use findRequiredView, which skips the cast.
    target.changePwdEt = Utils.findRequiredViewAsType(source, R.id.account_operate_change_pwd_input, "field 'changePwdEt'", EditText.class);
    target.changePwdTwiceEt = Utils.findRequiredViewAsType(source, R.id.account_operate_change_pwd_input_twice, "field 'changePwdTwiceEt'", EditText.class);
    target.changePwdVg = Utils.findRequiredView(source, R.id.account_operate_change_pwd, "field 'changePwdVg'");
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.account_operate_email_input, "field 'emailEt'", AutoCompleteEmailView.class);
    target.emialPwdEt = Utils.findRequiredViewAsType(source, R.id.account_operate_email_pwd_input, "field 'emialPwdEt'", EditText.class);
    target.emailPwdTwiceEt = Utils.findRequiredViewAsType(source, R.id.account_operate_email_pwd_input_twice, "field 'emailPwdTwiceEt'", EditText.class);
    target.emailVg = Utils.findRequiredViewAsType(source, R.id.account_operate_email, "field 'emailVg'", LinearLayout.class);
    target.mobileEt = Utils.findRequiredViewAsType(source, R.id.account_operate_mobile_input, "field 'mobileEt'", EditText.class);
    target.mobilePwdEt = Utils.findRequiredViewAsType(source, R.id.account_operate_mobile_pwd_input, "field 'mobilePwdEt'", EditText.class);
    target.mobilePwdTwiceEt = Utils.findRequiredViewAsType(source, R.id.account_operate_mobile_pwd_input_twice, "field 'mobilePwdTwiceEt'", EditText.class);
    target.mobileVg = Utils.findRequiredViewAsType(source, R.id.account_operate_mobile, "field 'mobileVg'", LinearLayout.class);
    target.mobileNo3rdEt = Utils.findRequiredViewAsType(source, R.id.account_operate_mobile_input_no_3rd, "field 'mobileNo3rdEt'", EditText.class);
    target.monileNo3rdVg = Utils.findRequiredView(source, R.id.account_operate_mobile_no_3rd, "field 'monileNo3rdVg'");
    target.emailNo3rdEt = Utils.findRequiredViewAsType(source, R.id.account_operate_email_input_no_3rd, "field 'emailNo3rdEt'", AutoCompleteEmailView.class);
    target.emailNo3rdVg = Utils.findRequiredView(source, R.id.account_operate_email_no_3rd, "field 'emailNo3rdVg'");
    target.resetPwdEt = Utils.findRequiredViewAsType(source, R.id.account_operate_reset_pwd_input, "field 'resetPwdEt'", EditText.class);
    target.resetPwdTwiceEt = Utils.findRequiredViewAsType(source, R.id.account_operate_reset_pwd_input_twice, "field 'resetPwdTwiceEt'", EditText.class);
    target.resetPwdVg = Utils.findRequiredView(source, R.id.account_operate_reset_pwd, "field 'resetPwdVg'");
    target.submit = Utils.findRequiredViewAsType(source, R.id.account_operate_submit, "field 'submit'", TextView.class);
    // Required like the rest, so a missing title_leftrl fails the whole bind. onCreate relies on
    // this field for the back listener and the title lookup.
    target.backBtn = Utils.findRequiredView(source, R.id.title_leftrl, "field 'backBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag. It is null after the first unbind, so a second call throws
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the activity's references to the views, so any later access
    // through those fields in the activity finds null.
    target.changePwdEt = null;
    target.changePwdTwiceEt = null;
    target.changePwdVg = null;
    target.emailEt = null;
    target.emialPwdEt = null;
    target.emailPwdTwiceEt = null;
    target.emailVg = null;
    target.mobileEt = null;
    target.mobilePwdEt = null;
    target.mobilePwdTwiceEt = null;
    target.mobileVg = null;
    target.mobileNo3rdEt = null;
    target.monileNo3rdVg = null;
    target.emailNo3rdEt = null;
    target.emailNo3rdVg = null;
    target.resetPwdEt = null;
    target.resetPwdTwiceEt = null;
    target.resetPwdVg = null;
    target.submit = null;
    target.backBtn = null;

    // Clearing target last releases the activity and makes the check above fire on any further
    // unbind.
    this.target = null;
  }
}
