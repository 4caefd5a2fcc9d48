/*
 * Shows or updates a BaseFragment's progress dialog and must run on the UI thread, where
 * BaseFragment posts it. The first run inflates the dialog layout and builds an AlertDialog,
 * storing the dialog and its text view in the fragment's fields. Later runs reuse them, changing
 * only the text and the cancelable flag and showing the dialog again if it is hidden.
 */
package com.obrinor.gps.view.fragment;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obrinor.gps.R;

class ProgressDialogTask implements Runnable {
    final BaseFragment fragment;
    final boolean cancelable;
    final String message;

    ProgressDialogTask(BaseFragment fragment, boolean cancelable, String message) {
        this.fragment = fragment;
        this.cancelable = cancelable;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.setCancelable(cancelable);
                // On reuse the message is set as given, so an empty string gives blank text
                // instead of the default loading text.
                fragment.progressContentTxt.setText(message);
                if (!fragment.progressDialog.isShowing())
                    fragment.progressDialog.show();
            } else {
                View progressDialogView = View.inflate(fragment.mContext, R.layout.myprogress_dialog, null);
                fragment.progressContentTxt = (TextView) progressDialogView
                        .findViewById(R.id.myprogess_content);
                if (!TextUtils.isEmpty(message)){
                    fragment.progressContentTxt.setText(message);
                }else{
                    fragment.progressContentTxt.setText(R.string.data_loading);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mContext);
                fragment.progressDialog=builder.create();
                fragment.progressDialog.setCancelable(cancelable);
                // Touches outside never dismiss the dialog; only the cancelable flag governs the
                // back key.
                fragment.progressDialog.setCanceledOnTouchOutside(false);
                fragment.progressDialog.show();
                // The content view is set after show(), replacing the layout that AlertDialog
                // installs when first shown.
                fragment.progressDialog.setContentView(progressDialogView);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
