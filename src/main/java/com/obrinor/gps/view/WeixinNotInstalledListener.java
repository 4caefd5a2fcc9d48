/*
 * OK handler for the WeChat-not-installed alert; pressing it only dismisses the alert, and nothing
 * is shared.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class WeixinNotInstalledListener implements DialogInterface.OnClickListener {
    final WeixinShareClickListener weixinListener;

    WeixinNotInstalledListener(WeixinShareClickListener weixinListener) {
        this.weixinListener = weixinListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
