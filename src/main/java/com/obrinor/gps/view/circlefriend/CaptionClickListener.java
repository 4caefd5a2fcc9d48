/*
 * Makes the caption field's cursor visible when the caption area of the add-circle screen is
 * clicked.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;
import android.widget.EditText;

import com.obrinor.gps.R;

/**
 * 圈子口号点击监听器。
 *
 */
class CaptionClickListener implements View.OnClickListener {

    final CircleAddActivity activity;

    CaptionClickListener(CircleAddActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The field is looked up by id on every click, so it must exist in the current layout.
        EditText editText = (EditText)activity.findViewById(R.id.et_circle_caption);
        editText.setCursorVisible(true);
    }

}
