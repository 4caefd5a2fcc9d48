/*
 * Supplies a fixed list of 31 rows numbered 0 to 30, each showing its position followed by a fixed
 * suffix character. No data backs the list, so getItem and getItemId both return the position
 * itself, and rows are recycled through a holder stored as the view's tag.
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

@SuppressLint("InflateParams")
public class CountdownAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	public CountdownAdapter(Context context){
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Fixed count, so positions run from 0 through 30 inclusive.
		return 31;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountdownViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.countdown_item, null);
			holder = new CountdownViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.countdown_text);
			convertView.setTag(holder);
		}else{
			holder = (CountdownViewHolder) convertView.getTag();
		}
		// Text is set on every bind, recycled rows included, so a reused view never keeps the
		// number it showed before.
		holder.textView.setText(position+"\u79D2");
		return convertView;
	}
	
	class CountdownViewHolder{
		private TextView textView;
	}

}
