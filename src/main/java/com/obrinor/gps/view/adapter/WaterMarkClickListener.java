/*
 * Click handler for a watermark cell's button. It removes any queued message with what 1, then
 * queues a new one that carries the cell's holder and the watermark, delayed by 200 ms, on the
 * adapter's handler. WaterMarkHandler processes the message when it runs.
 */
package com.obrinor.gps.view.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obrinor.gps.model.WaterMarkModel;

class WaterMarkClickListener implements View.OnClickListener {

	final WaterMarkAdapter outerAdapter;
	final WaterMarkAdapter.WaterMarkViewHolder holder;
	final WaterMarkModel.WaterMark mark;

	WaterMarkClickListener(WaterMarkAdapter outerAdapter, WaterMarkAdapter.WaterMarkViewHolder holder, WaterMarkModel.WaterMark mark) {
		this.outerAdapter = outerAdapter;
		this.holder = holder;
		this.mark = mark;
	}

	@Override
	public void onClick(View v) {
		if (outerAdapter.handler != null) {
			// only the last click within the delay gets handled
			outerAdapter.handler.removeMessages(1);

			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = holder;

			Bundle b = new Bundle();
			// This key must match the one WaterMarkHandler reads.
			b.putSerializable("key_watermark", mark);
			msg.setData(b);

			outerAdapter.handler.sendMessageDelayed(msg, 200L);
		}
	}
}
