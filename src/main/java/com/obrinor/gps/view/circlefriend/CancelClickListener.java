/*
 * Click handler that closes its ShareDialog by sending the click through the dialog's own
 * back-press handling.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShareDialog owner;

    CancelClickListener(ShareDialog owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.onBackPressed();
    }


}
