/*
 * Binds a list of sport records to list rows using one of three layouts. When the list is null or
 * empty, it shows a single placeholder row with a message. Items flagged as history labels get a
 * summary label row, and every other item gets a full record row. Each row keeps its child views
 * in a ViewHolder stored as the view's tag. Record rows also show the record's source, a sync
 * indicator and a state icon, and binding a row can write a changed status back through
 * RecordDetailDao.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.treadmill.DeviceModelResolver;

import java.util.List;
import java.util.Locale;

/**
 * InflateParams is suppressed because every row layout here is inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class RecordListAdapter extends BaseAdapter {

	private List<RecordDetailModel> records;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Picks the empty-list message: the own-records text when true and the friend text when false.
	 * The two-argument constructor passes true.
	 */
	private boolean isSelfRecords;
	
	
	public RecordListAdapter(Context context, List<RecordDetailModel> records) {
		this(context, records, true);
	}
    
    public RecordListAdapter(Context context, List<RecordDetailModel> records,boolean isSelfRecords) {
        this.context = context;
        this.records = records;
        this.inflater = LayoutInflater.from(context);
        this.isSelfRecords = isSelfRecords;
    }

    /**
     * A caller that still holds the previous list object will find it empty afterwards, since the
     * list is cleared in place. notifyDataSetChanged then redraws the list from the new data.
     */
    public void setRecords(List<RecordDetailModel> records) {
        // The old list is emptied before it is replaced. Passing the list already held keeps its
        // contents.
        if (this.records != null && this.records != records) this.records.clear();
        this.records = records;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list still reports one row, so getView can draw the single placeholder
        // row.
        return hasNoRecords() ? 1 : records.size();
    }
    
    private boolean hasNoRecords() {
    	return records == null || (records != null && records.isEmpty());
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Which fields are filled depends on the inflated layout: only emptyView for the placeholder,
     * the three label views for a history label, and the remaining views for a record row.
     */
    class ViewHolder {
        public TextView emptyView;
		public TextView synchView;
		public ImageView sportTypeIcon;
		public LinearLayout baseInfoLayout;
        public TextView sportTimeView;
		public TextView sportDistanceView;
		public TextView sportDurationView;
		public TextView distanceLabel;
		public TextView sportTimeLabel;
		public TextView timeView;
        /**
         * True when the holder was built from the label layout and false for a record row; it
         * tells whether a recycled view matches the current item's kind.
         */
        public boolean isHistoryLabel;
		public ImageView recordStateIcon;
		public TextView sourceView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view's tag may be a holder from any of the three layouts, so the checks below
        // look at which fields it has filled.
        ViewHolder viewHolder = null;
        if(convertView!=null){
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if(hasNoRecords()) {
			// A recycled record row has no empty text, so the empty layout is inflated for it too.
			if ( convertView == null || viewHolder == null || viewHolder.emptyView == null ) {
				convertView = inflater.inflate(R.layout.item_empty_content, null);
				viewHolder = new ViewHolder();
				viewHolder.emptyView = (TextView) convertView.findViewById(R.id.empty_tv);
				convertView.setTag(viewHolder);
			}
			viewHolder.emptyView.setText(isSelfRecords ? R.string.record_none : R.string.record_none_friend);
			return convertView;
        }

        RecordDetailModel item = records.get(position);
  
        if ( convertView == null 
        		|| viewHolder != null
        		|| ( viewHolder.emptyView != null 
	        		&& ( ( viewHolder.isHistoryLabel && !item.isHistoryLabel() )
	        				|| ( !viewHolder.isHistoryLabel && item.isHistoryLabel() ) ) ) ) {
        	// Labels and records use different layouts, so the current item's kind decides which
        	// layout is inflated and how the new holder is filled.
        	if (item.isHistoryLabel()) {
        		convertView = inflater.inflate(R.layout.history_item_list_label, null);
        		viewHolder = new ViewHolder();
        		viewHolder.distanceLabel = (TextView) convertView.findViewById(R.id.label_distance);
        		viewHolder.timeView = (TextView) convertView.findViewById(R.id.label_time);
        		viewHolder.sportTimeLabel = (TextView) convertView.findViewById(R.id.label_sport_time);
        		viewHolder.isHistoryLabel = true;
        		convertView.setTag(viewHolder);
        	} else{
				convertView = inflater.inflate(R.layout.history_item_list, null);
				viewHolder = new ViewHolder();
				viewHolder.baseInfoLayout = (LinearLayout) convertView.findViewById(R.id.base_info);
				viewHolder.sportTypeIcon = (ImageView) convertView.findViewById(R.id.history_sport_type);
				viewHolder.sportTimeView = (TextView) convertView.findViewById(R.id.history_sport_time);								
				viewHolder.sportDistanceView = (TextView) convertView.findViewById(R.id.history_sport_distance);
				viewHolder.sportDurationView = (TextView) convertView.findViewById(R.id.history_sport_duration);
				viewHolder.synchView = (TextView) convertView.findViewById(R.id.history_record_synch);
				viewHolder.sourceView = (TextView) convertView.findViewById(R.id.history_record_source);
				viewHolder.recordStateIcon = (ImageView) convertView.findViewById(R.id.history_record_state);
				viewHolder.isHistoryLabel = false;
				convertView.setTag(viewHolder);
			}
        }
        
        if ( item.isHistoryLabel() ){
        	// The distance is divided by 1000 for kilometres, formatted to three decimals, then
        	// cut to two decimals without rounding again: 12345 gives "12.345" and then "12.34".
        	String distanceInKm = String.format(Locale.US, "%.3f", item.getDistance() / 1000f);  
        	SpannableString ss = new SpannableString(distanceInKm.substring(0, distanceInKm.indexOf(".") + 3) + "公里");
        	// The last two characters are the unit text, which is drawn at 11sp, separately from
        	// the number.
        	ss.setSpan(new AbsoluteSizeSpan(AppHelper.spToPx(context, 11)), ss.length() - 2, ss.length(),  
        	        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	viewHolder.distanceLabel.setText(ss);
        	viewHolder.sportTimeLabel.setText(TimeFormatUtils.formatHms(item.getSportTime()));
        	// Start time is scaled by 1000 before formatting, which treats the stored value as
        	// seconds.
        	viewHolder.timeView.setText(TimeFormatUtils.formatYearMonth(item.getStartTime() * 1000L));
        } else if (viewHolder != null ) {
        	
        	if (viewHolder.baseInfoLayout != null) {
        		// Tagging the layout with its record lets any code that gets hold of this view
        		// read back which record it shows.
        		viewHolder.baseInfoLayout.setTag(item);
        	}

        	//运动来源
			int source = item.getSource();
			// Sources above 6 show the brand and device type, and the line is hidden when the
			// brand is empty. The view is made visible first because a recycled row may have it
			// hidden.
			if(source > 6)
			{
				viewHolder.sourceView.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(item.getBrand())) {
					viewHolder.sourceView.setVisibility(View.GONE);
				} else {
					viewHolder.sourceView.setText(String.format(context.getResources().getString(R.string.record_source),
							item.getBrand() + " " + (TextUtils.isEmpty(item.getDeviceType()) ? "" : item.getDeviceType())));
				}
			}
			else if (source == 5) {

				viewHolder.sourceView.setVisibility(View.VISIBLE);

				// Source 5 asks DeviceModelResolver for a brand and model pair. Empty parts become
				// blanks and the joined text is trimmed, so brand "A" with no model shows "A". The
				// line is hidden when both parts are empty.
				String[] models = DeviceModelResolver.resolveBrandModel(item.getSource(),
						item.getBrand(),item.getDeviceType());

				String deviceModel = ((TextUtils.isEmpty(models[0]) ? "" : models[0]) + " " + (TextUtils.isEmpty(models[1]) ? "" : models[1])).trim();
        		viewHolder.sourceView.setText(String.format(context.getResources().getString(R.string.record_source), deviceModel));
				if (TextUtils.isEmpty(deviceModel)) {
					viewHolder.sourceView.setVisibility(View.GONE);
				}
			} else if (source == 6){
				// Source 6 falls back to a fixed default model name when no brand is stored; any
				// other source hides the line.
				viewHolder.sourceView.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(item.getBrand())) {
					viewHolder.sourceView.setText(String.format(
							context.getResources().getString(R.string.record_source), "Reedone X1"));
				} else {
					viewHolder.sourceView.setText(String.format(
							context.getResources().getString(R.string.record_source), item.getBrand() + " " + item.getDeviceType()));
				}
			}else {
				viewHolder.sourceView.setVisibility(View.GONE);
			}

        	// The icon is found by resource name, so sport type 3 looks up the drawable named
        	// "historyicon3".
        	int sportTypeIconId = ImageLoader.getDrawableId(context,"historyicon" + item.getSportType());
        	viewHolder.sportTypeIcon.setBackgroundResource(sportTypeIconId);
        	String distanceInKm = String.format(Locale.US, "%.3f", item.getDistance() / 1000f);  
        	viewHolder.sportDistanceView.setText(distanceInKm.substring(0, distanceInKm.indexOf(".") + 3));
        	viewHolder.sportDurationView.setText(TimeFormatUtils.formatHms(item.getSportTime()));
        	viewHolder.sportTimeView.setText(TimeFormatUtils.formatMonthDayTime(item.getStartTime() * 1000L));

        	// A record whose status is not 1 and whose service id is not positive shows the sync
        	// indicator. Otherwise the indicator is hidden, and the state icon shows for any
        	// non-zero state.
        	if ( item.getStatus() != 1 
        			&& item.getServiceid() <= 0 ) {
        		
        		viewHolder.synchView.setVisibility(View.VISIBLE);
        		if ( item.getStatus() == -2
        				|| item.getStatus() == -1 ) {
        			// Status -2 or -1 is rewritten to 0 on the model and saved through
        			// RecordDetailDao, so drawing such a row changes stored data.
        			item.setStatus(0);
        			RecordDetailDao.updateRecord(context, item);
        		}
        	} else {
        		viewHolder.synchView.setVisibility(View.GONE);
				if(item.getState() != 0){
					viewHolder.recordStateIcon.setVisibility(View.VISIBLE);
				}else{
					viewHolder.recordStateIcon.setVisibility(View.GONE);
				}
        	}
        }
        
        return convertView;
	}
}
