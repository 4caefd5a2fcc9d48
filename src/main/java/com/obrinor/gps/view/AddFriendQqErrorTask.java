/*
 * Runs on the UI thread after a failed QQ send. It closes the progress dialog and toasts the
 * send_fail text followed by the error message from the QQ SDK.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.tencent.tauth.UiError;

class AddFriendQqErrorTask implements Runnable
{
    final AddFriendQqListener listener;

    final UiError error;

    AddFriendQqErrorTask(AddFriendQqListener listener, UiError e)
    {
        this.listener = listener;
        error = e;
    }

    @Override
    public void run()
    {
        // Closes the progress first, so the dialog does not stay up once the toast appears.
        listener.activity.dismissProgress();
        // For an errorMessage of "timeout" the toast reads the send_fail text, then "， ,
        // msg:timeout".
        String errText = listener.activity.getResources().getString(
                R.string.send_fail) + "，" + " , msg:" + error.errorMessage;
        MyApplication.getInstance().showToast(errText);
    }
}
