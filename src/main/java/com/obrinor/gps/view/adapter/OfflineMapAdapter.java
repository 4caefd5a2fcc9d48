/*
 * Lists offline map cities from the Baidu map SDK in one of two modes fixed at construction. When
 * finished is true it shows MKOLUpdateElement entries, and otherwise MKOLSearchRecord entries.
 * getCount, getItem and getView all branch on finished to pick the list, and each setter replaces
 * its list and redraws. Each row shows the city name, the formatted size and a status text, and
 * search-record rows also show a status icon.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;

import java.util.ArrayList;

public class OfflineMapAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MKOLUpdateElement> updateElements = new ArrayList<MKOLUpdateElement>();
	private ArrayList<MKOLSearchRecord> searchRecords = new ArrayList<MKOLSearchRecord>();
	/**
	 * Set by the constructor; decides which of the two lists every adapter method reads.
	 */
	private boolean finished = false;
	private boolean downloading = false;

	public OfflineMapAdapter(Context context, boolean finished) {
		this.context = context;
		this.finished = finished;
	}

	@Override
	public int getCount() {
		return finished ? updateElements.size() : searchRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return finished ? updateElements.get(position) : searchRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineMapViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.map_downloadfinish, null);
			holder = new OfflineMapViewHolder();
			holder.cityNameView = (TextView) convertView.findViewById(R.id.tv_cityName);
			holder.statusView = (TextView) convertView.findViewById(R.id.download_status);
			holder.numberView = (TextView) convertView.findViewById(R.id.mappage_number);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_download_status);
			convertView.setTag(holder);
		} else {
			holder = (OfflineMapViewHolder) convertView.getTag();
		}

		if (finished) {
			MKOLUpdateElement element = updateElements.get(position);
			// bindItem hides statusView, so the status branch has to run after it to show text
			// when needed.
			bindItem(holder, element.cityName, AppHelper.formatSize(element.size));
			// A downloaded entry with update set shows 有新版本; the status icon is hidden on every
			// finished row.
			if (element.update) {
				holder.statusView.setText("(有新版本)");
				holder.statusView.setVisibility(View.VISIBLE);
			} else {
				holder.statusView.setVisibility(View.GONE);
			}
			holder.statusIcon.setBackgroundResource(R.drawable.mapdownload_status);
			holder.statusIcon.setVisibility(View.GONE);
		} else {
			MKOLSearchRecord record = searchRecords.get(position);
			bindItem(holder, record.cityName, AppHelper.formatSize(record.size));
			holder.statusIcon.setBackgroundResource(R.drawable.mapundownload_status);
			holder.statusIcon.setVisibility(View.VISIBLE);
			// Search-record rows always show the undownloaded icon, and show 正在下载 only while
			// downloading is true.
			if (downloading) {
				holder.statusView.setText("(正在下载)");
				holder.statusView.setVisibility(View.VISIBLE);
			} else {
				holder.statusView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Sets name and size text and resets statusView to GONE, giving every recycled row a hidden
	 * status by default.
	 */
	private void bindItem(OfflineMapViewHolder holder, String cityName, String numberText) {
		holder.cityNameView.setText(cityName);
		holder.statusView.setVisibility(View.GONE);
		holder.numberView.setText(numberText);
	}

	/**
	 * Stores the given list as the data shown in finished mode and redraws.
	 */
	public void setUpdateElements(ArrayList<MKOLUpdateElement> updateElements) {
		this.updateElements = updateElements;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the search records shown when finished is false, and refreshes the list.
	 */
	public void setSearchRecords(ArrayList<MKOLSearchRecord> searchRecords) {
		this.searchRecords = searchRecords;
		notifyDataSetChanged();
	}

	class OfflineMapViewHolder {
		TextView cityNameView;
		TextView statusView;
		TextView numberView;
		ImageView statusIcon;
	}
}
