package com.obrinor.gps.view.circlefriend;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShareDialog owner;

    CancelClickListener(ShareDialog paramShareDialog) {
        this.owner = paramShareDialog;
    }

    /**
     * Cancel behaves exactly like the back key for this dialog.
     */
    public void onClick(View paramView) {
        this.owner.onBackPressed();
    }


}
