/*
 * Network helpers. postRequest sends a string body with Apache Commons HttpClient, gzip-compressed
 * and with client identification headers, and returns the response text. downloadBitmap fetches
 * and decodes an image over HttpURLConnection. downloadImageAsync hands a download to RequestTask
 * with operation code "1", so the work runs off the main thread and the result reaches the
 * ResultCallback. Errors are printed and become an empty string or a null bitmap rather than being
 * thrown.
 */
package com.obrinor.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();
	/**
	 * Picks the branch in postRequest: true sends a gzip body with the extra headers, while false
	 * sends the raw UTF-8 bytes with no custom headers.
	 */
	private static boolean useGzip = true;
	
	/**
	 * return String;
	 * 一般用于POST Json得到 Json String
	 */
	public static String postRequest(String url, String parameters, String appVersion ,String authCode){
		// Stays empty if anything in the request throws, so callers get "" rather than an
		// exception.
		String result = "";
		try {
			HttpClient client = new HttpClient();
			
			PostMethod postMethod;
			byte[] uploadBytes;
			
			if (useGzip) {
				postMethod = new GzipHttpResponse(url);
				postMethod.addRequestHeader("Content-Encoding", "gzip");
				postMethod.addRequestHeader("PhoneType", "2");
				postMethod.addRequestHeader("phoneName", Build.MODEL);
				if(authCode != null){
					postMethod.addRequestHeader("AuthCode",authCode);
				}
				postMethod.addRequestHeader("AppVersion", appVersion);
				postMethod.addRequestHeader("App", ImageUrls.version);
				
				
				//Compress content with GZIP.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				GZIPOutputStream gos = new GZIPOutputStream(baos);
				gos.write(parameters.getBytes("UTF-8"));
				//must call this, to write gzip tail
				gos.finish();
				uploadBytes = baos.toByteArray();
				gos.close();
			} else {
				postMethod = new PostMethod(url);
				uploadBytes = parameters.getBytes("UTF-8");
			}
			//post data
			postMethod.setRequestEntity(new ByteArrayRequestEntity(uploadBytes));

			try {
				//get response
				client.executeMethod(postMethod);
				result = postMethod.getResponseBodyAsString();
			} finally {
				// Runs even when the request throws, returning the connection and dropping idle
				// sockets with a zero idle limit, so the per-call client keeps nothing open.
				postMethod.releaseConnection();
				client.getHttpConnectionManager().closeIdleConnections(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * return Bitmap
	 * 一般用于从网络上下载图片
	 */
	public static Bitmap downloadBitmap(String url_){
		HttpURLConnection connection = null;
		InputStream  inputStream = null;
		Bitmap bitmap = null;
		try {
			URL url = new URL(url_);
			
			connection = (HttpURLConnection) url.openConnection();
			//timeout 6s
			connection.setConnectTimeout(6000);
			connection.setDoInput(true);
			connection.setUseCaches(true);
			inputStream = connection.getInputStream();
			// BitmapFactory returns null for data it cannot decode, so the caller sees null both
			// for network failures and for non-image responses.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bitmap;
	}
	
	public static void downloadImageAsync(String imgUrl,ResultCallback callback,String destFolderPath){
		new RequestTask(callback).execute("1",imgUrl,destFolderPath);
	}
}
