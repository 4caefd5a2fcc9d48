/*
 * Process-wide loader that shows a URL's bitmap in an ImageView from a memory cache. On a miss it
 * loads on a five-thread pool from a disk file or over HTTP, decodes it downsampled to the
 * requested size, caches it in memory and posts it to the UI thread. A weak map from each view to
 * its latest URL lets worker and UI steps drop results for a view that has been rebound.
 * getInstance must run first, and the required width and height must be nonzero before any decode,
 * since decodeFile divides by them.
 */
package com.obrinor.gps.view.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private MemoryCache memoryCache = new MemoryCache();
	private DiskCache diskCache = null;
	private Map<ImageView, String> imageViewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executor;
	private static ImageLoader instance = new ImageLoader();
	private Context context;
	private int reqWidth;
	private int reqHeight;
	private boolean useBackground =false;

	private ImageLoader() {
	}

	public static ImageLoader getInstance(Context context) {
		
		// The disk cache and pool are created once; later calls only replace the stored context.
		if(instance.diskCache==null){
			instance.diskCache = new DefaultDiskCache(context);
		}
		
		if(instance.executor==null){
			instance.executor = Executors.newFixedThreadPool(5);
		}

		instance.context = context;
		return instance;
	}

	public void display(String url, ImageView imageView, boolean fromRemote,String def) {
		// def is not used and bg is forced to false, so this overload sets the image rather than
		// the background.
		display(url, imageView, fromRemote,false);
	}
	public void display(String url, ImageView imageView, boolean fromRemote,boolean bg) {
		// useBackground is one shared field that DisplayTask reads when it runs, so a pending load
		// follows whatever the latest display call set.
		this.useBackground = bg;
		// Recording the URL first makes this the view's current request for the later reuse
		// checks.
		imageViewUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);

		if (bitmap != null) {
			if (imageView != null) {
				
				if(useBackground){
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}else{
					imageView.setImageBitmap(bitmap);
				}
			}
		} else if (!fromRemote){
			submitLoadTask(url, imageView);
		}

	}

	private void submitLoadTask(String url, ImageView imageView) {
		ImageTag tag = new ImageTag(url, imageView);
		executor.submit(new LoadTask(tag));
	}

	private Bitmap downloadBitmap(String url) {

		Bitmap result = null;
		File file = diskCache.getFile(url);
		HttpURLConnection conn = null;

		try {
			if (file != null && file.exists()) {
				result = decodeFile(file);
			}
			if(result==null){
				conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				int responseCode = conn.getResponseCode();
				if(responseCode !=HttpURLConnection.HTTP_OK){
					return null;
				}

				// A download that fails partway leaves no file behind to be decoded as complete.
				try (InputStream is = conn.getInputStream();
						OutputStream os = new FileOutputStream(file)) {
					copyStream(is, os);
				} catch (IOException e) {
					file.delete();
					throw e;
				}
				// Decoding from the saved file rather than the stream lets decodeFile read it
				// twice, once for bounds and once for pixels.
				result = decodeFile(file);
			}


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	private Bitmap decodeFile(File file) {

		Bitmap result = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (FileInputStream is = new FileInputStream(file)) {
				BitmapFactory.decodeStream(is, null, options);
			}

			int width = options.outWidth;
			int height = options.outHeight;
			int inSampleSize = 0;

			// Integer division: a 1000 wide by 3000 high image with a 500 by 500 request gives
			// widthSample 2 and heightSample 6, so inSampleSize becomes 6.
			int heightSample = height / reqHeight;
			int widthSample = width / reqWidth;

			// Downsample by the larger of the two ratios
			if (heightSample > widthSample && heightSample > 1) {
				inSampleSize = heightSample;
			} else if(heightSample <= widthSample && widthSample >1){
				inSampleSize = widthSample;
			}

			// When neither ratio exceeds 1, inSampleSize stays 0, which the decoder treats like 1,
			// meaning full size.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = inSampleSize;

			try (FileInputStream is = new FileInputStream(file)) {
				result = BitmapFactory.decodeStream(is,
						null, opts);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	class LoadTask implements Runnable {

		ImageTag holder;

		LoadTask(ImageTag holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			if (isImageViewReused(holder)) {
				return;
			}

			Bitmap bitmap = downloadBitmap(holder.url);

			if (bitmap != null) {
				// The bitmap is cached even if the view moved on, so a later display of the same
				// URL finds it in memory.
				memoryCache.put(holder.url, bitmap);
			

				if (!isImageViewReused(holder)) {
					DisplayTask task = new DisplayTask(bitmap, holder);
					// The view's context must be an Activity, since the result is posted through
					// runOnUiThread.
					Activity a = (Activity) holder.imageView.getContext();
					a.runOnUiThread(task);
				}
			}

		}

	}

	class DisplayTask implements Runnable {

		ImageTag holder;
		Bitmap bitmap;

		public DisplayTask(Bitmap bitmap, ImageTag holder) {
			this.bitmap = bitmap;
			this.holder = holder;
		}

		@Override
		public void run() {

			// Checked again on the UI thread because the view may have been rebound while this
			// task waited in the queue.
			if (isImageViewReused(holder)) {
				return;
			}

			if (bitmap != null) {
				
				if(useBackground){
					holder.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				}else{
					holder.imageView.setImageBitmap(bitmap);
				}
			}
		}

	}

	// True when the view is no longer bound to the URL of this request
	boolean isImageViewReused(ImageTag holder) {
		String url = imageViewUrls.get(holder.imageView);
		return url == null || !url.equals(holder.url);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; the streams are left open for the caller to
	 * close.
	 */
	static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];

		while (true) {
			int length = is.read(buffer, 0, buffer.length);
			if (length == -1) {
				break;
			}

			os.write(buffer, 0, length);
		}
	}
	
	public void setReqHeight(int reqHeight) {
		this.reqHeight = reqHeight;
	}

	public void setReqWidth(int reqWidth) {
		this.reqWidth = reqWidth;
	}

	private class ImageTag {

		public String url;
		public ImageView imageView;

		public ImageTag(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

	}

}
