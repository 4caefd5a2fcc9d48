package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-step region picker: first the region (province), then one of its areas. The chosen area id
 * is saved in "user_info" under mCircleOrRegion ("areaid" for the user's profile; subclasses set
 * another key) and the activity finishes with RESULT_OK. Back on the area list returns to the
 * region list.
 */
public class RegionSelectionActivity extends Activity {

	/** The "user_info" key the chosen area id is saved under. */
	protected String mCircleOrRegion = "areaid";

	private String[] areaNames;
	private String[] areaIds;
	private String[] areaRegions;
	private final List<String> regions = new ArrayList<String>();
	private final List<Integer> shownAreas = new ArrayList<Integer>();
	private String selectedRegion;
	private ListView listView;
	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// area, area_id and area_region are parallel arrays: name, id and region of each area.
		areaNames = getResources().getStringArray(R.array.area);
		areaIds = getResources().getStringArray(R.array.area_id);
		areaRegions = getResources().getStringArray(R.array.area_region);
		for (String region : areaRegions) {
			if (!regions.contains(region)) {
				regions.add(region);
			}
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		titleView.setPadding(pad, pad, pad, pad);
		titleView.setTextSize(18);
		layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		listView = new ListView(this);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectedRegion == null) {
					showAreas(regions.get(position));
				} else {
					saveArea(shownAreas.get(position));
				}
			}
		});
		showRegions();
	}

	private void showRegions() {
		selectedRegion = null;
		titleView.setText(R.string.choice_region);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, regions));
	}

	private void showAreas(String region) {
		selectedRegion = region;
		shownAreas.clear();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < areaRegions.length && i < areaNames.length && i < areaIds.length; i++) {
			if (region.equals(areaRegions[i])) {
				shownAreas.add(i);
				names.add(areaNames[i]);
			}
		}
		titleView.setText(region);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void saveArea(int index) {
		int areaId;
		try {
			areaId = Integer.parseInt(areaIds[index].trim());
		} catch (NumberFormatException e) {
			areaId = 0;
		}
		SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		prefs.edit().putInt(mCircleOrRegion, areaId).commit();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (selectedRegion != null) {
			showRegions();
		} else {
			super.onBackPressed();
		}
	}
}
