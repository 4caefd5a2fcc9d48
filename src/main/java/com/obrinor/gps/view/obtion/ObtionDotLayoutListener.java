package com.obrinor.gps.view.obtion;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.gps.support.AppHelper;

/**
 * Set the title layout and arrow position in the bottom of dots.<p>
 * 圆点下方设置标题布局和箭头位置
 * 
 * @name ObtionDotLayoutListener
 */
class ObtionDotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ObtionGoingExerciseActivity activity;
	final TextView titleView;
	final float ratio;
	final View arrowView;

	ObtionDotLayoutListener(ObtionGoingExerciseActivity activity, TextView titleView, float ratio, View arrowView) {
		this.activity = activity;
		this.titleView = titleView;
		this.ratio = ratio;
		this.arrowView = arrowView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		LinearLayout.LayoutParams params = null;
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		
		// Calculate the spacing between arrow and the left edge of the window.
		// 计算箭头距离窗体左边的间距
		float distances = 11.5f * displayMetrics.density;
		
		// Creates the arrow layout.
		// 创建箭头视图布局
		params = new LinearLayout.LayoutParams((int) (8 * displayMetrics.density), (int) (5 * displayMetrics.density));
		
		int windowWidth = 0;
		WindowManager display = activity.getWindowManager();
		// If the operation system is earlier than Android 3.2.
		// 若为3.2以下系统，直接获取宽度
		if (Build.VERSION.SDK_INT <= 12) {
			windowWidth = display.getDefaultDisplay().getWidth();
		} else {
			Point point = new Point();
			display.getDefaultDisplay().getSize(point);
			windowWidth = point.x;
		}
		
		int arrowMargin = (int) ((windowWidth - 30 * displayMetrics.density) * this.ratio + distances);
		params.setMargins(arrowMargin, 0, 0, 0);
		arrowView.setLayoutParams(params);
		
		// Set the layout of title text view.
		// 设置标题布局
		int txtMarginLeft = arrowMargin - (int) (3.5 * displayMetrics.density);
		
		// Make the text view cannot be above the right side of the window.
		// 让标题不超出窗体右边
		if (txtMarginLeft > windowWidth - titleView.getWidth() - (displayMetrics.density * 3)) {
			txtMarginLeft = (int) (windowWidth - titleView.getWidth() - (displayMetrics.density * 3) - AppHelper
					.pxToDip(activity.getApplicationContext(), 50f));
		}
		if (txtMarginLeft < 20) {
			txtMarginLeft = AppHelper.dipToPx(activity.getApplicationContext(), 10f);
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(txtMarginLeft, 0, 0, 0);
		titleView.setLayoutParams(params);
	}
}
