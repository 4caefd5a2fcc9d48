package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

class SinaShareClickListener implements View.OnClickListener{

    final ShareDialog owner;
    SinaShareClickListener(ShareDialog paramShareDialog){
        this.owner =paramShareDialog;
    }
    /**
     * Hands off to CircleShareActivity with share type 1 (Sina), content, link and picture. The
     * dialog is dismissed after the activity starts.
     */
    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.owner.context, CircleShareActivity.class);
        localIntent.putExtra("intent_share", 1);
        localIntent.putExtra("content", this.owner.getShareContent());
        localIntent.putExtra("share", this.owner.targetUrl);
        localIntent.putExtra("pic", this.owner.imageUrl);
        this.owner.context.startActivity(localIntent);
        owner.dismiss();
    }
}
