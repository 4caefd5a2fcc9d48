package com.obrinor.gps.view.match;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 赛事筛选: picks a race type, a race distance, a period and race levels, then asks the
 * server for the matching races; MatchFilterCallback opens MatchFilterResultActivity with them.
 * Each choice is a row of chips; 0 in type, distance and time means no limit, and no level
 * checked means every level.
 */
public class MatchFilterActivity extends BaseActivity implements View.OnClickListener {
	static final String FILTER_URL = "https://sports.example/commInterface/v1/marathon/filter";
	static final int PAGE_SIZE = 20;

	// type i is runtype i - 1 (0 马拉松, 1 越野跑, 2 健康跑, as MatchDetailActivity shows them).
	private static final String[] TYPE_NAMES = {"不限", "马拉松", "越野跑", "健康跑"};
	// The distance codes of a race's "types": 1 半马, 2 全马, 4 超马.
	private static final String[] DISTANCE_NAMES = {"不限", "半程马拉松", "全程马拉松", "超级马拉松"};
	private static final int[] DISTANCE_VALUES = {0, 1, 2, 4};
	private static final String[] TIME_NAMES = {"不限", "一个月内", "三个月内", "半年内", "一年内"};
	private static final int[] TIME_MONTHS = {0, 1, 3, 6, 12};
	// Level i + 1, in the order of MatchListAdapter's level icons.
	private static final String[] LEVEL_NAMES = {"金牌", "银牌", "铜牌", "国际田联", "AIMS", "中国田协", "A类", "B类", "路跑"};

	int type;
	int distance;
	long startTime;
	long endTime;
	ArrayList<Integer> levels = new ArrayList<Integer>();

	private TextView[] typeViews;
	private TextView[] distanceViews;
	private TextView[] timeViews;
	private TextView[] levelViews;
	private int timeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_match_filter);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.match_detailtitle);
		findViewById(R.id.title_leftrl).setOnClickListener(this);
		findViewById(R.id.tv_filter).setOnClickListener(this);

		typeViews = addChips((LinearLayout) findViewById(R.id.ll_filter_type), TYPE_NAMES);
		distanceViews = addChips((LinearLayout) findViewById(R.id.ll_filter_distance), DISTANCE_NAMES);
		timeViews = addChips((LinearLayout) findViewById(R.id.ll_filter_time), TIME_NAMES);
		levelViews = addChips((LinearLayout) findViewById(R.id.ll_filter_level), LEVEL_NAMES);
		select(typeViews, 0);
		select(distanceViews, 0);
		select(timeViews, 0);
	}

	private TextView[] addChips(LinearLayout row, String[] names) {
		TextView[] views = new TextView[names.length];
		int margin = AppHelper.dipToPx(this, 5);
		for (int i = 0; i < names.length; i++) {
			TextView chip = new TextView(this);
			chip.setText(names[i]);
			chip.setGravity(Gravity.CENTER);
			chip.setBackgroundResource(R.drawable.match_filter_selector);
			chip.setTextColor(getResources().getColorStateList(R.color.match_filter_color));
			chip.setPadding(margin, margin, margin, margin);
			chip.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(chip, lp);
			views[i] = chip;
		}
		return views;
	}

	private static void select(TextView[] group, int index) {
		for (int i = 0; i < group.length; i++) {
			group[i].setSelected(i == index);
		}
	}

	private static int indexOf(TextView[] group, View v) {
		for (int i = 0; i < group.length; i++) {
			if (group[i] == v) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		int index;
		if (v.getId() == R.id.title_leftrl) {
			onBackPressed();
		} else if (v.getId() == R.id.tv_filter) {
			requestFilter();
		} else if ((index = indexOf(typeViews, v)) >= 0) {
			type = index;
			select(typeViews, index);
		} else if ((index = indexOf(distanceViews, v)) >= 0) {
			distance = DISTANCE_VALUES[index];
			select(distanceViews, index);
		} else if ((index = indexOf(timeViews, v)) >= 0) {
			timeIndex = index;
			select(timeViews, index);
		} else if ((index = indexOf(levelViews, v)) >= 0) {
			// Levels are checked on and off independently; level i + 1 is sent.
			v.setSelected(!v.isSelected());
			if (v.isSelected()) {
				levels.add(index + 1);
			} else {
				levels.remove(Integer.valueOf(index + 1));
			}
		}
	}

	private void requestFilter() {
		if (!AppHelper.isNetworkAvailable(this)) {
			ToastUtil.getInstance().show(getString(R.string.network_check));
			return;
		}
		// The period runs from now to the chosen number of months ahead, in seconds.
		if (TIME_MONTHS[timeIndex] == 0) {
			startTime = 0;
			endTime = 0;
		} else {
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			startTime = calendar.getTimeInMillis() / 1000L;
			calendar.add(java.util.Calendar.MONTH, TIME_MONTHS[timeIndex]);
			endTime = calendar.getTimeInMillis() / 1000L;
		}
		String body = buildFilterJson(0, type, distance, startTime, endTime, levels);
		JsonRequest request = HttpClient2.post(FILTER_URL).body(body);
		request.execute(new MatchFilterCallback(this));
	}

	/**
	 * The filter request body, shared with MatchFilterResultActivity's paging.
	 */
	static String buildFilterJson(int start, int type, int distance, long startTime, long endTime,
			ArrayList<Integer> levels) {
		JSONObject content = new JSONObject();
		try {
			content.put("start", start);
			content.put("size", PAGE_SIZE);
			content.put("type", type);
			content.put("distance", distance);
			content.put("startTime", startTime);
			content.put("endTime", endTime);
			content.put("levels", new JSONArray(levels));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content.toString();
	}
}
