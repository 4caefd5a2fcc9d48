/*
 * Runs an HTTP operation chosen by params[0] on a background thread and hands the result to an
 * optional ResultCallback on the main thread. Code "0" posts params[2] to params[1] with params[3]
 * as the app version and no auth code. Code "1" downloads a bitmap from params[1], passes it to
 * StorageUtils.saveBitmapToCache and returns it. Any other code yields null.
 */
package com.obrinor.common.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class RequestTask extends AsyncTask<String, Integer, Object> {

	private ResultCallback callback;
	
	@Override
	protected Object doInBackground(String... params) {
		return runTask(params);
	}

	public RequestTask(ResultCallback callback) {
		this.callback = callback;
	}
	
	protected Object runTask(String... params) {
		Object obj = null;
		if (params[0].equals("0")) {
			obj = HttpUtils.postRequest(params[1], params[2], params[3], null);
		}else if (params[0].equals("1")) {
			String destPath = params[1];
			Bitmap downloadBitmap = HttpUtils.downloadBitmap(params[1]);
			obj = downloadBitmap;
			StorageUtils.saveBitmapToCache(downloadBitmap, destPath);
		}
		
		return obj;
	}
	
	@Override
	protected void onPostExecute(Object obj) {
		if (callback != null) {
			callback.onResult(obj);
		}
	}
}
