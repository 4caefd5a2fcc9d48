/*
 * Shows a list of mood text strings, one TextView per row. Items are added with addItem and
 * removed with clearItems. getView reuses the holder from a recycled row's tag and also stores the
 * row's text on the view under R.id.mood_content.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.gps.R;

import java.util.ArrayList;
import java.util.List;

public class MoodTextAdapter extends BaseAdapter {

	/**
	 * Starts empty and is not reassigned anywhere in this class, so getCount returns 0 before any
	 * addItem.
	 */
	private List<String> items = new ArrayList<String>();
	
	private Context context;
	
	private LayoutInflater inflater;
	
	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}
	
	public MoodTextAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	public String getItemText(int position){
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MoodViewHolder holder = null;
		if(convertView != null){
			holder = (MoodViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.mood_text_item, null);
			holder = new MoodViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.mood_tv);
			convertView.setTag(holder);
		}
		
		String text = getItemText(position);
		// Keying the text by R.id.mood_content keeps it apart from the holder tag, so code holding
		// only the row view can read the text back.
		convertView.setTag(R.id.mood_content, text);
		holder.textView.setText(text);
		
		return convertView;
	}
	/**
	 * Does not call notifyDataSetChanged; callers must do so after adding or clearing for the list
	 * to redraw.
	 */
	public void addItem(String text){
		items.add(text);
	}
	public void clearItems(){
		if(items != null){
			items.clear();
		}
	}
	
	class MoodViewHolder {
		private TextView textView;
	}

}
