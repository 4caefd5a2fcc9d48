/*
 * Delivers DataModeFragment's messages: what 1 carries a saved file's path and opens the share
 * dialog, and what 2 adds the watermark view to the holder.
 */
package com.obrinor.gps.view.fragment;

import android.os.Handler;
import android.os.Message;

class DataModeHandler extends Handler {
	final DataModeFragment fragment;
	DataModeHandler(DataModeFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 图片扫描完成
			String filePath = (String) msg.obj;
			fragment.showShareDialog(filePath);
			break;
		case 2: // 添加水印视图
			fragment.addWatermarkView();
			break;
		default:
			break;
		}
	}
}
