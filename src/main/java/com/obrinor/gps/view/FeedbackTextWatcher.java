package com.obrinor.gps.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class FeedbackTextWatcher implements TextWatcher {
    final MoreFeedBack feedback;

    FeedbackTextWatcher(MoreFeedBack feedback) {
        this.feedback = feedback;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // nothing
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters inserted by this edit, not the text length. Any pure
        // visibility therefore follows the text length.
        if (s.length() > 0) {
            this.feedback.finishButton.setVisibility(View.VISIBLE);
        } else {
            this.feedback.finishButton.setVisibility(View.GONE);
        }
    }
}
