/*
 * Uploads the user's avatar image in the background and stores the returned image URL. A progress
 * dialog is shown on the UI thread first. The worker thread then shrinks the file at the
 * activity's avatarPath in place when it is large and posts it as a multipart form. It returns the
 * URL parsed from the JSON reply, or null on any failure. Back on the UI thread, success writes
 * the URL into the activity's userInfo and refreshes its views, and failure shows an alert.
 */
package com.obrinor.gps.view.settings;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 头像上传的异步任务.
 */
class AvatarUploadTask extends AsyncTask<Void,Void,String> {

    /**
     * Owning screen; the task reads avatarPath, authcode context, progressDialog and userInfo from
     * it, and writes photoUri and progressDialog.
     */
    final UserInfoSettingActivity settingActivity;

    AvatarUploadTask(UserInfoSettingActivity activity) {
        this.settingActivity = activity;
    }

    /**
     * Runs on the UI thread before the upload; it creates and shows the dialog only when the
     * activity has none yet.
     */
    @Override
    protected void onPreExecute() {
        if (settingActivity.progressDialog == null) {
            settingActivity.progressDialog = DialogUtils.createProgressDialog(
                    settingActivity, settingActivity.getString(R.string.uploading),null);
            settingActivity.progressDialog.show();
        }
    }

    /**
     * Runs off the UI thread. Its result is the uploaded image URL, or null if the upload or the
     * parsing of the reply fails at any step.
     */
    @Override
    protected String doInBackground(Void... params) {
        String authcode = UserShareHelper.getAuthCode(settingActivity);

        Bitmap bitmap = null;
        int ratio = 1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample ratio can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            //先让他解析出文件的宽高
            BitmapFactory.decodeFile(settingActivity.avatarPath, options);
            int w = options.outWidth;
            int h = options.outHeight;
            int ww = 200;
            int wh = 200;
            // Integer division against a 200x200 target picks the smaller quotient, so the shorter
            // side stays at or above 200. Example: 1000x600 gives 5 and 3, so the ratio is 3;
            // 150x800 gives 0 and 4, so the ratio is 0.
            if (w / ww <= h / wh){
                ratio = w / ww;
            }else {
                ratio = h / wh;
            }
            // A quotient of 0 means one side is under 200 px; inSampleSize must be at least 1,
            // which decodes at full size.
            if (ratio < 1) {
                ratio = 1;
            }
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            // The decoder takes every ratio-th pixel, and Android rounds non-power-of-two values
            // down. For example, 3 acts as 2.
            options.inSampleSize = ratio;
            //使用比例参数进行按比例的处理
            bitmap = BitmapFactory.decodeFile(settingActivity.avatarPath,options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The file is re-encoded only when it was actually downsampled. It is overwritten in place
        // as JPEG at quality 100, so the upload below sends the smaller image. If decoding
        // returned null, the compress call throws and the catch leaves the original file as it
        // was.
        if (ratio > 1) {
            try {
                settingActivity.photoUri = Uri.parse(settingActivity.avatarPath);
                FileOutputStream fos = new FileOutputStream(settingActivity.avatarPath);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String imageUrl = null;
        org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
        org.apache.commons.httpclient.methods.PostMethod post = null;

        try {
            // Form fields sent with the image: the auth code as name, two fixed flags, the file
            // itself as file1, and ImageUrls.version as appid.
            org.apache.commons.httpclient.methods.multipart.Part[] parts = {
                    new org.apache.commons.httpclient.methods.multipart.StringPart("name", authcode),
                    new org.apache.commons.httpclient.methods.multipart.StringPart("isPhoneHead", "1"),
                    new org.apache.commons.httpclient.methods.multipart.StringPart("sitecode", "1"),
                    new org.apache.commons.httpclient.methods.multipart.FilePart("file1", new File(settingActivity.avatarPath)),
                    new org.apache.commons.httpclient.methods.multipart.StringPart("appid", ImageUrls.version)
            };

            post =
                    new org.apache.commons.httpclient.methods.PostMethod("https://service.example/pic/doupload");

            // 取得HttpMethod对象的封装对象
            org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity multipartRequestEntity =
                    new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(
                    parts, post.getParams());

            // 通过MultipartRequestEntiy将HttpPost请求打包好
            post.setRequestEntity(multipartRequestEntity);

            // executeMethod()方法执行HttpPost请求，在发送文件之前，先经过MultipartRequestEntity
            BufferedReader b = null;
            StringBuffer buffer = new StringBuffer();
            // The whole response body is read line by line as UTF-8 into one string. Line breaks
            // are dropped, which JSON parsing tolerates.
            try {
                client.executeMethod(post);
                b = new BufferedReader(new InputStreamReader(
                        post.getResponseBodyAsStream(), "UTF-8"));
                String str = "";
                while ((str = b.readLine()) != null) {
                    buffer.append(str);
                }
            } finally {
                if (null != b){
                    b.close();
                }
                post.releaseConnection();
            }
            String result = buffer.toString();

            // The reply must be a JSON object with a message object holding logoUrl. A missing key
            // or non-JSON body throws and leaves imageUrl null.
            JSONObject json = new JSONObject(result);
            JSONObject message = json.getJSONObject("message");
            imageUrl = message.getString("logoUrl");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (post != null) {
                post.releaseConnection();
            }
        }

        return imageUrl;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onPostExecute(String result) {

        if (settingActivity.progressDialog != null) {
            try {
                settingActivity.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Success needs both a URL and a still-set avatarPath. The URL is committed under headPic
        // before updateViews, so the refreshed views can read it.
        if (result != null && settingActivity.avatarPath != null) {
            SharedPreferences.Editor editor = settingActivity.userInfo.getEditor();
            editor.putString("headPic", result);
            editor.commit();
            settingActivity.updateViews();
            ToastUtil.getInstance().show(R.string.avatar_upload_success);

        } else {
            // The alert has only a cancel button, whose listener just dismisses it.
            DialogUtils.showAlertDialog(settingActivity, null,
                    settingActivity.getString(R.string.avatar_upload_fail),
                    null,settingActivity.getString(R.string.cancel), null,
                    new AvatarErrorDismissListener(this));
        }
    }
}
