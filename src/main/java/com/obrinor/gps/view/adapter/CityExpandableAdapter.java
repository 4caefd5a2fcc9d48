/*
 * Feeds an expandable list of offline-map search records. Each group is one record from
 * cityRecords, and its children are the list stored in recordsByCity under that record's cityName.
 * Group rows show the name with an up or down arrow that follows the expanded state. Child rows
 * show the name, the formatted size and a status icon chosen by whether the child's cityID is in
 * the list given to setDownloadedCityIds. Every group's cityName must be a key in recordsByCity,
 * or the child lookups dereference null.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityExpandableAdapter extends BaseExpandableListAdapter {

	private ArrayList<MKOLSearchRecord> cityRecords = new ArrayList<MKOLSearchRecord>();
	private Map<String, ArrayList<MKOLSearchRecord>> recordsByCity = new HashMap<String, ArrayList<MKOLSearchRecord>>();
	private Context context;
	/**
	 * Starts empty, so until setDownloadedCityIds is called every child gets the
	 * mapdownload_status icon.
	 */
	private List<Integer> downloadedCityIds = new ArrayList<Integer>();

	public CityExpandableAdapter(Context context,
			ArrayList<MKOLSearchRecord> cityRecords,
			Map<String, ArrayList<MKOLSearchRecord>> recordsByCity) {
		super();
		this.context = context;
		this.cityRecords = cityRecords;
		this.recordsByCity = recordsByCity;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		 TextView cityName=null;
		 ImageView status =null;
		
		// Group rows carry no holder tag, so both branches look the views up again with
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.down_parent, null);
			cityName = (TextView) convertView.findViewById(R.id.cityName);
			status = (ImageView) convertView.findViewById(R.id.status);
		} else {
			cityName = (TextView) convertView.findViewById(R.id.cityName);
			status = (ImageView) convertView.findViewById(R.id.status);
		}
		cityName.setText(cityRecords.get(groupPosition).cityName);
		if (isExpanded) {
			status.setBackgroundResource(R.drawable.up);
		} else
			status.setBackgroundResource(R.drawable.down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CityChildViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mapcityitem, null);
			viewHolder = new CityChildViewHolder();
			viewHolder.cityNameView = (TextView) convertView.findViewById(R.id.tv_cityName);
			viewHolder.downloadStatusView = (TextView) convertView.findViewById(R.id.download_status);
			viewHolder.pageNumberView = (TextView) convertView.findViewById(R.id.mappage_number);
			viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_download_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CityChildViewHolder) convertView.getTag();
		}

		// Children are found through the group record's cityName, not a flat index. For example,
		// group 2 with cityName X and child 0 reads recordsByCity.get(X).get(0).
		MKOLSearchRecord re = recordsByCity.get(
				cityRecords.get(groupPosition).cityName).get(
				childPosition);
		viewHolder.cityNameView.setText(re.cityName);
		viewHolder.pageNumberView.setText(AppHelper.formatSize(re.size));
		// cityID is boxed for contains, which compares with equals, so an Integer in the list
		// matches the record's int id.
		if (downloadedCityIds.contains(re.cityID)) {
			viewHolder.statusIcon.setBackgroundResource(R.drawable.mapundownload_status);
		} else {
			viewHolder.statusIcon.setBackgroundResource(R.drawable.mapdownload_status);
		}
		viewHolder.statusIcon.setVisibility(View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getGroupCount() {
		return cityRecords.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Throws NullPointerException when the group's cityName has no entry in recordsByCity.
		return recordsByCity.get(cityRecords.get(groupPosition).cityName)
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cityRecords.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return recordsByCity.get(cityRecords.get(groupPosition).cityName).get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; for example, child 0 of every group has id 0.
		return childPosition;
	}

	class CityChildViewHolder {
		TextView cityNameView;
		TextView downloadStatusView;
		TextView pageNumberView;
		ImageView statusIcon;
	}
	/**
	 * Takes the list by reference and requests no refresh, so icons change only when rows are next
	 * bound.
	 */
	public void setDownloadedCityIds(List<Integer> downloadedCityIds) {
		this.downloadedCityIds = downloadedCityIds;
	}

}
