/*
 * Click handler for the Sina Weibo row of ShareDialog. It opens CircleShareActivity with
 * intent_share 1, plus the dialog's content, its target URL as "share" and its image URL as "pic",
 * then dismisses the dialog.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

class SinaShareClickListener implements View.OnClickListener{

    final ShareDialog owner;
    SinaShareClickListener(ShareDialog owner){
        this.owner =owner;
    }
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.context, CircleShareActivity.class);
        intent.putExtra("intent_share", 1);
        intent.putExtra("content", this.owner.getShareContent());
        intent.putExtra("share", this.owner.targetUrl);
        intent.putExtra("pic", this.owner.imageUrl);
        // The activity is started from the dialog's stored context before dismiss, so the new
        // screen does not depend on the dialog still being open.
        this.owner.context.startActivity(intent);
        owner.dismiss();
    }
}
