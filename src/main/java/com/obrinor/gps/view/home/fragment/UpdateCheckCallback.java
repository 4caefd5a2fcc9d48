package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper.UpdateCallback;

/**
 * Shows a progress dialog during the check, and a current-version dialog when no update is needed.
 */
class UpdateCheckCallback implements UpdateCallback {
    final MoreFragment outerFragment;

    UpdateCheckCallback(MoreFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onCheckStart() {
        // The progress dialog is created once and reused for later checks.
        if (outerFragment.updateDialog == null)
            outerFragment.updateDialog = DialogUtils.createProgressDialog(outerFragment.mContext, "正在玩命检查...", "检查更新");
        outerFragment.updateDialog.show();
    }

    @Override
    public void onCheckResult(boolean needUpdate) {
        // Guarded because a result may arrive when the dialog was never created or is already
        // hidden.
        if (outerFragment.updateDialog != null && outerFragment.updateDialog.isShowing())
            outerFragment.updateDialog.dismiss();
        // When an update is needed, nothing is shown here.
        if (!needUpdate) {
            // Holo dialog theme on API 11 and above, Theme_Dialog below that.
            Dialog dialog = new Dialog(outerFragment.getActivity(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(outerFragment.getActivity()).inflate(R.layout.most_update_version, null);
            TextView txte = (TextView) view.findViewById(R.id.sift_title);
            // e.g. versionName "2.3.1" shows as "当前版本 V2.3.1".
            txte.setText("当前版本 V" + outerFragment.versionName);
            view.findViewById(R.id.cancel).setOnClickListener(new DialogDismissListener(this, dialog));
            dialog.setContentView(view);
            dialog.show();
        }
    }
}
