/*
 * Activity that shows common_layout and forwards every touch to RecordDetailTabActivity's shared
 * gesture detector before normal dispatch.
 */
package com.obrinor.gps.view.recorddetail;

import android.os.Bundle;
import android.view.MotionEvent;

import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;

public class RecordDetailCurve extends BaseActivity{
	
	public void initCurve() {
		
	}
	public void refreshCurve() {
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before child views can consume the event.
		RecordDetailTabActivity.gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout);
		
		
		initViews();
	}
}
