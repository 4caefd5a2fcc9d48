/*
 * Click handler for the moments row of ShareDialog. It closes the dialog, then shares the dialog's
 * content, image URL and target URL to the Wx timeline when the app is installed and supports the
 * timeline. If either check fails, it shows an alert naming the check that failed.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.AlertDialog;
import android.view.View;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

class MomentsClickListener implements View.OnClickListener {
    final ShareDialog owner;

    MomentsClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
            // The dialog is dismissed first, so the share and the alerts both run after
            // ShareDialog has closed; the alerts are built on the dialog's stored context, not on
            // the dialog itself.
            this.owner.dismiss();
            if (UserShareHelper.isWxInstalled(owner.context)) {
                if (UserShareHelper.isWxTimelineSupported(owner.context)) {
                    UserShareHelper.shareWebpageToWxTimeline(this.owner.context, this.owner.getShareContent(), this.owner.imageUrl, this.owner.targetUrl);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
                    // The alert's single OK button only dismisses the alert; no share is attempted
                    // afterwards.
                    builder.setMessage(R.string.weixin_not_supported).setPositiveButton(R.string.ok, new MomentsNotSupportedDismissListener(this));
                    builder.show();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
                builder.setMessage(R.string.weixin_not_installed).setPositiveButton(R.string.ok, new MomentsNotInstalledDismissListener(this));
                builder.show();
            }

    }

}
