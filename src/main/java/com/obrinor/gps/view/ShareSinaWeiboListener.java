/*
 * Share handler that opens CompetitionShareActivity with "intent_share" 1, putting the formatted
 * text, share URL and picture URL under "content", "share" and "pic". It then dismisses the
 * ShareDialog.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.view.View;

class ShareSinaWeiboListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareSinaWeiboListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.dialog.context, CompetitionShareActivity.class);
        intent.putExtra("intent_share", 1);
        intent.putExtra("content", this.dialog.getShareInfo());
        intent.putExtra("share", this.dialog.shareUrl);
        intent.putExtra("pic", this.dialog.picUrl);
        this.dialog.context.startActivity(intent);
        this.dialog.dismiss();
    }
}
