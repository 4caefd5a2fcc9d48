/*
 * Share handler that checks UserShareHelper.isQqInstalled first. If that is true it opens
 * CompetitionShareActivity with "intent_share" 3 and the same "content", "share" and "pic" extras
 * as the other share listeners; otherwise it shows a not-installed toast.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

class ShareQzoneListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareQzoneListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (UserShareHelper.isQqInstalled(this.dialog.context)) {
            Intent intent = new Intent(this.dialog.context, CompetitionShareActivity.class);
            intent.putExtra("intent_share", 3);
            intent.putExtra("content", this.dialog.getShareInfo());
            intent.putExtra("share", this.dialog.shareUrl);
            intent.putExtra("pic", this.dialog.picUrl);
            this.dialog.context.startActivity(intent);
        } else {
            Toast.makeText(this.dialog.context, this.dialog.context.getResources().getString(R.string.mobileqq_not_installed), Toast.LENGTH_SHORT).show();
        }
        // This runs in both branches, so the dialog closes even when nothing is shared.
        this.dialog.dismiss();
    }
}
