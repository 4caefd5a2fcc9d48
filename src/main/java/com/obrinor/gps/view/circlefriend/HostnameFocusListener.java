/*
 * Click handler for CircleAddActivity that moves input to the et_hostname field. It shows the
 * field's cursor, gives the field focus, then asks the input method to show the soft keyboard for
 * it.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obrinor.gps.R;

class HostnameFocusListener implements View.OnClickListener {
    final CircleAddActivity activity;

    HostnameFocusListener(CircleAddActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        EditText hostnameEdit = (EditText) this.activity.findViewById(R.id.et_hostname);
        // Focus is requested before showSoftInput because the keyboard request acts on the focused
        // view; SHOW_IMPLICIT marks the request as not explicitly made by the user.
        hostnameEdit.setCursorVisible(true);
        hostnameEdit.requestFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(hostnameEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
