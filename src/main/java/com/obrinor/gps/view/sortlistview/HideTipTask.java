/*
 * Runnable that hides the side bar's letter tip by setting it GONE, which takes it out of layout;
 * setChoose posts it after showing the tip.
 */
package com.obrinor.gps.view.sortlistview;

import android.view.View;

class HideTipTask implements Runnable {
    final SideBar sideBar;

    HideTipTask(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    @Override
    public void run() {
        if (sideBar.tipView != null) {
            sideBar.tipView.setVisibility(View.GONE);
        }
    }
}
