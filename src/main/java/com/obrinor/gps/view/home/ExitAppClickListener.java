/*
 * Click handler that exits the app from a dialog. It cancels the dialog, finishes the start
 * activity if the application still tracks one, asks the application to exit and finally finishes
 * the home activity.
 */
package com.obrinor.gps.view.home;

import android.app.Dialog;
import android.view.View;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.view.StartActivity;

class ExitAppClickListener implements View.OnClickListener {
    final HomeActivity activity;

    final Dialog dialog;

    ExitAppClickListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Cancelling is wrapped in a try so that an exception while closing the dialog does not
        // stop the exit steps below.
        try {
            //关闭dialog
            if (dialog != null) dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //关闭StartActivity
        if(MyApplication.getInstance().getActivity(StartActivity.class.getName()) != null) {
            MyApplication.getInstance().getActivity(StartActivity.class.getName()).finish();
        }

        //退出APP
        MyApplication.getInstance().exitApp();

        //退出Home
        activity.finish();
    }
}
