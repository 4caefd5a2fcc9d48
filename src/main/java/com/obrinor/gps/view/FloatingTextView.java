/*
 * A text view shown in a system window that the user drags by touch; it counts as a tap only when
 * the finger moved less than 5 pixels on each axis. Each instance registers itself under its tag
 * in a static map, and other code uses that map to set text, look the view up or remove it. The
 * map is set back to null once it is empty. Dragging writes the new position into window layout
 * params taken from the application object and pushes them with updateViewLayout, so the view must
 * already be added to that window manager.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.obrinor.gps.application.MyApplication;

import java.util.HashMap;

/**
 * 悬浮窗口文本框
 * 
 */
public class FloatingTextView extends TextView {

	private float rawX;				// 本次触摸事件x坐标值
	private float rawY;				// 本次触摸事件y坐标值
	/**
	 * Touch point inside the view at ACTION_DOWN. It is subtracted from the raw point so the
	 * window corner keeps the same distance from the finger.
	 */
	private float touchOffsetX;		// 横向触摸偏移值
	private float touchOffsetY;		// 纵向触摸偏移值
	private float downRawX;			// 按下时的x坐标值
	private float downRawY;			// 按下时的y坐标值
	private WindowManager windowManager;					// 系统窗口管理器
	private WindowManager.LayoutParams layoutParams;		// 系统窗口参数承载
	private OnClickListener clickListener;					// 点击事件监听器
	public static HashMap<String, FloatingTextView> instances;	// 缓存实例列表

	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param tag 标签
	 */
	public FloatingTextView(Context context, String tag) {
		super(context);

		this.windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = ((MyApplication) getContext().getApplicationContext()).getWindowParams();
		this.setTag(tag);

		if (instances == null)
			instances = new HashMap<String, FloatingTextView>();
		// A later view with the same tag replaces the earlier one in the map.
		instances.put(tag, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 状态栏高度
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// frame.top is taken as the status bar height and subtracted from the raw y, so y is
		// measured in window coordinates below the bar.
		final int statusHeight = frame.top;
		rawX = event.getRawX();
		rawY = event.getRawY() - statusHeight;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchOffsetX = event.getX();
				touchOffsetY = event.getY();
				downRawX = rawX;
				downRawY = rawY;
				break;

			case MotionEvent.ACTION_MOVE:
				updatePosition();
				break;

			case MotionEvent.ACTION_UP:
				updatePosition();
				touchOffsetX = touchOffsetY = 0;

				// Example: down at (100,200) and up at (103,204) give offsets 3 and 4, both below
				// 5, so the listener fires. Up at (110,204) is a drag and does not fire it.
				final float offsetX = Math.abs(rawX - downRawX);
				final float offsetY = Math.abs(rawY - downRawY);
				if (offsetX < 5 && offsetY < 5 && clickListener != null)
					clickListener.onClick(this);

				break;
		}

		// Returning true claims the gesture, so MOVE and UP events keep arriving.
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is kept here instead of being given to TextView, so clicks come only from
		// the ACTION_UP check.
		this.clickListener = listener;
	}

	/**
	 * 根据触摸点的位置重设窗口的位置
	 */
	private void updatePosition() {
		// Example: finger at (300,500) after the status bar is removed, pressed at (20,10) inside
		// the view, puts the window at (280,490).
		layoutParams.x = (int) (rawX - touchOffsetX);
		layoutParams.y = (int) (rawY - touchOffsetY);
		windowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * 根据tag设置文本信息
	 * @param text 文本内容
	 * @param tag 标签
	 */
	public static void setTextForTag(String text, String tag) {
		if (instances != null && !instances.isEmpty()) {
			FloatingTextView instance = instances.get(tag);
			if (instance != null)
				instance.setText(text);
		}
	}

	/**
	 * 根据tag获取缓存中的实例对象
	 * @param tag 标签
	 * @return FloatingTextView 实例对象
	 */
	public static FloatingTextView getByTag(String tag) {
		FloatingTextView instance = null;
		if (instances != null && !instances.isEmpty())
			instance = instances.get(tag);
		return instance;
	}

	/**
	 * 根据tag移除实例
	 * @param tag 标签
	 */
	public static void removeByTag(String tag) {
		if (instances != null && !instances.isEmpty()) {
			instances.remove(tag);
			// When the last tag leaves, the map is reset to null; the constructor creates it
			// again.
			if (instances.isEmpty())
				instances = null;
		}
	}

}
