/*
 * Uploads the chosen circle logo in the background and records the URL the server returns.
 * onPreExecute shows a progress dialog on the activity. doInBackground downsamples the image at
 * activity.avatarPath toward about 200 pixels, rewrites the file when it shrank, posts it as a
 * multipart form and reads message.logoUrl from the JSON reply. onPostExecute closes the dialog,
 * then either stores the URL in preferences, the image cache and activity.defaultText, or
 * re-enables v_right and shows a failure alert.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * 圈子 创建
 *
 */
class CircleLogoUploadTask extends AsyncTask<Void, Void, String> {
	
	final CircleAddActivity activity;
	
	CircleLogoUploadTask(CircleAddActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {// 执行前，启动对话框
		// A dialog is created and shown only when the activity holds none; it is kept on the
		// activity so showUploadResult can dismiss it.
		if (activity.progressDialog == null) {
			activity.progressDialog = DialogUtils.createProgressDialog(activity, 
					activity.getResources().getString(R.string.uploading), null);
			activity.progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {// 后台上传图片
		return uploadImage(params);
	}

	@Override
	protected void onPostExecute(String result) {// 执行后，关闭对话框并显示提示信息
		showUploadResult(result);
	}

	protected String uploadImage(Void... params) {
		String result = null;
		// The auth code is sent as the form's name field.
		String cookie = UserShareHelper.getAuthCode(activity);
		int be = 1;//be=1表示不缩放
		
		// 对原始的选取图片进行等比例压缩，边界在200*200左右
		Bitmap newBitmap = null;
	    try {
	        BitmapFactory.Options newOpts = new BitmapFactory.Options();
	        // This first decode reads only the image dimensions and allocates no pixels.
	        newOpts.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(activity.avatarPath, newOpts);
	        int w = newOpts.outWidth;
	        int h = newOpts.outHeight;
	        //缩放比取宽、高两者中较小的一个
	        int beW = w / 200;
	        // The sample size is the smaller of width/200 and height/200, floored at 1: a 1000x800
	        // image gives 5 and 4, so 4; a 150x300 image gives 0, which is clamped to 1.
	        be = h / 200;
	        if (beW <= be) {
	            be = beW;
	        }
	        if (be < 1)
	            be = 1;
	        newOpts.inJustDecodeBounds = false;
	        newOpts.inPurgeable = true;
	        newOpts.inSampleSize = be;//设置缩放比例
	        // inSampleSize divides each side, and the decoder may round it down to a power of two.
	        newBitmap = BitmapFactory.decodeFile(activity.avatarPath, newOpts);//decode文件
	    } catch (Exception e) {
	        // A failed decode is only printed, and be keeps whatever value it had reached.
	        e.printStackTrace();
	    }
			
	    // 保存到文件
	    if (be > 1) {
	        // The file is overwritten with the downsampled JPEG only when shrinking happened; at
	        // be 1 the original file is uploaded as is. Errors here are printed and the upload
	        // still goes ahead.
	        try {
				activity.avatarUri = Uri.parse(activity.avatarPath);
				FileOutputStream fos = new FileOutputStream(activity.avatarPath);
		        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		        fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
		HttpClient httpClient = new HttpClient();
		BufferedReader br = null;
		PostMethod postMethod = null;
		try {
			// file1 carries the image file, and appid takes ImageUrls.version.
			Part[] parts = { 
					new StringPart("name", cookie),
					new StringPart("isPhoneGroupLogo", "1"),
					new StringPart("sitecode", "1"),
					new FilePart("file1", new File(activity.avatarPath)),
					new StringPart("appid", ImageUrls.version)};
			postMethod = new PostMethod("https://photos.example/pic/doupload");
			MultipartRequestEntity mre = new MultipartRequestEntity(parts, postMethod.getParams());
			postMethod.setRequestEntity(mre);
			httpClient.executeMethod(postMethod);
			// The reply is read as UTF-8, and its lines are joined without line breaks before JSON
			// parsing.
			br = new BufferedReader(new InputStreamReader(postMethod.getResponseBodyAsStream(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			String str = "";
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			JSONObject jsonObject = new JSONObject(sb.toString());
			// A missing message or logoUrl key throws, which lands in the catch and leaves result
			// null.
			result = jsonObject.getJSONObject("message").getString("logoUrl");
		} catch (Exception e) {
			e.printStackTrace();
			// Views may only be touched on the UI thread, so the button reset is posted there from
			// this background thread.
			activity.runOnUiThread(new ResetClickableRunnable(CircleLogoUploadTask.this));
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// releaseConnection runs in finally, so the connection is returned even after errors.
			if (postMethod != null) {
				postMethod.releaseConnection();
			}
		} 
		return result;
	}

	protected void showUploadResult(String uploadResult) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// Success needs both a URL and an avatarPath that is still set.
		if (uploadResult != null && activity.avatarPath != null) {// 上传圈子图片成功
			// 保存圈子头像在preferences中
			SharedPreferences.Editor mSpEditor = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
			mSpEditor.putString("circlePic", uploadResult);
			mSpEditor.commit();
			// 把临时图片改名为图片缓存中以上传后文件名命名的文件
			String fileName = uploadResult.substring(uploadResult.length() - 14);
			String resizedPath = StorageUtils.getImageCachePath() + fileName;
			File resizedFile = new File(resizedPath);
			// Any existing file of that name is deleted first, so the rename does not run into it.
			if (resizedFile.exists()) {
				resizedFile.delete();
			}
			// avatarPath is reset to the temp image location; that file is then moved into the
			// cache before the temp images are cleared.
			activity.avatarPath = StorageUtils.getTempImageUriString();
			File origFile = new File(activity.avatarPath);
			if (origFile.exists()) {
				origFile.renameTo(resizedFile);
			}
			StorageUtils.clearTempImages();
			
			// defaultText is the value UploadLogoClickListener later passes to createCircle.
			activity.defaultText = uploadResult;
		} else { // 上传圈子头像失败，请重新操作
			// Re-enables the button so the user can try again.
			activity.findViewById(R.id.v_right).setClickable(true);
			AlertDialog.Builder confirmbuilder;
			int sdkVer = android.os.Build.VERSION.SDK_INT;
			// On API levels above 10 the builder gets a Holo dialog theme without an action bar;
			// older levels use the default builder.
			if (sdkVer > 10) {
				int themeResId = android.os.Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog_NoActionBar : android.R.style.Theme_Dialog;
				confirmbuilder = new AlertDialog.Builder(activity, themeResId);
			} else {
				confirmbuilder = new AlertDialog.Builder(activity);
			}
			
			confirmbuilder.setMessage("上传圈子图片失败!");
			confirmbuilder.setNegativeButton(activity.getResources().getString(R.string.cancel),
					new DismissDialogListener(CircleLogoUploadTask.this));
			confirmbuilder.create().show();
		}
	}

}
