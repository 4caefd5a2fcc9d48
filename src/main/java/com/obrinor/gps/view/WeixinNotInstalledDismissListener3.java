package com.obrinor.gps.view;

import android.content.DialogInterface;

/**
 * OK button of the WeChat not-installed alert. It only closes the alert.
 */
class WeixinNotInstalledDismissListener3 implements DialogInterface.OnClickListener {
    final WeixinShareClickListener3 weixinListener;

    WeixinNotInstalledDismissListener3(WeixinShareClickListener3 weixinListener) {
        this.weixinListener = weixinListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
