/*
 * Receives QQ SDK callbacks for a send started from AddFriendActivity. Completion and error are
 * posted to the activity's UI thread as task objects. Cancel closes the progress dialog directly
 * on whatever thread calls it.
 */
package com.obrinor.gps.view;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class AddFriendQqListener implements IUiListener
{
    final AddFriendActivity activity;

    AddFriendQqListener(AddFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel()
    {
        activity.dismissProgress();
    }

    @Override
    public void onComplete(Object response)
    {
        // Success and failure go through runOnUiThread because they touch the dialog and toasts.
        activity.runOnUiThread(new AddFriendQqSuccessTask(this));
    }

    @Override
    public void onError(UiError e)
    {
        activity.runOnUiThread(new AddFriendQqErrorTask(this, e));
    }
}
