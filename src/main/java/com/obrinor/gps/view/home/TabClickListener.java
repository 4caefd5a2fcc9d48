/*
 * Tab click handler that marks its own tab view as selected and switches the home activity's pager
 * to the tab's index. It does not clear the selected state of the other tabs.
 */
package com.obrinor.gps.view.home;

import android.view.View;
import android.widget.TextView;

class TabClickListener implements View.OnClickListener {

    final HomeActivity activity;

    final TextView tabView;

    final int tabIndex;

    TabClickListener(HomeActivity activity, TextView tabView, int tabIndex) {
        this.activity = activity;
        this.tabView = tabView;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View view) {
        //更新按钮状态
        tabView.setSelected(true);
        //更新界面
        activity.tabContent.setCurrentItem(tabIndex, false);
    }
}
