package com.obrinor.gps.view.circlefriend;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obrinor.gps.R;

class HostnameFocusListener implements View.OnClickListener {
    final CircleAddActivity activity;

    HostnameFocusListener(CircleAddActivity paramCircleAddActivity) {
        this.activity = paramCircleAddActivity;
    }

    /**
     * Shows the cursor, focuses et_hostname and opens the keyboard. Flag 1 is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    public void onClick(View paramView) {
        EditText localEditText = (EditText) this.activity.findViewById(R.id.et_hostname);
        localEditText.setCursorVisible(true);
        localEditText.requestFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(localEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}
