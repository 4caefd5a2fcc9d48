/*
 * Downloads a watermark's normal and thumbnail images to files named by its id under the watermark
 * directory, using a five-thread pool per loader. Each load runs one task that fetches both
 * images, records the saved local paths on the mark, then posts a UI-thread step. That step calls
 * the listener's applyWaterMark when both files are present, or clearWaterMark otherwise. The
 * constructor's context must be an Activity, since results are posted through it.
 */
package com.obrinor.gps.view.loader;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.obrinor.common.utils.StorageUtils;
import com.obrinor.gps.model.WaterMarkModel;
import com.obrinor.gps.task.WaterMarkListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WaterMarkLoader {

    private Context context;
    private ExecutorService executor;
    private WaterMarkListener listener;

    public WaterMarkLoader(Context context, WaterMarkListener listener) {
        this.context = context;
        executor = Executors.newFixedThreadPool(5);
        this.listener = listener;
    }

    public void load(WaterMarkModel.WaterMark mark, Button button, ImageView imageView) {
        executor.submit(new DownloadTask(mark, button, imageView));
    }

    class DownloadTask implements Runnable {

        private WaterMarkModel.WaterMark mark;
        private Button button;
        private ImageView imageView;

        public DownloadTask(WaterMarkModel.WaterMark mark, Button button, ImageView imageView) {
            this.mark = mark;
            this.button = button;
            this.imageView = imageView;
        }

        @Override
        public void run() {

            String large = mark.getUrlNormal();
            String thumb = mark.getUrlThumb();
            // Names combine prefix and id, e.g. id 7 gives normal7.jpg and thumb7.jpg, appended to
            // the watermark path as given.
            String largeCache = StorageUtils.getWatermarkPath()+"normal"+mark.getId()+".jpg";
            String thumbCache = StorageUtils.getWatermarkPath()+"thumb"+mark.getId()+".jpg";

            // Both downloads run in turn on this worker thread, each independent of the other's
            // result.
            boolean largeSaved = downloadIfMissing(large, largeCache);
            boolean thumbSaved = downloadIfMissing(thumb, thumbCache);
            // Paths are set before posting so the listener reads them on the UI thread; a single
            // saved image still gets its path even though clear is then called.
            if(largeSaved){
                mark.setLocalPathNormal(largeCache);
            }
            if(thumbSaved){
                mark.setLocalPathThumb(thumbCache);
            }
            Activity act = (Activity)context;
            act.runOnUiThread((largeSaved && thumbSaved)?new ShowTask(true,mark,button,imageView):new ShowTask(false,mark,button,imageView));
        }
    }

    private boolean downloadIfMissing(String url, String path) {
        HttpURLConnection conn = null;

        try {
            File dFile = new File(path);
            // An existing file counts as success with no network access, so a saved image is not
            // fetched again while it stays on disk.
            if(dFile.exists()){
                return true;
            }else if(url!= null && url.length()!=0){
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                int responseCode = conn.getResponseCode();
                // Any status other than 200 returns false, and finally still closes the
                // connection.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return false;
                }

                // A download that fails partway leaves no file behind to count as success later.
                try (InputStream is = conn.getInputStream();
                        OutputStream os = new FileOutputStream(path)) {
                    // Uses ImageLoader's chunked copy, and the try block closes both streams.
                    ImageLoader.copyStream(is, os);
                } catch (IOException e) {
                    dFile.delete();
                    throw e;
                }
                return true;
            }else{
                dFile.delete();
                return false;
            }
        } catch (Exception e) {
            // Any other failure is printed and reported as not saved.
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    class ShowTask implements Runnable{

        private boolean success;
        private WaterMarkModel.WaterMark mark;
        private Button button;
        private ImageView imageView;

        public ShowTask(boolean success, WaterMarkModel.WaterMark mark, Button button, ImageView imageView) {
            this.success = success;
            this.button = button;
            this.imageView = imageView;
            this.mark = mark;
        }

        @Override
        public void run() {
            if(success){
                listener.applyWaterMark(button,imageView,mark);
            }else{
                listener.clearWaterMark(button,imageView,mark);
            }
        }
    }

}
