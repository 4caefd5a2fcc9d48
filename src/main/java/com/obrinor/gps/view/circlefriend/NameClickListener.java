/*
 * Makes the circle name field's cursor visible when the name area of the add-circle screen is
 * clicked.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;
import android.widget.EditText;

import com.obrinor.gps.R;

/**
 * 圈子名称部分点击监听器。
 *
 */
class NameClickListener implements View.OnClickListener {

    final CircleAddActivity activity;

    NameClickListener(CircleAddActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The field is looked up by id on each click.
        EditText editText = (EditText)activity.findViewById(R.id.et_circle_name);
        editText.setCursorVisible(true);
    }

}
