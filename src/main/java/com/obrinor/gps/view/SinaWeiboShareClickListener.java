/*
 * Click handler that opens SocialShareActivity for the record with intent_share set to 1, the
 * value that tells it apart from the Tencent handler's 2.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.view.View;

class SinaWeiboShareClickListener implements View.OnClickListener {
	final RecordShareDialog shareDialog;
	
	SinaWeiboShareClickListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(shareDialog.context,
                SocialShareActivity.class);
        i.putExtra("sportId", shareDialog.recordDetail
                .getServiceid());
        i.putExtra("sport_record", shareDialog.recordDetail);
        i.putExtra("intent_share", 1);
        // The image_path extra is added only when the dialog has an image path, so the receiver
        // may find it absent.
        if(shareDialog.imagePath != null){
            i.putExtra("image_path", shareDialog.imagePath);
        }
        shareDialog.context.startActivity(i);
        shareDialog.dismiss();
	}
}
