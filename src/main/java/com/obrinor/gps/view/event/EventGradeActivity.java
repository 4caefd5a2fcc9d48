/*
 * Shows the result of one past race from a serialized EventHistory passed as the "event" extra,
 * filling in name, year, type, distance, finish status, finish time, number and notes. Without
 * that extra nothing is bound and the layout keeps its defaults.
 */
package com.obrinor.gps.view.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.EventHistory;
import com.obrinor.gps.view.BaseActivity;

/**
 * Read-only screen; nothing here writes back to the EventHistory.
 */
public class EventGradeActivity extends BaseActivity {
	private TextView titleView, nameView, yearView, typeView, distanceView, 
			stateView, gradeView, numView, descView;
	
	private EventHistory eventHistory;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_event_grade);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);
		Intent intent = getIntent();
		if (null != intent && intent.hasExtra("event")){
			eventHistory = (EventHistory) intent.getSerializableExtra("event");
		titleView = (TextView) findViewById(R.id.tv_information);
		titleView.setText(R.string.event_grade_title);
		titleView.setOnClickListener(new EventGradeBackClickListener(this));
		nameView = (TextView) findViewById(R.id.event_grade_name_tv);
		yearView = (TextView) findViewById(R.id.event_grade_year_tv);
		typeView = (TextView) findViewById(R.id.event_grade_type_tv);
		distanceView = (TextView) findViewById(R.id.event_grade_distance_tv);
		stateView = (TextView) findViewById(R.id.event_grade_state_tv);
		gradeView = (TextView) findViewById(R.id.event_grade_grade_tv);
		numView = (TextView) findViewById(R.id.event_grade_num_et);
		descView = (TextView) findViewById(R.id.event_grade_desp_et);
		nameView.setText(eventHistory.getName());
		yearView.setText(eventHistory.getYear());
		// Runtype 0 hides the distance row and its divider; any other runtype shows the distance
		// followed by a kilometre label.
		if (0 == eventHistory.getRuntype()){
		    findViewById(R.id.event_grade_distance_vg).setVisibility(View.GONE);
		    findViewById(R.id.event_grade_distance_vg_dv).setVisibility(View.GONE);
		}else {
		    findViewById(R.id.event_grade_distance_vg).setVisibility(View.VISIBLE);
		    distanceView.setText(eventHistory.getDistance() + "公里");
		}
		int type = eventHistory.getRuntype();
		// Runtype 0 takes its marathon kind from getType: 1 is half, 2 is full, anything else
		// ultra; otherwise runtype 1 is trail running and any other value a health run.
		if (0 == type){
    		int maType = eventHistory.getType();
    		if(1 == maType){
    		    typeView.setText("半马");
    		}else if (2 == maType){
    		    typeView.setText("全马");
    		}else {
    		    typeView.setText("超马");
    		}
		}else {
		    if (1 == type){
		        typeView.setText("越野跑");
		    }else {
		        typeView.setText("健康跑");
		    }
		}
		// Status 0 reads as finished, any other value as withdrawn.
		stateView.setText(0 == eventHistory.getStatus() ? "完赛" : "退赛");
		gradeView.setText(TimeFormatUtils.formatClockNoPad(eventHistory.getFinishTime()));
		numView.setText(eventHistory.getNo());
		descView.setText(eventHistory.getInfo());
		}
	}
}
