/*
 * Two-title news template with a two-line start date and an optional location, fixed in height.
 * Both titles open the same editor in mode 2 with request code 0, passing the two current titles
 * and a 15-character limit; isTitleFilled needs both lines set.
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

/**
 * 快讯模板一
 *
 */
public class NewsModeOne extends NewsModeBase implements View.OnClickListener{
	private Fragment fragment;
	private TextView timeView;
	private CustomizedTextView locationView;
	private MagicTextView title1View;
	private MagicTextView title2View;
	
	/**
	 * Holds the wHeight argument; onMeasure uses it as the exact height.
	 */
	private int lineWidth;
	public final int maxTextCount = 15;

	public NewsModeOne(Context context, Fragment fragment, int wWidth, int wHeight, RecordDetailModel model, String location) {
		super(context, null, wWidth, wHeight, model);
		this.fragment = fragment;
		inflate(context, R.layout.news_mode_one, this);
		locationView = (CustomizedTextView) findViewById(R.id.news_mode_one_location);
		title1View = (MagicTextView) findViewById(R.id.news_mode_one_title1);
		timeView = (TextView) findViewById(R.id.news_mode_one_time);
		title2View = (MagicTextView) findViewById(R.id.news_mode_one_title2);
		
		width = wWidth;
		lineWidth = wHeight;
		
		timeView.setText(getTwoLineStartDate());

		// Null or empty location hides the view with GONE.
		if(location!=null&&location.length()>0){
			locationView.setVisibility(View.VISIBLE);
			locationView.setText(location);
		}else{
			locationView.setVisibility(View.GONE);
		}
		title1View.setOnClickListener(this);
		title2View.setOnClickListener(this);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定
		int suggestedHeight = MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.EXACTLY);

		// Unlike the base, which uses the height field, this uses lineWidth; both hold wHeight,
		// and the width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, suggestedHeight);
	}

	@Override
	public void setTitles(String... title) {
		// Callers must pass at least two arguments, else title[1] throws
		// ArrayIndexOutOfBoundsException. Each title is handled on its own: null leaves that view
		// alone, empty shows the hint with the yellow_dot_rect background.
		String title1 = title[0];
		String title2 = title[1];
		if(title1!=null){
			if(title1.length()>0){
				title1View.setText(title1);
				title1View.setBackgroundDrawable(null);
			}else{
				title1View.setHint(R.string.news_hint_title);
				title1View.setBackgroundResource(R.drawable.yellow_dot_rect);
			}
		}
		
		if(title2!=null){
			if(title2.length()>0){
				title2View.setText(title2);
				title2View.setBackgroundDrawable(null);
			}else{
				title2View.setHint(R.string.news_hint_title);
				title2View.setBackgroundResource(R.drawable.yellow_dot_rect);
			}
		}
	}
	
	@Override
	public boolean hasLocation() {
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.news_mode_one_title1:
		// Either title opens the editor with both current texts, so the two lines are edited
		// together.
		case R.id.news_mode_one_title2:
			intent = new Intent();
			intent.setClass(context, NewsTitleEditActivity.class);
			intent.putExtra("news_title_mode", 2);
			intent.putExtra("news_title1", title1View.getText().toString());
			intent.putExtra("news_title2", title2View.getText().toString());
			intent.putExtra("max_text_count", maxTextCount);
			fragment.startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean isTitleFilled() {
		String getTitle1 = title1View.getText().toString().trim();
		String getTitle2 = title2View.getText().toString().trim();
		// Both trimmed titles must be non-empty; one blank line returns false.
		if(getTitle1!=null&&getTitle1.length()>0&&getTitle2!=null&&getTitle2.length()>0){
			return true;
		}
		
		return false;
	}

	@Override
	public void setLocation(String t) {
		// Same rule as the constructor: show non-empty text, otherwise hide with GONE.
		if(t!=null&&t.length()>0){
			locationView.setVisibility(View.VISIBLE);
			locationView.setText(t);
		}else{
			locationView.setVisibility(View.GONE);
		}
	}
}
