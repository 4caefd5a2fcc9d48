/*
 * Turns treadmill callbacks into UI updates on the data screen. onState and onData work in two
 * steps: they record a state code and copy the count or data onto the activity, then post this
 * same object to the UI thread, where run() reads state to choose between connection messages and
 * data handling. A session mode can change the sport index, finish the screen or open the record
 * detail, and the running mode fills the live stat views.
 */
package com.obrinor.gps.view;

import android.content.Intent;

import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.DurationFormatter;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.treadmill.TreadmillData;
import com.obrinor.gps.treadmill.TreadmillTask;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;

class TreadMillStateHandler extends TreadmillTask {
    final TreadMillDataShowActivity activity;
    // 272: connection state changed, 273: sport data received
    private int state;
    /**
     * The formatter and the DecimalFormat are built lazily on the first running-mode update and
     * reused for each later one.
     */
    private com.obrinor.common.utils.DurationFormatter formatter;
    private DecimalFormat decimalFormat;
    TreadMillStateHandler(TreadMillDataShowActivity a){
        activity = a;
    }
    @Override
    protected void onState(int count) {
        state = 272;
        activity.sampleCount = count;
        activity.runOnUiThread(this);
    }

    @Override
    protected void onData(TreadmillData data) {
        // Any data packet marks the activity as moving before its mode is examined.
        activity.isMoving = true;
        state = 273;
        activity.treadmillSession = data;
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        if(state == 272){
            // Counts other than 0 and 2 through 6 change nothing.
            switch (activity.sampleCount){
                case 2:
                    //通知用户蓝牙连接状态
                    MyApplication.getInstance().showToastRes(R.string.treadmill_connecting);
                    activity.setMoving(false);
                    break;
                case 3:
                    activity.setSportIndex(-1);
                    //通知用户蓝牙已连接
                    MyApplication.getInstance().showToastRes(com.obrinor.gps.R.string.treadmill_connected);
                    activity.setMoving(true);
                    break;
                case 4:
                    //通知用户蓝牙连接失败
                    MyApplication.getInstance().showToastRes(R.string.connect_failed);
                    activity.setMoving(false);
                    break;
                case 5:
                    //通知用户蓝牙连接中断
                    if(activity.sportIndex == 2){
                        activity.treadmillService.resetProtocol();
                    }
                    activity.setSportIndex(-2);
                    MyApplication.getInstance().showToastRes(R.string.treadmill_disconnected);
                    activity.setMoving(false);
                    break;
                case 6:
                    //运动已结束
                    MyApplication.getInstance().showToastRes(R.string.treadmill_sport_finished);
                    break;
                case 0:
                    activity.setMoving(false);
                    break;
            }
        }else if(state == 273){
            switch (activity.treadmillSession.getMode()){
                case 261:
                    activity.setSportIndex(0);
                    break;
                case 256:
                    activity.setSportIndex(1);
                    break;
                // The toast comes from the application instance, so it is raised after this screen
                // has been asked to finish.
                case 272:
                    activity.setSportIndex(3);
                    activity.finish();
                    MyApplication.getInstance().showToastRes(R.string.treadmill_distance_limited);
                    break;
                // Both 264 and 265 end with sport index 4 and open the record detail, because the
                // index 3 set here is overwritten after the fall-through.
                case 264:
                    activity.setSportIndex(3);
                    // falls through to finish the record
                case 265:
                    activity.setSportIndex(4);
                    // The detail screen gets the finished flag, the session's record and a
                    // delay_time_sync of 1200, then this screen closes.
                    Intent intent = new Intent(activity,RecordDetailTabActivity.class);
                    intent.putExtra("sport_finish",true);
                    intent.putExtra("record_model",activity.treadmillSession.getRecord());
                    intent.putExtra("delay_time_sync", 1200L);
                    activity.startActivity(intent);
                    activity.finish();
                    break;

                case 262:
                    activity.setSportIndex(2);
                    // Two fixed fraction digits with FLOOR rounding and grouping size 0: a
                    // distance of 3.456 shows as "3.45", and 2 as "2.00".
                    if(decimalFormat == null){
                        decimalFormat = new DecimalFormat();
                        decimalFormat.setMaximumFractionDigits(2);
                        decimalFormat.setMinimumFractionDigits(2);
                        decimalFormat.setGroupingSize(0);
                        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                    }
                    if(formatter == null){
                        formatter = new DurationFormatter();
                    }

                    activity.timeView.setText(formatter.formatDuration(activity.treadmillSession.getDuration()));
                    activity.distanceView.setText(decimalFormat.format(activity.treadmillSession.getDistance()));
                    activity.avgSpeedView.setText(decimalFormat.format(activity.treadmillSession.getAverageSpeed()));
                    // Both pace views multiply the value by 1000 and truncate it to a long before
                    // DateUtil formats it with the minutes-seconds pattern.
                    activity.avgPaceView.setText(DateUtil.formatSmart((long)(activity.treadmillSession.getAverageSpeedKmh()*1000), "mm''ss\""));
                    // String.format rounds half up, so a speed of 3.456 shows as "3.46", while the
                    // floored fields above would show "3.45".
                    activity.currentSpeedView.setText(String.format("%.2f",activity.treadmillSession.getSpeed()));
                    activity.currentPaceView.setText(DateUtil.formatSmart((long)(activity.treadmillSession.getPace()*1000), "mm''ss\""));
                    // Slope rate is rounded to the nearest whole number, while calories are
                    // truncated, so 12.9 becomes 12.
                    activity.frequencyView.setText(String.valueOf(Math.round(activity.treadmillSession.getSlopeRate())));
                    activity.calorieView.setText(String.valueOf((int)activity.treadmillSession.getCalories()));
                    activity.bpmView.setText(String.valueOf(activity.treadmillSession.getHeartRate()));
                    break;
            }

        }

    }
}
