/*
 * Shows a per-kilometre split table from a list of RecordDetailPoint. Row 0 is a header with fixed
 * labels, and each later row compares its point with the one before it to get split time, total
 * time and speed. Point 0 therefore never shows its own data and serves only as the baseline for
 * row 1. One DecimalFormat built in the constructor formats every speed.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailPoint;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/** 公里info*/
@SuppressLint("InflateParams")
public class EveryMileAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<RecordDetailPoint> points;
	private DecimalFormat format;
	public EveryMileAdapter(Context context,List<RecordDetailPoint> points) {
		this.context = context;
		this.points = points;
		inflater = LayoutInflater.from(context);
		// format is always null at this point, so this block always runs: exactly two decimals, no
		// grouping and FLOOR rounding, so 12.349 shows as "12.34".
		if (format == null) {
			format = new DecimalFormat();
			format.setMaximumFractionDigits(2);
			format.setMinimumFractionDigits(2);
			format.setGroupingSize(0);
			format.setRoundingMode(RoundingMode.FLOOR);
		}
	}
	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is never asked for any row.
		if (points != null && points.size() > 0) {
			return points.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Not guarded against a null list; it relies on callers passing only positions below
		// getCount.
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EveryMileViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.every_mile_info, null);
			holder = new EveryMileViewHolder();
			holder.mileView = (TextView) convertView.findViewById(R.id.every_mile_mile);
			holder.sportTimeView = (TextView) convertView.findViewById(R.id.every_mile_sporttime);
			holder.allTimeView = (TextView) convertView.findViewById(R.id.every_mile_alltime);
			holder.speedView = (TextView) convertView.findViewById(R.id.every_mile_speed);
			convertView.setTag(holder);
		}else{
			holder = (EveryMileViewHolder) convertView.getTag();
		}
		// Colors are set in both branches because a recycled view can move between the header row
		// and a data row.
		if (position == 0) {
			holder.mileView.setText("公里");
			holder.sportTimeView.setText("用时");
			holder.allTimeView.setText("总用时");
			holder.speedView.setText("时速");
			holder.mileView.setTextColor(context.getResources().getColor(R.color.black));
			holder.sportTimeView.setTextColor(context.getResources().getColor(R.color.black));
			holder.allTimeView.setTextColor(context.getResources().getColor(R.color.black));
			holder.speedView.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			holder.mileView.setTextColor(context.getResources().getColor(R.color.black_white));
			holder.sportTimeView.setTextColor(context.getResources().getColor(R.color.black_white));
			holder.allTimeView.setTextColor(context.getResources().getColor(R.color.black_white));
			holder.speedView.setTextColor(context.getResources().getColor(R.color.black_white));
			RecordDetailPoint point = points.get(position);
			float distance = point.getDistance();
			String description = String.valueOf(position);
			// The last row is marked as partial when its distance falls short of its index in km:
			// with 5 points, row 4 at distance 3500 gives 3.5 < 4, shown as "<4".
			if (position == points.size()-1 && distance/1000 <position) {
				description = "<"+description;
			}
			holder.mileView.setText(description);
			// Split time is the difference of the cumulative times of this point and the previous
			// one; total time is this point's own time.
			long t = point.getTime()-points.get(position-1).getTime();
			holder.sportTimeView.setText(TimeFormatUtils.formatHms(t));
			holder.allTimeView.setText(TimeFormatUtils.formatHms(point.getTime()));
			if (format == null) {
				format = new DecimalFormat();
				format.setMaximumFractionDigits(2);
				format.setMinimumFractionDigits(2);
				format.setGroupingSize(0);
				format.setRoundingMode(RoundingMode.FLOOR);
			}
			
			// The last row uses the distance since the previous point over t, times 3.6.
			if (position == getCount()-1) {
				// Example: a distance difference of 500 over t = 150 gives 500 / 150 * 3.6 =
				// "12.00".
				holder.speedView.setText(format.format((point.getDistance()-points.get(position-1).getDistance())/t*3.6f));
			} else {
				// Every full split covers one km, so the speed is 3600 over t: t = 300 gives 3600
				// / 300 = "12.00".
				holder.speedView.setText(format.format(3600f/t));
			}
		}
		return convertView;
	}
	
	class EveryMileViewHolder{
		private TextView mileView,sportTimeView,allTimeView,speedView;
	}

}
