/*
 * One-title news template that shows the sport duration and distance and has no location. A title
 * tap opens NewsTitleEditActivity through the fragment with request code 4, a code none of the
 * other NewsMode classes use.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.NewsTitleEditActivity;

public class NewsModeFive extends NewsModeBase implements View.OnClickListener{
	private Fragment fragment;
	private TextView timeView, distanceView;
	private TextView titleView;
	/**
	 * Maximum title length passed to the editor as max_text_count.
	 */
	public final int maxTextCount = 12;

	public NewsModeFive(Context context, Fragment fragment, int wWidth, int wHeight, RecordDetailModel model) {
		super(context, null, wWidth, wHeight, model);
		this.fragment = fragment;
		inflate(context, R.layout.news_mode_five, this);
		timeView = (TextView) findViewById(R.id.news_mode_five_time);
		distanceView = (TextView) findViewById(R.id.news_mode_five_distance);
		titleView = (TextView) findViewById(R.id.news_mode_five_title);
		titleView.setOnClickListener(this);
		timeView.setText(getSportTime());
		distanceView.setText(getDistanceStr());
	}

	@Override
	public boolean hasLocation() {
		return false;
	}

	@Override
	public void setTitles(String... title) {
		// Only the first argument is read; a null title leaves the view as it is, an empty one
		// shows the hint on the yellow_dot_rect background.
		String title1 = title[0];
		if(title1!=null){
			if(title1.length()>0){
				titleView.setText(title1);
				titleView.setBackgroundDrawable(null);
			}else{
				titleView.setHint(R.string.news_hint_title);
				titleView.setBackgroundResource(R.drawable.yellow_dot_rect);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.news_mode_five_title:
			intent = new Intent();
			intent.setClass(context, NewsTitleEditActivity.class);
			intent.putExtra("news_title_mode", 1);
			intent.putExtra("news_title1", titleView.getText().toString());
			intent.putExtra("max_text_count", maxTextCount);
			// Starting through the fragment delivers the result to that fragment's
			// onActivityResult.
			fragment.startActivityForResult(intent, 4);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isTitleFilled() {
		// getText returns the typed text, not the hint, so a view showing only the hint counts as
		// unfilled.
		String getTitle1 = titleView.getText().toString().trim();
		if(getTitle1!=null&&getTitle1.length()>0){
			return true;
		}
		
		return false;
	}

	@Override
	public void setLocation(String t) {
		
	}

}
