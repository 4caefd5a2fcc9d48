/*
 * Screen where the user chooses a workout goal: none, a distance or a time. It reads a
 * WorkoutSummary from the "goal" extra and marks the current kind of goal. For distance or time it
 * starts ChooseDistanceActivity or ChooseTimeActivity with that goal. A RESULT_OK from either
 * child is passed straight back to this screen's caller, so both screens close together; choosing
 * none returns a null goal.
 */
package com.obrinor.gps.view.sport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.sport.model.WorkoutSummary;

/**
 * 选择目标
 */

public class ChooseGoalActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.choose_goal_none)
    View none;

    @BindView(R.id.choose_goal_distance)
    View distance;

    @BindView(R.id.choose_goal_time)
    View time;

    @BindView(R.id.choose_goal_none_select)
    ImageView noneSelect;

    @BindView(R.id.choose_goal_distance_select)
    ImageView distanceSelect;

    @BindView(R.id.choose_goal_time_select)
    ImageView timeSelect;

    private TextView titleView;

    private WorkoutSummary goal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.title_style);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_choose_goal);

        ButterKnife.bind(this);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.sportrighttop_title);
        this.titleView = (TextView) findViewById(R.id.tv_information);
        this.titleView.setText(R.string.choose_goal_title);
        this.titleView.setOnClickListener(new GoalBackClickListener(this));

        Intent mIntent = this.getIntent();
        if(mIntent == null || !mIntent.hasExtra("goal")){
            this.finish();
        }

        // A null goal is treated as no goal by updateSelectionIcons and onClick.
        this.goal = (WorkoutSummary) mIntent.getSerializableExtra("goal");

        this.updateSelectionIcons();

        this.none.setOnClickListener(this);
        this.distance.setOnClickListener(this);
        this.time.setOnClickListener(this);


    }

    private void updateSelectionIcons(){

        // && binds tighter than ||, so this reads goal == null or (distance 0 and duration 0), and
        // both mean no goal. Otherwise time mode marks the time row and anything else marks the
        // distance row.
        if(this.goal == null || 0.0F == this.goal.getDistance() && 0 == this.goal.getDuration()){
            this.noneSelect.setImageResource(R.drawable.connect_item_status_bind);
            this.distanceSelect.setImageResource(R.drawable.arrow_right);
            this.timeSelect.setImageResource(R.drawable.arrow_right);
        }else if(this.goal.getTimeMode()){
            this.noneSelect.setImageResource(R.drawable.arrow_right);
            this.distanceSelect.setImageResource(R.drawable.arrow_right);
            this.timeSelect.setImageResource(R.drawable.connect_item_status_bind);
        }else{
            this.noneSelect.setImageResource(R.drawable.arrow_right);
            this.distanceSelect.setImageResource(R.drawable.connect_item_status_bind);
            this.timeSelect.setImageResource(R.drawable.arrow_right);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child's result intent already holds the edited goal, so it is forwarded unchanged; a
        // cancel keeps this screen open and only refreshes the icons.
        if(RESULT_OK == resultCode){
            this.setResult(RESULT_OK, data);
            this.finish();
        }else{
            this.updateSelectionIcons();
        }

    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.choose_goal_none:
                this.goal = null;
                // The goal extra is set to null so the caller sees that the goal was cleared.
                this.setResult(RESULT_OK, this.getIntent().putExtra("goal", this.goal));
                this.finish();
                break;
            case R.id.choose_goal_distance:
                Intent intent = new Intent(this, ChooseDistanceActivity.class);
                // A new WorkoutSummary is created on first use so the child always receives a goal
                // object to edit.
                if(this.goal == null){
                    this.goal = new WorkoutSummary();
                }
                intent.putExtra("goal", this.goal);
                // Request codes 10 and 11 are not compared in onActivityResult; both children are
                // handled alike.
                startActivityForResult(intent, 10);
                break;
            case R.id.choose_goal_time:
                Intent timeIntent = new Intent(this, ChooseTimeActivity.class);
                if(this.goal == null){
                    this.goal = new WorkoutSummary();
                }
                timeIntent.putExtra("goal", this.goal);
                startActivityForResult(timeIntent, 11);
                break;
            default:
                break;
        }
    }
}
