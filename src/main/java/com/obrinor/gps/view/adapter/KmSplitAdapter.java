/*
 * Backs a per-kilometre split table in which row 0 is a header and each later row shows one
 * RecordKmPoint: its km number, split time, total time and average speed. The constructor scans
 * the records once to find the fastest and slowest split times. getView then colours data rows
 * whose split time equals either value, green for fastest and orange for slowest. Each row's four
 * text views are cached in a MileViewHolder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordKmPoint;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分公里信息适配器
 */
public class KmSplitAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RecordKmPoint> records;
    /**
     * Extremes of getPaceTime() over the rows between the header and the last row; the last row is
     * left out of the scan.
     */
    private long fastestPaceTime;
    private long slowestPaceTime;

    /**
     * Speed formatter with exactly two decimals, rounded down, so 12.349 shows as 12.34.
     */
    private DecimalFormat format;

    public long getSlowestPaceTime() {
        return slowestPaceTime;
    }

    public long getFastestPaceTime() {
        return fastestPaceTime;
    }

    /**
     * The list must hold at least two entries, because index 0 is treated as the header and the
     * scan below starts at index 1.
     */
    public KmSplitAdapter(Context context, List<RecordKmPoint> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);

        if (format == null) {
            format = new DecimalFormat();
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            format.setGroupingSize(0);
            format.setRoundingMode(RoundingMode.FLOOR);
        }

        int size = this.records.size();
        // With exactly two entries the range between the header and the last row is empty, so the
        // single data row supplies both extremes.
        if (size == 2) {
            fastestPaceTime = records.get(1).getPaceTime();
            slowestPaceTime = records.get(1).getPaceTime();
        } else {
            // Copies records 1 to size-2 before sorting so the adapter's own order is left intact.
            // With size 5 this takes records 1–3, and the last sorted element sits at index size-3
            // = 2. Fastest and slowest are whichever elements sort first and last under
            // RecordKmPoint's ordering.
            List<RecordKmPoint> mList = new ArrayList<RecordKmPoint>(
                    records.subList(1, size - 1));
            Collections.sort(mList);
            fastestPaceTime = mList.get(0).getPaceTime();
            slowestPaceTime = mList.get(size - 3).getPaceTime();
        }
    }

    @Override
    public int getCount() {
        return (records != null && records.size() > 0) ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MileViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.every_mile_info,
                    null);
            holder = new MileViewHolder();

            holder.mileText = (TextView) convertView
                    .findViewById(R.id.every_mile_mile);
            holder.sportTimeText = (TextView) convertView
                    .findViewById(R.id.every_mile_sporttime);
            holder.allTimeText = (TextView) convertView
                    .findViewById(R.id.every_mile_alltime);
            holder.speedText = (TextView) convertView
                    .findViewById(R.id.every_mile_speed);

            convertView.setTag(holder);
        } else
            holder = (MileViewHolder) convertView.getTag();

        // Default text colour, used for the header and for data rows that are not highlighted.
        int def = context.getResources().getColor(R.color.black_white);

        // Row 0 never reads its record; it only shows the column titles.
        if (position == 0) {
            holder.mileText.setText("公里");
            holder.sportTimeText.setText("用时");
            holder.allTimeText.setText("总用时");
            holder.speedText.setText("时速");
            holder.mileText.setTextColor(def);
            holder.sportTimeText.setTextColor(def);
            holder.allTimeText.setTextColor(def);
            holder.speedText.setTextColor(def);
        } else {

            RecordKmPoint mRecordKmPoint = records.get(position);
            String mile = String.valueOf(position);
            // The final row gets a '<' before its number when its pace level is -1, e.g. "<5" for
            // the fifth row.
            if (position == records.size() - 1) {
                if (mRecordKmPoint.getPaceLevel() == -1)
                    mile = "<" + mile;
            }

            holder.mileText.setText(mile);
            holder.sportTimeText.setText(TimeFormatUtils.formatHms(mRecordKmPoint.getPaceTime()));
            holder.allTimeText.setText(TimeFormatUtils.formatHms(mRecordKmPoint.getTotalTime()));
            if (format == null) {
                format = new DecimalFormat();
                format.setMaximumFractionDigits(2);
                format.setMinimumFractionDigits(2);
                format.setGroupingSize(0);
                format.setRoundingMode(RoundingMode.FLOOR);
            }

            holder.speedText.setText(format.format(mRecordKmPoint.getAvgSpeed()));

            // Highlighting applies only with at least three data rows (size >= 4), and the last
            // row is never coloured. Slowest is tested before fastest, so a time equal to both is
            // shown orange. Rows are matched by equal time, so several rows can share a colour.
            if (records.size() >= 4) {
                boolean isLast = (position == records.size() - 1) ? true
                        : false;

                int color = 0;
                if (!isLast && getSlowestPaceTime() == mRecordKmPoint
                        .getPaceTime()) {
                    color = context.getResources().getColor(R.color.text_orange);
                    holder.mileText.setTextColor(color);
                    holder.sportTimeText.setTextColor(color);
                    holder.allTimeText.setTextColor(color);
                    holder.speedText.setTextColor(color);
                } else if (!isLast && getFastestPaceTime() == mRecordKmPoint
                        .getPaceTime()) {
                    color = context.getResources().getColor(R.color.green);
                    holder.mileText.setTextColor(color);
                    holder.sportTimeText.setTextColor(color);
                    holder.allTimeText.setTextColor(color);
                    holder.speedText.setTextColor(color);
                } else {
                    holder.mileText.setTextColor(def);
                    holder.sportTimeText.setTextColor(def);
                    holder.allTimeText.setTextColor(def);
                    holder.speedText.setTextColor(def);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the four column views found once when the row is inflated.
     */
    class MileViewHolder {
        private TextView mileText;
        private TextView sportTimeText;
        private TextView allTimeText;
        private TextView speedText;
    }
}
