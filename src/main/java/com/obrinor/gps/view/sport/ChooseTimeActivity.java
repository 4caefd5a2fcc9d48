/*
 * Lets the user set a workout duration goal from four presets or a custom time picker. The goal
 * passed in the "goal" extra is changed in place and sent back under the same key with result -1.
 * onCreate requires that extra, then marks the preset that matches the current duration. A preset
 * tap sets the duration, returns the goal and closes the screen; the custom entry opens a
 * TimePicker whose listener gets both this activity and the picker.
 */
package com.obrinor.gps.view.sport;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.common.widget.picker.TimePicker;
import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.sport.model.WorkoutSummary;

public class ChooseTimeActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleView;

    @BindView(R.id.choose_time_15min)
    TextView time15min;
    @BindView(R.id.choose_time_30min)
    TextView time30min;
    @BindView(R.id.choose_time_1hour)
    TextView time1hour;
    @BindView(R.id.choose_time_2hour)
    TextView time2hour;
    @BindView(R.id.choose_time_custom)
    TextView timeCustom;

    /**
     * Comes from the "goal" extra; clicks change it in place and send it back as the result.
     */
    WorkoutSummary goal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.title_style);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_choose_time);
        ButterKnife.bind(this);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);

        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.choose_goal_distance_title);
        titleView.setOnClickListener(new ChooseTimeBackListener(this));

        final Intent intent = getIntent();
        if (null != intent && intent.hasExtra("goal")){
        }else{
            finish();
            // Returning here keeps goal from being dereferenced while null below.
            return;
        }

        goal = (WorkoutSummary) intent.getSerializableExtra("goal");

        updateGoalDrawables();

        time15min.setOnClickListener(this);
        time30min.setOnClickListener(this);
        time1hour.setOnClickListener(this);
        time2hour.setOnClickListener(this);
        timeCustom.setOnClickListener(this);
    }

    /**
     * Shows the check drawable on at most one preset row. Every branch sets all four rows, so a
     * mark left from an earlier call is cleared too. A duration that matches no preset, such as a
     * custom value, clears all four rows.
     */
    private void updateGoalDrawables() {
        float distance = goal.getDuration();

        Drawable d = getResources().getDrawable(R.drawable.connect_item_status_bind);
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

        if (WorkoutSummary.DURATION_15_MIN == distance){
            time15min.setCompoundDrawables(null, null, d, null);
            time30min.setCompoundDrawables(null, null, null, null);
            time1hour.setCompoundDrawables(null, null, null, null);
            time2hour.setCompoundDrawables(null, null, null, null);
        }else if (WorkoutSummary.DURATION_30_MIN == distance){
            time15min.setCompoundDrawables(null, null, null, null);
            time30min.setCompoundDrawables(null, null, d, null);
            time1hour.setCompoundDrawables(null, null, null, null);
            time2hour.setCompoundDrawables(null, null, null, null);
        }else if (WorkoutSummary.DURATION_1_HOUR == distance){
            time15min.setCompoundDrawables(null, null, null, null);
            time30min.setCompoundDrawables(null, null, null, null);
            time1hour.setCompoundDrawables(null, null, d, null);
            time2hour.setCompoundDrawables(null, null, null, null);
        }else if (WorkoutSummary.DURATION_2_HOURS == distance){
            time15min.setCompoundDrawables(null, null, null, null);
            time30min.setCompoundDrawables(null, null, null, null);
            time1hour.setCompoundDrawables(null, null, null, null);
            time2hour.setCompoundDrawables(null, null, d, null);
        }else{
            time15min.setCompoundDrawables(null, null, null, null);
            time30min.setCompoundDrawables(null, null, null, null);
            time1hour.setCompoundDrawables(null, null, null, null);
            time2hour.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_time_15min:
                goal.setDuration(WorkoutSummary.DURATION_15_MIN);
                final Intent i = new Intent();
                i.putExtra("goal", goal);
                // -1 is Activity.RESULT_OK, and the changed goal travels in the result Intent.
                setResult(-1, i);
                finish();
                break;
            case R.id.choose_time_30min:
                goal.setDuration(WorkoutSummary.DURATION_30_MIN);
                setResult(-1, new Intent().putExtra("goal", goal));
                finish();
                break;
            case R.id.choose_time_1hour:
                goal.setDuration(WorkoutSummary.DURATION_1_HOUR);
                setResult(-1, new Intent().putExtra("goal", goal));
                finish();
                break;
            case R.id.choose_time_2hour:
                goal.setDuration(WorkoutSummary.DURATION_2_HOURS);
                setResult(-1, new Intent().putExtra("goal", goal));
                finish();
                break;
            case R.id.choose_time_custom:
                // The picker starts at 0:0:0 and does not wrap around.
                final TimePicker timePicker = new TimePicker(this, 0, "请选择时间", true, false);
                timePicker.setCyclic(false);
                timePicker.setLineColor(Color.parseColor("#00bbff"));
                timePicker.setLineColor(Color.parseColor("#00bbff"));
                timePicker.setOnTimePickListener(new ChooseTimePickListener(this, timePicker));
                timePicker.setCurrentTime(0,0,0);
                timePicker.show();
                break;
        }
    }
}
