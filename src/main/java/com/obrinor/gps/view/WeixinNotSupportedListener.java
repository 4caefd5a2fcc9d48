/*
 * OK handler for the alert shown when WeChat can't share to its timeline; pressing it only
 * dismisses the alert.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class WeixinNotSupportedListener implements DialogInterface.OnClickListener {
    final WeixinShareClickListener weixinListener;

    WeixinNotSupportedListener(WeixinShareClickListener weixinListener) {
        this.weixinListener = weixinListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
