/*
 * Lets the user switch on reminders for one race: a sign-up reminder, a race-day reminder and an
 * early reminder one day before either. onCreate builds a RemindModel from the launching intent's
 * extras, swaps in any copy already stored in the reminder file under the same match id, and
 * restores the three switches from it. Each later toggle in onCheckedChanged writes the model back
 * to the file, then sets or cancels AlarmManager broadcasts at 8 o'clock on the relevant day. The
 * sign-up and race-day switches also gate the early switch, unchecking it when both are off.
 */
package com.obrinor.gps.view.event;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RemindModel;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.custome.Switch;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CreateRemindActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView, signDateView, competeDateView;

    private Switch signSwitch, competeSwitch, earlySwitch;

    private RemindModel remindModel;

    /**
     * Every stored reminder keyed by match id; the whole map is rewritten to remindFilePath on
     * each toggle.
     */
    private Map<Integer, RemindModel> remindMap;
    
    private static final String remindFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Obrinor/remind";

    /**
     * Epoch milliseconds from the intent; each early time is one day (86,400,000 ms) earlier, so a
     * sign time of 172,800,000 gives an early sign time of 86,400,000.
     */
    private long signTime, competeTime, earlySignTime, earlyCompeteTime;
    
    private String remindName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView and filled in after
        // it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_creat_remind);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.event_creat_remind);
        titleView.setOnClickListener(new CreateRemindBackClickListener(this));
        signDateView = (TextView) findViewById(R.id.creat_remind_sign_tv);
        competeDateView = (TextView) findViewById(R.id.creat_remind_compete_tv);
        signSwitch = (Switch) findViewById(R.id.create_remind_sign_switch);
        competeSwitch = (Switch) findViewById(R.id.create_remind_compete_switch);
        earlySwitch = (Switch) findViewById(R.id.create_remind_early_switch);
        Intent intent = getIntent();
        if (null != intent){
            if (intent.hasExtra("remind_id")){
                remindModel = new RemindModel();
                remindModel.setMatchId(intent.getIntExtra("remind_id", 0));
                remindName = intent.getStringExtra("remind_name");
                remindModel.setName(remindName);
                // The extra is in seconds; a missing extra gives 0, which also hides the sign-up
                // row.
                signTime = intent.getLongExtra("remind_time_sign", 0) * 1000;
                if(0 == signTime){
                    findViewById(R.id.creat_remind_sign_vg).setVisibility(View.GONE);
                }
                competeTime = intent.getLongExtra("remind_time_compete", 0) * 1000;
                earlySignTime = (signTime - 24 * 60 * 60 * 1000);
                earlyCompeteTime = (competeTime - 24 * 60 * 60 * 1000);
                remindModel.setSignTime(signTime);
                remindModel.setCompeteTime(competeTime);
                signDateView.setText(DateUtil.formatSmart(signTime, "yyyy-MM-dd"));
                competeDateView.setText(DateUtil.formatSmart(competeTime, "yyyy-MM-dd"));
            }
            // 读取文件，获取相关赛事的提醒对象，如果没有的话，创建一个新的提醒对象并保存在文件当中
            remindMap = SystemUtils.loadMap(remindFilePath);
            if (null == remindMap){
                remindMap = new HashMap<Integer, RemindModel>();
            }
            // A stored model replaces the one just built so earlier switch states survive, while
            // the alarm times used later still come from the intent through signTime and
            // competeTime.
            if (remindMap.containsKey(remindModel.getMatchId())){
                remindModel = remindMap.get(intent.getIntExtra("remind_id", 0));
            }
            signSwitch.setChecked(remindModel.isSignRemind());
            competeSwitch.setChecked(remindModel.isCompeteRemind());
            earlySwitch.setChecked(remindModel.isEarlyRemind());
            // Listeners are attached only after the states are restored, so restoring neither
            // rewrites the file nor touches alarms.
            signSwitch.setOnCheckedChangeListener(this);
            competeSwitch.setOnCheckedChangeListener(this);
            earlySwitch.setOnCheckedChangeListener(this);
            // The early switch stays usable only while at least one switch is on.
            if (!signSwitch.isChecked() && !competeSwitch.isChecked() && !earlySwitch.isChecked()) {
                earlySwitch.setEnabled(false);
            }else {
                earlySwitch.setEnabled(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        switch (id) {
            case R.id.create_remind_sign_switch:
                // Save in the file
                remindModel.setSignRemind(isChecked);
                // The model is stored under its match id and the whole map saved before any alarm
                // work.
                remindMap.put(remindModel.getMatchId(), remindModel);
                SystemUtils.saveMap(remindMap, remindFilePath);
                
                if (!isChecked && !competeSwitch.isChecked()) {
                    // Unchecking here fires this listener again for the early switch, which
                    // cancels both early alarms and disables it.
                    earlySwitch.setChecked(false);
                }
                
                if (!isChecked && competeSwitch.isChecked()) {
                    // With race-day still on, only the early sign-up alarm is cancelled;
                    // PendingIntent matching ignores extras, so a bare intent with the same action
                    // and request code finds the one set earlier.
                    am.cancel(PendingIntent.getBroadcast(this, remindModel.getMatchId(),
                            new Intent("com.obrinor.gps.intent.action.early.sign.reminder"), 0));
                }
                
                if (!isChecked && !competeSwitch.isChecked() && !earlySwitch.isChecked()) {
                    earlySwitch.setEnabled(false);
                }else {
                    earlySwitch.setEnabled(true);
                }
                
                // set alarm
                Calendar alarmCalendar = Calendar.getInstance();
                // The hour becomes 8 while minutes and seconds stay from signTime, so a sign time
                // of 14:30 fires at 08:30 that day.
                alarmCalendar.setTimeInMillis(signTime);
                alarmCalendar.set(Calendar.HOUR_OF_DAY, 8);
                // 如果当前日期比设定好的日期还大，则不发提醒
                if(Calendar.getInstance().getTimeInMillis() > alarmCalendar.getTimeInMillis()) {
                }else {
                    // Only reached when that 8 o'clock moment is still ahead; a past moment
                    // neither sets nor cancels an alarm.
                    Intent signIntent = new Intent("com.obrinor.gps.intent.action.sign.reminder");
                    signIntent.putExtra("remind_name", remindName);
                // All reminder broadcasts use the match id as request code; their different
                // actions keep the PendingIntents apart.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, remindModel.getMatchId(), signIntent,
                        0);
                if (isChecked) {
                    am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
                }else {
                    am.cancel(pendingIntent);
                }
                }     
                break;
            case R.id.create_remind_compete_switch:
                // Save in the file
                remindModel.setCompeteRemind(isChecked);
                remindMap.put(remindModel.getMatchId(), remindModel);
                SystemUtils.saveMap(remindMap, remindFilePath);
                
                if (!isChecked && !signSwitch.isChecked()) {
                    // Same cascade as for the sign-up switch: with both main reminders off, the
                    // early one is cleared too.
                    earlySwitch.setChecked(false);
                }
                
                // With the sign-up reminder still on, the early reminder stays, less its race-day alarm.
                if(!isChecked && signSwitch.isChecked()){
                    am.cancel(PendingIntent.getBroadcast(this, remindModel.getMatchId(),
                            new Intent("com.obrinor.gps.intent.action.early.compete.reminder"), 0));
                }
                
                if (!isChecked && !signSwitch.isChecked() && !earlySwitch.isChecked()) {
                    earlySwitch.setEnabled(false);
                }else {
                    earlySwitch.setEnabled(true);
                }
                
                // Set Alarm
                Calendar competeCalendar = Calendar.getInstance();
                // The race-day alarm likewise goes at 8 o'clock on the race date and is skipped
                // once that moment has passed.
                competeCalendar.setTimeInMillis(competeTime);
                competeCalendar.set(Calendar.HOUR_OF_DAY, 8);
             // 如果当前日期比设定好的日期还大，则不发提醒
               if(Calendar.getInstance().getTimeInMillis() > competeCalendar.getTimeInMillis()) {
               }else {
                   Intent competeIntent = new Intent("com.obrinor.gps.intent.action.compete.reminder");
                competeIntent.putExtra("remind_name", remindName);
                PendingIntent competePendingIntent = PendingIntent.getBroadcast(this, remindModel.getMatchId(),
                        competeIntent, 0);
                if (isChecked) {
                    am.set(AlarmManager.RTC_WAKEUP, competeCalendar.getTimeInMillis(), competePendingIntent);
                }else {
                    am.cancel(competePendingIntent);
                }
               }
                break;
            case R.id.create_remind_early_switch:
                // Save in the file
                remindModel.setEarlyRemind(isChecked);
                remindMap.put(remindModel.getMatchId(), remindModel);
                SystemUtils.saveMap(remindMap, remindFilePath);
                // Checked after the early switch's own change, so an uncheck cascaded from the
                // other switches leaves it disabled.
                if (!signSwitch.isChecked() && !competeSwitch.isChecked()) {
                    earlySwitch.setEnabled(false);
                }else {
                    earlySwitch.setEnabled(true);
                }
                
                Intent earlySignIntent = new Intent("com.obrinor.gps.intent.action.early.sign.reminder");
                earlySignIntent.putExtra("remind_name", remindName);
                Intent earlyCompeteIntent = new Intent("com.obrinor.gps.intent.action.early.compete.reminder");
                earlyCompeteIntent.putExtra("remind_name", remindName);
                // Both PendingIntents are built in either branch, since cancelling needs the same
                // action and request code used when setting.
                PendingIntent earlySignpi = PendingIntent.getBroadcast(this, remindModel.getMatchId(), earlySignIntent, 0);
                PendingIntent earlyCompetepi = PendingIntent.getBroadcast(this, remindModel.getMatchId(), earlyCompeteIntent, 0);
                // set alarm
                if (isChecked) {
                    Calendar curCalendar = Calendar.getInstance();
                    Calendar earlySignCalendar = Calendar.getInstance();
                    earlySignCalendar.setTimeInMillis(earlySignTime);
                    earlySignCalendar.set(Calendar.HOUR_OF_DAY, 8);
                    // The early sign-up alarm goes at 8 o'clock the day before sign-up, only if
                    // that is still ahead and sign-up reminding is on.
                    if(Calendar.getInstance().getTimeInMillis()<earlySignCalendar.getTimeInMillis() && signSwitch.isChecked()) {
                    am.set(AlarmManager.RTC_WAKEUP, earlySignCalendar.getTimeInMillis(), earlySignpi);
                    }
                    Calendar earlyCompeteCalendar = Calendar.getInstance();
                    earlyCompeteCalendar.setTimeInMillis(earlyCompeteTime);
                    earlyCompeteCalendar.set(Calendar.HOUR_OF_DAY, 8);
                    if(Calendar.getInstance().getTimeInMillis()<earlyCompeteCalendar.getTimeInMillis() && competeSwitch.isChecked()){
                        // curCalendar ends up at the same moment as earlyCompeteCalendar.
                        curCalendar.setTimeInMillis(earlyCompeteTime);
                        curCalendar.set(Calendar.HOUR_OF_DAY, 8);
                    am.set(AlarmManager.RTC_WAKEUP, curCalendar.getTimeInMillis(), earlyCompetepi);
                    }
                }else {
                    earlySwitch.invalidate();
                    // Cancelling an alarm that was never set has no effect, so both are cancelled
                    // unconditionally.
                    am.cancel(earlySignpi);
                    am.cancel(earlyCompetepi);
                }
                break;
        }
    }

}
