/*
 * Turns sync status messages into UI updates on the tab activity. A what of 145 shows progress. A
 * what of 146 picks a follow-up from arg2. A what of 147 hides progress and shows a toast chosen
 * by arg2. The codes are matched as plain numbers, so senders must use the same values.
 */
package com.obrinor.gps.view.recorddetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class RecordDetailHandler extends Handler {

    final RecordDetailTabActivity activity;

    RecordDetailHandler(RecordDetailTabActivity tabActivity) {
        this.activity = tabActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are ignored.
        switch (msg.what) {
            case 145: {
                activity.showProgress();
                return;
            }
            case 146: {
                switch (msg.arg2) {

                    // For 260, progress is hidden. Source-5 records also broadcast
                    // "upload_record_complete" and, if the current tab is the treadmill page,
                    // redraw it with fillViews.
                    case 260: {

                        activity.dismissProgress();
                        // recordModel can still be null here, so it is checked before getSource.
                        if (activity.recordModel != null && activity.recordModel.getSource() == 5) {

                            // records with source 5 are refreshed once the upload has finished
                            Intent intent = new Intent();
                            intent.setAction("upload_record_complete");
                            activity.sendBroadcast(intent);
                            Activity actTemp = activity.getCurrentActivity();
                            if (actTemp != null
                                    && actTemp instanceof TreadmillDetailRecord) {
                                ((TreadmillDetailRecord) actTemp).fillViews();
                            }
                        }
                    }
                        break;

                    // 259 only sends the "upload_record_complete" broadcast and leaves progress as
                    // it is.
                    case 259: {
                        Intent intent = new Intent();
                        intent.setAction("upload_record_complete");
                        activity.sendBroadcast(intent);
                    }
                        break;

                    default:
                        break;
                }
            }
            break;
            case 147: {

                activity.dismissProgress();

                // arg2 values other than 261, 262 and 264 hide progress without showing a toast.
                switch (msg.arg2) {

                    case 261: {
                        ToastUtil.getInstance().show(R.string.record_no_sync_login);
                    }
                        break;

                    case 262: {
                        // The 262 toast joins two strings with a full-width comma, giving
                        // "<no-sync text>，<network-check text>".
                        ToastUtil.getInstance().show(activity.getString(R.string.record_no_sync) + "，" + activity.getString(R.string.network_check));
                    }
                        break;

                    case 264:

                        ToastUtil.getInstance().show(R.string.record_no_sync);
                        break;
                }
            }
            default:
                break;
        }
    }
}
