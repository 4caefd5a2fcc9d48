/*
 * Click handler for the Tencent Weibo row of ShareDialog. It mirrors SinaShareClickListener but
 * passes intent_share 2: it opens CircleShareActivity with the dialog's content, target URL and
 * image URL, then dismisses the dialog.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

class TencentWeiboClickListener implements View.OnClickListener {
    final ShareDialog owner;

    TencentWeiboClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.owner.context, CircleShareActivity.class);
        intent.putExtra("intent_share", 2);
        intent.putExtra("content", this.owner.getShareContent());
        intent.putExtra("share", this.owner.targetUrl);
        intent.putExtra("pic", this.owner.imageUrl );
        this.owner.context.startActivity(intent);
        owner.dismiss();
    }

}
