/*
 * Share handler that closes the ShareDialog first. It then shares a webpage through
 * UserShareHelper when the app is installed and supports the API. When either check fails it shows
 * a DialogUtils alert whose listener only dismisses it.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

class ShareWeixinListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareWeixinListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (UserShareHelper.isWxInstalled(this.dialog.context)) {
            if (UserShareHelper.isWxAppSupportApi(this.dialog.context)) {
                // The title comes from a fixed string resource and getShareInfo supplies the
                // description, followed by the picture URL and share URL.
                UserShareHelper.shareWebpageToWx(this.dialog.context, this.dialog.context.getString(R.string.competition_share_weixin_title), this.dialog.getShareInfo(), this.dialog.picUrl, this.dialog.shareUrl);
            } else {
                DialogUtils.showAlertDialog(this.dialog.context, null, this.dialog.context.getString(R.string.weixin_not_supported), this.dialog.context.getString(R.string.ok), null, new WeixinNotSupportedDismissListener(this), null);
            }
        } else {
            DialogUtils.showAlertDialog(this.dialog.context, null, this.dialog.context.getString(R.string.weixin_not_installed), this.dialog.context.getString(R.string.ok), null, new WeixinNotInstalledDismissListener(this), null);
        }
    }
}
