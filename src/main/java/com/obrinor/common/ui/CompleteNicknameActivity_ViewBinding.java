/*
 * ButterKnife binding for CompleteNicknameActivity: the constructor finds the three views by id in
 * source and writes them into the activity's package-private fields, failing if one is missing.
 * unbind nulls those fields and the stored target.
 */
package com.obrinor.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinor.gps.R;

public class CompleteNicknameActivity_ViewBinding<T extends CompleteNicknameActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CompleteNicknameActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.nickname = Utils.findRequiredViewAsType(source, R.id.complete_nickname, "field 'nickname'", EditText.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.complete_nickname_submit, "field 'submit'", TextView.class);
        // backBtn is kept as a plain View, because the activity only sets a click listener on it
        // and looks up a child inside it.
        target.backBtn = Utils.findRequiredView(source, R.id.title_leftrl, "field 'backBtn'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nickname = null;
        target.submit = null;
        target.backBtn = null;

        this.target = null;
    }
}
