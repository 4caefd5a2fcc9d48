/*
 * List adapter for history records. Each row shows a sport-type icon, the distance scaled by 1000,
 * the duration, the start time, an optional source label and a hint for records that are not
 * synced. getItemView reuses the holder from a recycled row's tag or builds one from the history
 * item layout. It then hides the row's arrow and fills the views from the record at that position.
 */
package com.obrinor.gps.view.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.BaseListAdapter;

import java.util.List;

/**
 * 历史纪录列表适配
 */
public class RecordDetailAdapter extends BaseListAdapter<RecordDetailModel> {

    public RecordDetailAdapter(Context context, List<RecordDetailModel> items) {
        super(context, items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        RecordDetailHolder holder = null;
        if (convertView == null) {
            holder = new RecordDetailHolder(R.layout.history_item_list);
        } else {
            holder = (RecordDetailHolder) convertView.getTag();
        }
        // The arrow is set invisible on every call, for new and reused rows alike; INVISIBLE keeps
        // the arrow's space in the layout, unlike GONE.
        holder.hideArrow();
        holder.bind(position, convertView);
        return holder.getRootView();
    }

    class RecordDetailHolder extends ViewHolder {

        public ImageView sportIcon;
        public TextView timeText;
        public TextView distanceText;
        public TextView durationText;
        public TextView syncText;
        public TextView sourceText;

        private ImageView arrowView;

        public RecordDetailHolder(int layoutId) {
            super(layoutId);
        }

        /**
         * Resolves each child view once from the row's root; hideArrow and the two-argument bind
         * need these fields set before they run.
         */
        @Override
        public void bind() {
            sportIcon = (ImageView) getRootView().findViewById(R.id.history_sport_type);
            timeText = (TextView) getRootView().findViewById(R.id.history_sport_time);
            distanceText = (TextView) getRootView().findViewById(R.id.history_sport_distance);
            durationText = (TextView) getRootView().findViewById(R.id.history_sport_duration);
            syncText = (TextView) getRootView().findViewById(R.id.history_record_synch);
            sourceText = (TextView) getRootView().findViewById(R.id.history_record_source);
            arrowView = (ImageView) getRootView().findViewById(R.id.history_item_right_arrow);
        }

        public void hideArrow() {
            arrowView.setVisibility(View.INVISIBLE);
        }

        public void bind(final int position, View convertView) {
            RecordDetailModel model = items.get(position);
            if (model != null) {
                // The drawable is found by name: sport type 3 looks up a drawable named
                // historyicon3 in this package. getIdentifier returns 0 when there is no such
                // drawable, and a resource id of 0 leaves the view with no background.
                sportIcon.setBackgroundResource(context.getResources().getIdentifier("historyicon" + model.getSportType(), "drawable", context.getPackageName()));
                // Example: a distance of 12345 is passed as 12.345, with 2 as the number of
                // decimals to format.
                distanceText.setText(TimeFormatUtils.formatFloat(model.getDistance() / 1000F, 2));
                durationText.setText(TimeFormatUtils.formatHms(model.getSportTime()));
                // The long literal makes the product a long, so 1500000000 becomes 1500000000000
                // without int overflow before it is formatted as month, day and time.
                timeText.setText(TimeFormatUtils.formatMonthDayTime(model.getStartTime() * 1000l));
                // The source label is filled only for source 6 and cleared otherwise. With no brand it uses a fixed
                // default name; otherwise it joins brand and device type with a space.
                if (model.getSource() == 6) {
                    if (TextUtils.isEmpty(model.getBrand())) {
                        sourceText.setText(String.format(context.getResources().getString(R.string.record_source), "Reedone X1"));
                    } else {
                        sourceText.setText(String.format(context.getResources().getString(R.string.record_source), model.getBrand() + " " + model.getDeviceType()));
                    }
                } else {
                    // Setting an empty label matters because a recycled row may still show the
                    // source of an earlier record.
                    sourceText.setText("");
                }
                if(model.getStatus() == 0){//未同步 显示未同步提示
                    syncText.setVisibility(View.VISIBLE);
                    syncText.setText(R.string.not_sync);
                } else {
                    // Any status other than 0 removes the hint from the layout, which also resets
                    // a recycled row that showed it.
                    syncText.setVisibility(View.GONE);
                }
            }
        }

    }
}
