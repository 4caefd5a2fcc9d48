/*
 * Click handler matching the Sina one but with intent_share 2; it opens SocialShareActivity with
 * the record, its service id and any image path.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.view.View;

class TencentWeiboShareClickListener implements View.OnClickListener {
	final RecordShareDialog shareDialog;
	
	TencentWeiboShareClickListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(shareDialog.context,
                SocialShareActivity.class);
        // The whole record goes into an extra, so its type must be one an Intent can carry, such
        // as Serializable or Parcelable.
        i.putExtra("sportId", shareDialog.recordDetail
                .getServiceid());
        i.putExtra("sport_record", shareDialog.recordDetail);
        i.putExtra("intent_share", 2);
        if(shareDialog.imagePath != null){
            i.putExtra("image_path", shareDialog.imagePath);
        }
        shareDialog.context.startActivity(i);
        shareDialog.dismiss();
	}
}
