/*
 * Focus listener that copies focus onto its tab view's selected state: gaining focus selects the
 * tab and losing focus deselects it.
 */
package com.obrinor.gps.view.home;

import android.view.View;
import android.widget.TextView;

class TabFocusListener implements View.OnFocusChangeListener {

    final HomeActivity activity;

    final TextView tabView;

    TabFocusListener(HomeActivity activity, TextView tabView) {
        this.activity = activity;
        this.tabView = tabView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        tabView.setSelected(hasFocus);
    }
}
