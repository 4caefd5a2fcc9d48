/*
 * Runnable for a successful QQ share: hides the sharing indicator, toasts success, reports
 * RESULT_OK (-1) to the caller and closes the share screen.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class QqShareSuccessTask implements Runnable{
    final SocialQqShareListener listener;
    QqShareSuccessTask(SocialQqShareListener shareListener){
        listener = shareListener;
    }
    @Override
    public void run() {
        listener.activity.hideSharing();

        MyApplication.getInstance().showToastRes(
                R.string.share_success);
        listener.activity.setResult(-1);
        listener.activity.finish();
    }
}
