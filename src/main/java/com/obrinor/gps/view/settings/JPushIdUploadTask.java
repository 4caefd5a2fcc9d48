/*
 * RegisterTask subtype that only keeps the RegisterHandler passed at construction; all of its work
 * is inherited.
 */
package com.obrinor.gps.view.settings;

import android.content.Context;

/**
 * 向服务器上传推送ID
 * 
 */
class JPushIdUploadTask extends com.obrinor.common.utils.RegisterTask {
	final RegisterHandler registerHandler;

	JPushIdUploadTask(RegisterHandler registerHandler, Context context) {
		super(context);
		this.registerHandler = registerHandler;
	}
}
