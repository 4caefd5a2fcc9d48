/*
 * Shows sport types as icons in an adapter view, with one position marked as selected. Rows are
 * recycled through a holder kept in the view tag, and each icon is found by building a drawable
 * name from the type value. setSelectedPosition moves the mark and redraws.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.gps.R;

/**
 * 最佳记录适配器
 */
public class SportTypeAdapter extends BaseAdapter {

	private Context context;
	private int[] sportTypes;

	/**
	 * Starts at 0, so the first type is marked until setSelectedPosition is called.
	 */
	private int selectedPosition = 0;

	public SportTypeAdapter(Context context, int[] sportTypes) {
		this.context = context;
		this.sportTypes = sportTypes;
	}

	@Override
	public int getCount() {
		return sportTypes.length;
	}

	@Override
	public Object getItem(int position) {
		return getSportType(position);
	}

	/**
	 * Boxes the array value; a position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public Integer getSportType(int position) {
		return sportTypes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		SportTypeViewHolder holder;
		if (convertView != null) {
			view = convertView;
			holder = (SportTypeViewHolder) view.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_best_record_sport_type, null);
			holder = new SportTypeViewHolder();
			holder.sportImage = (ImageView) convertView
					.findViewById(R.id.sport_type_img);
			holder.selectedImage = (ImageView) convertView
					.findViewById(R.id.sport_type_selected);
			convertView.setTag(holder);
		}

		Integer type = sportTypes[position];
		// The drawable is resolved by name, e.g. type 3 looks up best_record_sport3.
		int id = ImageLoader.getDrawableId(context, "best_record_sport" + type);
		holder.sportImage.setImageResource(id);

		if (position == selectedPosition) {
			holder.selectedImage.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps each row the same size whether or not it is
			// selected.
			holder.selectedImage.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * There is no range check; a position outside the list simply marks no row.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		this.notifyDataSetChanged();
	}

	class SportTypeViewHolder {
		private ImageView sportImage;
		private ImageView selectedImage;
	}

}
