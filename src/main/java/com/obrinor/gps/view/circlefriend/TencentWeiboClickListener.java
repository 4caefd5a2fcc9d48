package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

class TencentWeiboClickListener implements View.OnClickListener {
    final ShareDialog owner;

    TencentWeiboClickListener(ShareDialog paramShareDialog) {
        this.owner = paramShareDialog;
    }

    /**
     * Hands off to CircleShareActivity with share type 2 (Tencent Weibo) and the same extras as
     * the Sina button, then dismisses.
     */
    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.owner.context, CircleShareActivity.class);
        localIntent.putExtra("intent_share", 2);
        localIntent.putExtra("content", this.owner.getShareContent());
        localIntent.putExtra("share", this.owner.targetUrl);
        localIntent.putExtra("pic", this.owner.imageUrl );
        this.owner.context.startActivity(localIntent);
        owner.dismiss();
    }

}
