/*
 * Runs later on the UI thread through the holder's post and reads the holder's size at that
 * moment. It stores the size as the saved-image size, builds the sport-info watermark for it and
 * asks the handler to add it.
 */
package com.obrinor.gps.view.fragment;

import android.os.Message;

import com.obrinor.gps.R;
import com.obrinor.gps.view.custome.SportInfoWaterMark;

class DataModeLayoutRunnable implements Runnable{
	final DataModeFragment fragment;
	DataModeLayoutRunnable(DataModeFragment fragment){
		this.fragment = fragment;
	}

	/**
	 * 测量图片容器并创建水印视图
	 */
	@Override
	public void run() {
		fragment.bitmapWidth = fragment.imageHolder.getWidth();
		fragment.bitmapHeight = fragment.imageHolder.getHeight();
		fragment.watermarkView = new SportInfoWaterMark(fragment.mContext, fragment.bitmapWidth, fragment.bitmapHeight, fragment.recordModel, true, fragment.getResources().getColor(R.color.dark_black), true);
		Message m = Message.obtain();
		m.what = 2;

		if (fragment.handler != null) {
			fragment.handler.sendMessage(m);
		}
	}

}
