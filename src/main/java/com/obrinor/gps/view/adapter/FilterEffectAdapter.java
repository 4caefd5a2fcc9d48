/*
 * Lists filter effects, each row showing text, a thumbnail and a marker that is visible only on
 * the row whose position equals selectedPosition. setSelectedPosition moves that index and redraws
 * the list. setModes only swaps the list, so the new items appear only after a later refresh. Each
 * row view also carries its mode's filter type under a keyed tag, so code holding only the view
 * can read the type.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.FilterEffectMode;

import java.util.ArrayList;
import java.util.List;

public class FilterEffectAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount returns 0 until setModes supplies a list.
	 */
	private List<FilterEffectMode> modes = new ArrayList<FilterEffectMode>();
	/**
	 * Row 0 is marked by default.
	 */
	private int selectedPosition = 0;
	
	public FilterEffectAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		return modes.size();
	}

	@Override
	public Object getItem(int position) {
		return getMode(position);
	}
	
	public FilterEffectMode getMode(int position){
		return modes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setModes(List<FilterEffectMode> effects) {
		// Keeps the caller's list reference and triggers no redraw.
		this.modes = effects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterEffectViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filter_effect_item, null);
			holder = new FilterEffectViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.effect_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.effect_image);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.effect_selected);
			convertView.setTag(holder);
		}else{
			holder = (FilterEffectViewHolder) convertView.getTag();
		}
		
		FilterEffectMode mode = getMode(position);
		holder.textView.setText(mode.getEffectText());
		// The keyed tag sits alongside the holder stored by the plain setTag and does not
		// overwrite it.
		convertView.setTag(R.id.filter_effect_type, mode.getFilterType());
		holder.imageView.setImageResource(mode.getEffectThumbnailResId());
		
		// Visibility is set both ways because a recycled row may have been the selected one.
		if (position == selectedPosition) {
			holder.selectedView.setVisibility(View.VISIBLE);
		} else {
			holder.selectedView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public static class FilterEffectViewHolder{
		public TextView textView;
		public ImageView imageView;
		public ImageView selectedView;
	}
}
