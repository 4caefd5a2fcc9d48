/*
 * Screen where the user picks a goal distance for a workout. It needs a WorkoutSummary in the
 * "goal" extra and marks the row matching the current distance with a check icon. A tap on a
 * fixed-distance row writes that distance into the goal, returns it with RESULT_OK and closes the
 * screen. The custom row instead opens a picker whose result goes to DistancePickListener.
 * Distances are floats such as 1000 for the 1 km row.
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

/**
 * 选择距离
 */

public class ChooseDistanceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.choose_distance_1km)
    TextView distance1km;

    @BindView(R.id.choose_distance_3km)
    TextView distance3km;

    @BindView(R.id.choose_distance_5km)
    TextView distance5km;

    @BindView(R.id.choose_distance_10km)
    TextView distance10km;

    @BindView(R.id.choose_distance_15km)
    TextView distance15km;

    @BindView(R.id.choose_distance_half)
    TextView distanceHalf;

    @BindView(R.id.choose_distance_full)
    TextView distanceFull;

    @BindView(R.id.choose_distance_custom)
    TextView distanceCustom;

    private TextView titleView;

    /**
     * The goal being edited, read from the launching intent and sent back in the result; it is
     * package-visible, so other classes in this package can reach it.
     */
    WorkoutSummary goal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the window is created.
        setTheme(R.style.title_style);
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, which is why this comes first;
        // the custom title layout is installed after the content.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_choose_distance);
        // Binding follows setContentView so the annotated rows can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);

        this.titleView = (TextView) findViewById(R.id.tv_information);
        this.titleView.setText(R.string.choose_goal_distance_title);
        // Taps on the title go to ChooseDistanceBackListener, which is given this activity.
        this.titleView.setOnClickListener(new ChooseDistanceBackListener(this));

        Intent mIntent = this.getIntent();
        // Without a goal there is nothing to edit, so the screen closes at once and the return
        // skips all later setup.
        if (mIntent == null || !mIntent.hasExtra("goal")) {
            this.finish();
            return;
        }

        this.goal = (WorkoutSummary) mIntent.getSerializableExtra("goal");

        // This runs before the click listeners are attached, so the check icon reflects the
        // incoming distance.
        this.updateDistanceIcons();

        this.distance1km.setOnClickListener(this);
        this.distance3km.setOnClickListener(this);
        this.distance5km.setOnClickListener(this);
        this.distance10km.setOnClickListener(this);
        this.distance15km.setOnClickListener(this);
        this.distanceHalf.setOnClickListener(this);
        this.distanceFull.setOnClickListener(this);
        this.distanceCustom.setOnClickListener(this);
    }

    private void updateDistanceIcons() {
        // Matching uses exact float equality, which holds because onClick stores the same literals
        // compared here; any other value falls to the last branch.
        float selectedDistance = this.goal.getDistance();
        // setCompoundDrawables draws a drawable at its current bounds, so they are set to its
        // minimum size first; a drawable's bounds start empty, so without this the icon would not
        // show.
        Drawable selectedDrawable = this.getResources().getDrawable(R.drawable.connect_item_status_bind);
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());

        // Each branch puts the icon on the right side (third argument) of one fixed row and clears
        // the others, so at most one fixed row is marked. For example, a distance of 5000 marks
        // only the 5 km row.
        if (1000.0F == selectedDistance) {
            this.distance1km.setCompoundDrawables(null, null, selectedDrawable, null);
            this.distance3km.setCompoundDrawables(null, null, null, null);
            this.distance5km.setCompoundDrawables(null, null, null, null);
            this.distance10km.setCompoundDrawables(null, null, null, null);
            this.distance15km.setCompoundDrawables(null, null, null, null);
            this.distanceHalf.setCompoundDrawables(null, null, null, null);
            this.distanceFull.setCompoundDrawables(null, null, null, null);
        } else if (3000.0F == selectedDistance) {
            this.distance1km.setCompoundDrawables(null, null, null, null);
            this.distance3km.setCompoundDrawables(null, null, selectedDrawable, null);
            this.distance5km.setCompoundDrawables(null, null, null, null);
            this.distance10km.setCompoundDrawables(null, null, null, null);
            this.distance15km.setCompoundDrawables(null, null, null, null);
            this.distanceHalf.setCompoundDrawables(null, null, null, null);
            this.distanceFull.setCompoundDrawables(null, null, null, null);
        } else if (5000.0F == selectedDistance) {
            this.distance1km.setCompoundDrawables(null, null, null, null);
            this.distance3km.setCompoundDrawables(null, null, null, null);
            this.distance5km.setCompoundDrawables(null, null, selectedDrawable, null);
            this.distance10km.setCompoundDrawables(null, null, null, null);
            this.distance15km.setCompoundDrawables(null, null, null, null);
            this.distanceHalf.setCompoundDrawables(null, null, null, null);
            this.distanceFull.setCompoundDrawables(null, null, null, null);
        } else if (10000.0F == selectedDistance) {
            this.distance1km.setCompoundDrawables(null, null, null, null);
            this.distance3km.setCompoundDrawables(null, null, null, null);
            this.distance5km.setCompoundDrawables(null, null, null, null);
            this.distance10km.setCompoundDrawables(null, null, selectedDrawable, null);
            this.distance15km.setCompoundDrawables(null, null, null, null);
            this.distanceHalf.setCompoundDrawables(null, null, null, null);
            this.distanceFull.setCompoundDrawables(null, null, null, null);
        } else if (15000.0F == selectedDistance) {
            this.distance1km.setCompoundDrawables(null, null, null, null);
            this.distance3km.setCompoundDrawables(null, null, null, null);
            this.distance5km.setCompoundDrawables(null, null, null, null);
            this.distance10km.setCompoundDrawables(null, null, null, null);
            this.distance15km.setCompoundDrawables(null, null, selectedDrawable, null);
            this.distanceHalf.setCompoundDrawables(null, null, null, null);
            this.distanceFull.setCompoundDrawables(null, null, null, null);
        }  else if (21097.5F == selectedDistance) {
            this.distance1km.setCompoundDrawables(null, null, null, null);
            this.distance3km.setCompoundDrawables(null, null, null, null);
            this.distance5km.setCompoundDrawables(null, null, null, null);
            this.distance10km.setCompoundDrawables(null, null, null, null);
            this.distance15km.setCompoundDrawables(null, null, null, null);
            this.distanceHalf.setCompoundDrawables(null, null, selectedDrawable, null);
            this.distanceFull.setCompoundDrawables(null, null, null, null);
        } else if (42195.0F == selectedDistance) {
            this.distance1km.setCompoundDrawables(null, null, null, null);
            this.distance3km.setCompoundDrawables(null, null, null, null);
            this.distance5km.setCompoundDrawables(null, null, null, null);
            this.distance10km.setCompoundDrawables(null, null, null, null);
            this.distance15km.setCompoundDrawables(null, null, null, null);
            this.distanceHalf.setCompoundDrawables(null, null, null, null);
            this.distanceFull.setCompoundDrawables(null, null, selectedDrawable, null);
        } else {
            this.distance1km.setCompoundDrawables(null, null, null, null);
            this.distance3km.setCompoundDrawables(null, null, null, null);
            this.distance5km.setCompoundDrawables(null, null, null, null);
            this.distance10km.setCompoundDrawables(null, null, null, null);
            this.distance15km.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Each fixed row stores its distance in the goal, passes the goal back with RESULT_OK and
        // finishes, so the caller gets the new value in onActivityResult.
        switch (v.getId()) {
            case R.id.choose_distance_1km:
                this.goal.setDistance(1000.0F);
                Intent intent = new Intent();
                intent.putExtra("goal", goal);
                this.setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.choose_distance_3km:
                this.goal.setDistance(3000.0F);
                this.setResult(RESULT_OK, new Intent().putExtra("goal", goal));
                this.finish();
                break;
            case R.id.choose_distance_5km:
                this.goal.setDistance(5000.0F);
                this.setResult(RESULT_OK, new Intent().putExtra("goal", goal));
                this.finish();
                break;
            case R.id.choose_distance_10km:
                this.goal.setDistance(10000.0F);
                this.setResult(RESULT_OK, new Intent().putExtra("goal", goal));
                this.finish();
                break;
            case R.id.choose_distance_15km:
                this.goal.setDistance(15000.0F);
                this.setResult(RESULT_OK, new Intent().putExtra("goal", goal));
                this.finish();
                break;
            case R.id.choose_distance_half:
                this.goal.setDistance(21097.5F);
                // Here the result intent is the activity's own launching intent with goal
                // replaced, so any other extras it came with are returned as well.
                this.setResult(RESULT_OK, this.getIntent().putExtra("goal", goal));
                this.finish();
                break;
            case R.id.choose_distance_full:
                this.goal.setDistance(42195.0F);
                this.setResult(RESULT_OK, this.getIntent().putExtra("goal", goal));
                this.finish();
                break;
            case R.id.choose_distance_custom:
                // The custom row leaves the activity open and lets a picker supply the distance
                // instead.
                TimePicker customPicker = new TimePicker(this, 0, "请选择距离", true, true);
                customPicker.setCyclic(false);

                // Picker text and divider lines share one colour.
                customPicker.setTextColor(Color.parseColor("#00bbff"));
                customPicker.setLineColor(Color.parseColor("#00bbff"));
                // 设置结果返回监听器
                customPicker.setOnTimePickListener(new DistancePickListener(this, customPicker));
                // 初始化数据
                customPicker.setCurrentTime(0, 2, 0);
                // The picker is shown only after its listener and starting value are set, so the
                // first pick is already handled.
                customPicker.show();
                break;
            default:
                break;
        }
    }
}
