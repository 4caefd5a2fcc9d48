/*
 * Shares the sport record to Sina through the social share screen, then closes the photo share
 * dialog.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

class SinaShareClickListener implements View.OnClickListener {

    final PhotoShareDialog shareDialog;
    final HashMap eventParams;

    SinaShareClickListener(PhotoShareDialog shareDialog, HashMap eventParams) {
        this.shareDialog = shareDialog;
        this.eventParams = eventParams;
    }

    @Override
    public void onClick(View view) {
        // This writes into the caller's map itself, so the share_sina key stays in it for later
        // events.
        eventParams.put("water_mark_share_key", "share_sina");
        MobclickAgent.onEvent(shareDialog.activity, "water_mark_share", eventParams);

        Intent intent = new Intent(shareDialog.activity, SocialShareActivity.class);
        intent.putExtra("sportId", shareDialog.record.getServiceid());
        intent.putExtra("sport_record", shareDialog.record);
        // The image path is passed as a file URI string, and only when the dialog has one.
        intent.putExtra("intent_share", 1);
        if (shareDialog.imagePath != null) {
            File imageFile = new File(shareDialog.imagePath);
            Uri uri = Uri.fromFile(imageFile);
            intent.putExtra("image_path", uri.toString());
        }
        // The result returns to the dialog's activity under request code 1.
        shareDialog.activity.startActivityForResult(intent, 1);
        shareDialog.dismiss();
    }
}
