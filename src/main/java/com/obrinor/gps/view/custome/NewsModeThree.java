/*
 * One-title news template with the start date and an optional location in a CustomizedTextView,
 * titles limited to 15 characters. A title tap opens NewsTitleEditActivity in mode 1 with request
 * code 2; setLocation can later show or hide the location line.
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

public class NewsModeThree extends NewsModeBase implements View.OnClickListener{
	private Fragment fragment;
	private TextView timeView;
	private CustomizedTextView locationView;
	private TextView titleView;
	public final int maxTextCount = 15;

	public NewsModeThree(Context context, Fragment fragment, int wWidth, int wHeight, RecordDetailModel model, String location) {
		super(context, null, wWidth, wHeight, model);
		this.fragment = fragment;
		inflate(context, R.layout.news_mode_three, this);
		timeView = (TextView) findViewById(R.id.news_mode_three_time);
		locationView = (CustomizedTextView) findViewById(R.id.news_mode_three_location);
		titleView = (TextView) findViewById(R.id.news_mode_three_title);
		titleView.setOnClickListener(this);
		timeView.setText(getStartDate());
		// Null or empty location hides the view with GONE, so it takes no space in the layout.
		if(location!=null&&location.length()>0){
			locationView.setVisibility(View.VISIBLE);
			locationView.setText(location);
		}else{
			locationView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean hasLocation() {
		return true;
	}

	@Override
	public void setTitles(String... title) {
		// Only title[0] is read; null keeps the current text, empty switches to the hint and the
		// yellow_dot_rect background.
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
		case R.id.news_mode_three_title:
			intent = new Intent();
			intent.setClass(context, NewsTitleEditActivity.class);
			intent.putExtra("news_title_mode", 1);
			intent.putExtra("news_title1", titleView.getText().toString());
			intent.putExtra("max_text_count", maxTextCount);
			// Request code 2 is used by none of the other NewsMode classes.
			fragment.startActivityForResult(intent, 2);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isTitleFilled() {
		// Whitespace-only text or a visible hint counts as not filled.
		String getTitle1 = titleView.getText().toString().trim();
		if(getTitle1!=null&&getTitle1.length()>0){
			return true;
		}
		
		return false;
	}

	@Override
	public void setLocation(String t) {
		// Same show or hide rule as the constructor.
		if(t!=null&&t.length()>0){
			locationView.setVisibility(View.VISIBLE);
			locationView.setText(t);
		}else{
			locationView.setVisibility(View.GONE);
		}
	}

}
