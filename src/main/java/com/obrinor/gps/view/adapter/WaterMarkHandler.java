/*
 * Runs the delayed watermark click. It reads the holder and the watermark from the message and
 * chooses an action from the button's text when the message is handled, not when it was clicked.
 * Add or reload text calls previewWaterMark with the button and the new badge. Remove text calls
 * selectWaterMark. Any other text does nothing.
 */
package com.obrinor.gps.view.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obrinor.gps.R;
import com.obrinor.gps.model.WaterMarkModel;

class WaterMarkHandler extends Handler {
	
	final WaterMarkAdapter outerAdapter;

	WaterMarkHandler(WaterMarkAdapter adapter) {
		outerAdapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			// The holder arrives in msg.obj and the watermark in the data bundle under the same
			// key the click listener used.
			WaterMarkAdapter.WaterMarkViewHolder holder = (WaterMarkAdapter.WaterMarkViewHolder) msg.obj;
			Bundle data = msg.getData();
			WaterMarkModel.WaterMark mark = (WaterMarkModel.WaterMark) data.getSerializable("key_watermark");
			String text = holder.actionButton.getText().toString();
			
			if (text.equals(outerAdapter.context.getResources().getString(R.string.add_water_mark))
					|| text.equals(outerAdapter.context.getResources().getString(R.string.reload_water_mark))) {
				outerAdapter.callback.previewWaterMark(mark, holder.actionButton, holder.newBadge);
			} else if (text.equals(outerAdapter.context.getResources().getString(R.string.remove_water_mark))) {
				outerAdapter.callback.selectWaterMark(holder.actionButton, mark);
			}
		}
	}
}
