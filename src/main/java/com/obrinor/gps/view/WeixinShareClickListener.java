/*
 * Share-dialog click handler that closes the dialog and then shares the webpage to the WeChat
 * timeline, or shows an OK-only alert when WeChat is missing or its timeline share isn't
 * supported.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

class WeixinShareClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    WeixinShareClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, so it is gone on every path, including the alert ones.
        dialog.dismiss();

        if (UserShareHelper.isWxInstalled(dialog.context)) {
            if (UserShareHelper.isWxTimelineSupported(dialog.context)) {
                // Share info, picture URL and link all come from the fields of the dismissed
                // dialog.
                UserShareHelper.shareWebpageToWxTimeline(dialog.context, dialog.getShareInfo(),
                        dialog.picUrl, dialog.shareUrl);
            } else {
                DialogUtils.showAlertDialog(dialog.context, null,
                        dialog.context.getString(R.string.weixin_not_supported),
                        dialog.context.getString(R.string.ok), null,
                        new WeixinNotSupportedListener(this), null);
            }
        } else {
            DialogUtils.showAlertDialog(dialog.context, null,
                    dialog.context.getString(R.string.weixin_not_installed),
                    dialog.context.getString(R.string.ok), null,
                    new WeixinNotInstalledListener(this), null);
        }
    }
}
