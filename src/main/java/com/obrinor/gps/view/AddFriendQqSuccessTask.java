/*
 * Runs on the UI thread after a successful QQ send, closing the progress dialog and toasting
 * send_success.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class AddFriendQqSuccessTask implements Runnable
{
    final AddFriendQqListener listener;

    AddFriendQqSuccessTask(AddFriendQqListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.activity.dismissProgress();
        MyApplication.getInstance().showToastRes(R.string.send_success);
    }
}
