/*
 * One-title news template showing the start date, with no location and a fixed height. It takes an
 * Activity as its context; a title tap opens NewsTitleEditActivity in mode 1 with request code 1
 * and a 15-character limit.
 */
package com.obrinor.gps.view.custome;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.NewsTitleEditActivity;

/**
 * 快讯模板二
 *
 */
public class NewsModeTwo extends NewsModeBase implements View.OnClickListener{
	private Fragment fragment;
	private TextView timeView;
	private TextView titleView;
	/**
	 * Holds wHeight; onMeasure forces it as the exact height.
	 */
	private int fixedHeight;
	public final int maxTextCount = 15;

	public NewsModeTwo(Activity activity, Fragment fragment, int wWidth, int wHeight, RecordDetailModel model) {
		super(activity, null, wWidth, wHeight, model);
		this.fragment = fragment;
		inflate(activity, R.layout.news_mode_two, this);
		timeView = (TextView) findViewById(R.id.news_mode_two_time);
		titleView = (TextView) findViewById(R.id.news_mode_two_title);
		titleView.setOnClickListener(this);
		width = wWidth;
		fixedHeight = wHeight;
		timeView.setText(getStartDate());
	}

	@Override
	public boolean hasLocation() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// No id check is needed: titleView is the only view this class registers the listener on.
		Intent intent = new Intent();
		intent.setClass(context, NewsTitleEditActivity.class);
		intent.putExtra("news_title_mode", 1);
		intent.putExtra("news_title1", titleView.getText().toString());
		intent.putExtra("max_text_count", maxTextCount);
		fragment.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定
		int suggestedHeight = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);

		// The width spec passes through unchanged; the height spec built above ignores the
		// parent's.
		super.onMeasure(widthMeasureSpec, suggestedHeight);
	}
	
	@Override
	public void setTitles(String... title) {
		// Only title[0] is read; null leaves the view alone, empty shows the hint with the
		// yellow_dot_rect background.
		String getTitle = title[0];
		if(getTitle!=null){
			if(getTitle.length()>0){
				titleView.setText(getTitle);
				titleView.setBackgroundDrawable(null);
			}else{
				titleView.setHint(R.string.news_hint_title);
				titleView.setBackgroundResource(R.drawable.yellow_dot_rect);
			}
		}
	}
	
	@Override
	public boolean isTitleFilled() {
		// Trimmed text must be non-empty; a hint alone does not count.
		String getTitle = titleView.getText().toString().trim();
		if(getTitle!=null&&getTitle.length()>0){
			return true;
		}
		return false;
	}

	@Override
	public void setLocation(String t) {
		
	}

}
