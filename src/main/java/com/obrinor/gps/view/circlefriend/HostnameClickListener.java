/*
 * Makes the host name field's cursor visible when the host name area of the add-circle screen is
 * clicked.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;
import android.widget.EditText;

import com.obrinor.gps.R;

/**
 * 圈主名称点击监听器。
 *
 */
class HostnameClickListener implements View.OnClickListener {

    final CircleAddActivity activity;

    HostnameClickListener(CircleAddActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The field is found by id on each click rather than kept in a field.
        EditText editText = (EditText)activity.findViewById(R.id.et_hostname);
        editText.setCursorVisible(true);
    }

}
