/*
 * Runnable for a failed QQ share: it hides the sharing indicator on the listener's activity, then
 * shows the share-failed toast from the application.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class QqShareFailureTask implements Runnable{
    final SocialQqShareListener listener;
    QqShareFailureTask(SocialQqShareListener shareListener){
        listener = shareListener;
    }
    @Override
    public void run() {
        listener.activity.hideSharing();
        MyApplication.getInstance().showToastRes(
                R.string.share_fail);
    }
}
