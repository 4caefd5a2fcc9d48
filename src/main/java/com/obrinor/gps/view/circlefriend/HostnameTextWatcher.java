package com.obrinor.gps.view.circlefriend;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the personal address typed into et_hostname to txt_hostname, the text that
 * validateInput checks and the create request sends as "domain".
 */
class HostnameTextWatcher implements TextWatcher {
    final CircleAddActivity activity;

    HostnameTextWatcher(CircleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.domainView.setText(s.toString().trim());
    }
}
