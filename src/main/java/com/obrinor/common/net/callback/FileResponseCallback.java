/*
 * Streams an HTTP response body into a file and reports progress through the handler from
 * HttpClient2. parseResponse calls downloadFile, which calls saveToFile. saveToFile fills in a
 * default directory and file name when they are empty, deletes any existing file of that name, and
 * copies the body in 2048-byte chunks. While copying it posts a DownloadProgressRunnable about
 * every 200 ms at most. Both streams are closed in finally, and the file that was written is
 * returned.
 */
package com.obrinor.common.net.callback;

import android.os.Environment;
import android.text.TextUtils;

import okhttp3.Response;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.util.FileNameGenerator;
import com.obrinor.common.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileResponseCallback extends ResponseCallback<File> {
    /**
     * Appended to the external storage root when no save directory was given.
     */
    public static final String DOWNLOAD_DIR = File.separator + "download" + File.separator;

    @Override
    public File parseResponse(Response response) throws Exception {
        return downloadFile(response);
    }

    private String saveDir;
    private String fileName;

    public FileResponseCallback(String saveDir, String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    public File downloadFile(Response response) throws Exception {
        return saveToFile(response);
    }

    private File saveToFile(Response response) throws IOException {
        if (TextUtils.isEmpty(saveDir)) {
            // The defaults are written back into the fields, so later calls reuse this directory
            // and name.
            saveDir = Environment.getExternalStorageDirectory() + DOWNLOAD_DIR;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = FileNameGenerator.generate(response, response.request().url().toString());
        }

        File dir = new File(saveDir);
        // create parent directory
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }

        InputStream inputStream = null;
        byte[] buffer = new byte[2048];
        FileOutputStream fos = null;
        long total = 0;
        try {
            inputStream = response.body().byteStream();
            // contentLength is -1 when the length is unknown, so sum never equals total and the
            // final chunk is reported only if 200 ms have passed.
            total = response.body().contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            long timeRecord = 0;
            long lastSend = 0;
            long startTime = System.currentTimeMillis();
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                sum += len;
                fos.write(buffer, 0, len);
                long now = System.currentTimeMillis();
                // timeRecord starts at 0, so the first chunk is always reported; after that a
                // chunk is skipped unless 200 ms have passed or the whole length has arrived.
                if (now - timeRecord < 200 && sum != total) {
                    continue;
                }
                // Speed is the bytes since the last report divided by whole elapsed seconds, at
                // least 1; for example, 6000 bytes after 300 ms gives 0 seconds, raised to 1, so
                // 6000 bytes/s.
                long seconds = (now - (timeRecord == 0 ? startTime : timeRecord)) / 1000;
                if (seconds == 0) {
                    seconds = 1;
                }
                // The callback is posted to the handler, so onDownloadProgress runs on the
                // handler's thread and not on the reading thread.
                HttpClient2.getInstance().getHandler().post(new DownloadProgressRunnable(this, sum, total, (sum - lastSend) / seconds));
                timeRecord = System.currentTimeMillis();
                lastSend = sum;
            }
            fos.flush();
        } finally {
            // Both streams are closed even when the copy throws; a failure on close is logged and
            // not rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.logError(e.getMessage());
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logError(e.getMessage());
                }
            }
        }

        return file;
    }

}
