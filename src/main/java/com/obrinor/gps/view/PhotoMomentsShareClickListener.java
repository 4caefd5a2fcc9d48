/*
 * Sends a PhotoShareDialog's image to the moments target when that button is tapped. The dialog is
 * closed first. UserShareHelper then checks that WeChat is installed and that the timeline is
 * supported. If both checks pass, it logs a water_mark_share event, shares imagePath and finishes
 * the host activity; otherwise an alert names the check that failed.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class PhotoMomentsShareClickListener implements View.OnClickListener {

    final PhotoShareDialog shareDialog;
    /**
     * This is the same map the dialog gives to all of its share listeners, so the key written
     * below replaces whatever value an earlier button put there.
     */
    final HashMap eventParams;

    PhotoMomentsShareClickListener(PhotoShareDialog shareDialog, HashMap eventParams) {
        this.shareDialog = shareDialog;
        this.eventParams = eventParams;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View view) {
        // The dismissal happens before the checks, so when a check fails the user sees only the
        // alert and the share dialog is not reopened.
        shareDialog.dismiss();
        if (UserShareHelper.isWxInstalled(shareDialog.activity)) {
            if (UserShareHelper.isWxTimelineSupported(shareDialog.activity)) {
                eventParams.put("water_mark_share_key", "share_comment");
                MobclickAgent.onEvent(shareDialog.activity, "water_mark_share", eventParams);
                // This call passes true; PhotoWeixinShareClickListener makes the same call with
                // false.
                UserShareHelper.shareImageToWx(shareDialog.activity, shareDialog.imagePath, true);
                // The host activity is finished right after the share is handed off, so the user
                // does not come back to this screen.
                shareDialog.activity.finish();
            } else {
                DialogUtils.showAlertDialog(shareDialog.activity, null, shareDialog.activity.getString(R.string.weixin_not_supported),
                        shareDialog.activity.getString(R.string.ok), null, new MomentsNotSupportedDismissListener(this), null);
            }
        } else {
            DialogUtils.showAlertDialog(shareDialog.activity, null, shareDialog.activity.getString(R.string.weixin_not_installed),
                    shareDialog.activity.getString(R.string.ok), null, new PhotoMomentsNotInstalledDismissListener(this), null);
        }
    }
}
