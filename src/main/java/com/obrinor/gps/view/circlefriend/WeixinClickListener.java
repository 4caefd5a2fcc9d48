/*
 * Click handler for the Wx row of ShareDialog. It closes the dialog and, when the Wx app is
 * installed and supports the API, shares a web page titled with circle_share_title along with the
 * dialog's content, image URL and target URL. Otherwise it shows an alert naming the check that
 * failed.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.AlertDialog;
import android.view.View;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

class WeixinClickListener implements View.OnClickListener {
    final ShareDialog owner;

    WeixinClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // Dismissal comes first, so the share and any alert start from the stored context after
        // the dialog has closed.
        this.owner.dismiss();
        if (UserShareHelper.isWxInstalled(this.owner.context)) {
            // Unlike the moments path, this checks isWxAppSupportApi instead of timeline support,
            // and the share call below passes an explicit title.
            if (UserShareHelper.isWxAppSupportApi(owner.context)) {
                UserShareHelper.shareWebpageToWx(this.owner.context, this.owner.context.getString(R.string.circle_share_title),
                        this.owner.getShareContent(), this.owner.imageUrl , this.owner.targetUrl);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
                builder.setMessage(R.string.weixin_not_supported).setPositiveButton(R.string.ok, new WeixinNotSupportedDismissListener(this));
                builder.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
            builder.setMessage(R.string.weixin_not_installed).setPositiveButton(R.string.ok, new WeixinNotInstalledDismissListener(this));
            builder.show();
        }
    }


}
