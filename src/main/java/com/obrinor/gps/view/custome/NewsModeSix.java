/*
 * Bare one-title news template: no time, distance or location, only an editable title limited to
 * 12 characters. A title tap starts NewsTitleEditActivity in mode 1 through the fragment with
 * request code 5.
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

public class NewsModeSix extends NewsModeBase implements View.OnClickListener{
	private Fragment fragment;
	private TextView titleView;
	public final int maxTextCount = 12;
	

	public NewsModeSix(Context context, Fragment fragment, int wWidth, int wHeight, RecordDetailModel model) {
		super(context, null, wWidth, wHeight, model);
		this.fragment = fragment;
		inflate(context, R.layout.news_mode_six, this);
		titleView = (TextView) findViewById(R.id.news_mode_six_title);
		titleView.setOnClickListener(this);
	}

	@Override
	public boolean hasLocation() {
		return false;
	}

	@Override
	public void setTitles(String... title) {
		// Only title[0] is used; null leaves the view unchanged, empty shows the hint on the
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
		case R.id.news_mode_six_title:
			intent = new Intent();
			intent.setClass(context, NewsTitleEditActivity.class);
			intent.putExtra("news_title_mode", 1);
			intent.putExtra("news_title1", titleView.getText().toString());
			intent.putExtra("max_text_count", maxTextCount);
			fragment.startActivityForResult(intent, 5);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isTitleFilled() {
		// Filled means the trimmed text is non-empty; a shown hint does not count.
		String getTitle1 = titleView.getText().toString().trim();
		if(getTitle1!=null&&getTitle1.length()>0){
			return true;
		}
		
		return false;
	}

	/**
	 * No-op: hasLocation() returns false and this layout has no location view to update.
	 */
	@Override
	public void setLocation(String t) {
		
	}

}
