package com.obrinor.common.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StorageUtils {
    private static final String TAG = StorageUtils.class.getSimpleName();

    /**
     * A read-only mount does not equal MEDIA_MOUNTED, so it counts as unmounted here.
     */
    public static boolean isExternalStorageMounted() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * return external root dir
     */
    public static String getExternalStoragePath() {
        File dir = null;
        if (isExternalStorageMounted()) {
            dir = Environment.getExternalStorageDirectory();
        }
        return dir != null ? dir.getAbsolutePath() : null;
    }

    /**
     * return image cache dir
     */
    public static String getImageCachePath() {
        // Like the other getters below, this creates the directory on first use as a side effect.
        return getOrCreateDir("/Obrinor/.image/", false);
    }

    public static String getAvatarCachePath() {
        return getOrCreateDir("/Obrinor/.image/", false)
                + "/avatarCache.jpg";
    }

    public static String getWatermarkPath(){
        return getOrCreateDir("/Obrinor/.image/watermark/",false);
    }

    public static String getTempImagePath() {
        return getOrCreateDir("/Obrinor/.image/tmp/", false);
    }

    public static String getAudioPath() {
        return getOrCreateDir("/Obrinor/.audio/", false);
    }

    public static String getLogPath() {
        return getOrCreateDir("/Obrinor/log/", false);
    }

    /**
     * The shared, mutable last camera URI. Each successful create overwrites it, and a failed
     * create leaves the previous value.
     */
    public static Uri tempImageUri = null;

    public static String getTempImageUriString() {
        return tempImageUri == null ? null : tempImageUri.toString();
    }

    public static Uri createTempImageUri() {
        Uri result = null;
        String filePath = getImageCachePath();
        StringBuilder uriString = new StringBuilder();
        uriString.append("file://");

        // getOrCreateDir gives null with no storage and "" when mkdirs fails. Either case leaves
        // result null. The directory ends in "/", so the name is appended directly:
        // "<root>/Obrinor/.image/temp.jpg".
        if (filePath != null && !filePath.equals("")) {
            result = Uri.parse(uriString.append(filePath)
                    .append("temp.jpg").toString());
            tempImageUri = result;
        }
        return result;
    }

    /**
     * 拍照时的图片的存储
     */
    public static Uri createTempImageUriWithTime() {
        // The name follows "temp_yyyyMMddHHmmss.jpg", so two calls within the same second produce
        // the same URI.
        Uri result = null;
        String cacheFilePath = getTempImagePath();
        StringBuilder uriString = new StringBuilder();
        uriString.append("file://");
        if (cacheFilePath != null && !cacheFilePath.equals("")) {
            result = Uri.parse(uriString
                    .append(cacheFilePath)
                    .append("temp_")
                    .append(DateUtil
                            .formatNow("yyyyMMddHHmmss"))
                    .append(".jpg").toString());
            tempImageUri = result;
        }
        return result;
    }

    public static boolean clearTempImages() {
        // Removes the tmp directory itself along with its contents. The next getTempImagePath call
        // recreates it.
        return deletePath("/Obrinor/.image/tmp/", false);
    }

    /**
     * get or create dir
     *
     * @param useRoot if true, paths follow a absolute path, otherwise externalStorage path will
     *                appended on the head of paths
     * @param paths   The paths add after the root, such as add "/image" to "/Obrinor"
     */
    public static String getOrCreateDir(String paths, boolean useRoot) {
        // The result is exactly the root plus paths. For example, "/Obrinor/log/" becomes
        // "<storage>/Obrinor/log/", so any trailing slash comes from the caller.
        StringBuilder sb = new StringBuilder();
        if (useRoot == false) {
            String sdcardPath = getExternalStoragePath();
            if (sdcardPath == null) {
                LogUtils.logDebug(TAG,
                        "sdcard is not existed, return null dir!");
                return null;
            } else {
                sb.append(sdcardPath);
            }
        }
        String dir = sb.append(paths).toString();
        File dirFile = new File(dir);
        // An existing path is returned as is; only a failed mkdirs turns the result into "".
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs())
                dir = "";
        }
        return dir;
    }

    /**
     * delete file
     *
     * @param useRoot if true, path follows a absolute path, otherwise externalStorage path will
     *                appended on the head of path
     * @param path    The path add after the root, such as add "/image" to "/Obrinor"
     */
    public static boolean deletePath(String path, boolean useRoot) {
        StringBuilder sb = new StringBuilder();
        if (useRoot == false) {
            String sdcardPath = getExternalStoragePath();
            // Without mounted storage the method reports failure. A path that does not exist still
            // returns true, because there is nothing to delete.
            if (sdcardPath == null) {
                LogUtils.log(TAG, "sdcard is not existed, return null dir!");
                return false;
            } else {
                sb.append(sdcardPath);
            }
        }
        String dir = sb.append(path).toString();
        File dirFile = new File(dir);
        if (dirFile.exists()) {
            if (dirFile.isFile()) {
                return dirFile.delete();
            } else if (dirFile.isDirectory()) {
                return deleteRecursively(dirFile);
            }
        } else {
            LogUtils.log(TAG, "file is not existed, do not delete!");
        }
        return true;
    }

    /**
     * Children's results are ignored. A leftover child makes the final directory delete fail, so
     * the return value still shows an incomplete removal.
     */
    public static boolean deleteRecursively(File f) {
        if (f.isFile()) {
            return f.delete();
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles returns null on an I/O error, and then the directory is deleted directly,
            // which succeeds only if it is empty.
            if (files == null || files.length == 0)
                return f.delete();
            else {
                for (File child : files) {
                    deleteRecursively(child);
                }
                return f.delete();
            }
        }
        return true;
    }

    public static Bitmap loadCachedBitmap(String url) {
        // The url must not be null. The name is the text after the last "/". A non-JPEG name
        // longer than 15 characters is cut to 15, then ".jpg" is added. For example,
        // "abcdefghijklmnopqrs.png" becomes "abcdefghijklmno.jpg", so tails that share their first
        // 15 characters map to the same file.
        String cacheFileName = url.substring(url.lastIndexOf("/") + 1);
        if (cacheFileName != null) {
            if (cacheFileName.length() > 15) {
                if (!cacheFileName.endsWith("jpg")
                        && !cacheFileName.endsWith("jpeg")) {
                    cacheFileName = cacheFileName.substring(0, 15);
                }
            }
            if (!cacheFileName.endsWith("jpg")
                    && !cacheFileName.endsWith("jpeg")) {
                cacheFileName += ".jpg";
            }
        }

        Bitmap bitmap = null;
        String cacheDir = getImageCachePath();
        String cacheFilePath = cacheDir + "/" + cacheFileName;
        File cacheFile = new File(cacheFilePath);
        if (cacheFile.exists()) {
            // entries older than a week count as expired
            if (cacheFile.lastModified() < System.currentTimeMillis()
                    - (7 * 24 * 3600 * 1000))
                return null;
        } else {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(cacheFile);
            // decodeStream returns null for data it cannot decode, so a corrupt cache file reads
            // as a miss.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static void saveBitmapToCache(Bitmap bitmap, String url) {
        if (bitmap != null) {
            RandomAccessFile fOut = null;
            String cacheDir = getImageCachePath();
            // Uses the same naming rules as loadCachedBitmap, so the two agree on the file name.
            String cacheFileName = url.substring(url.lastIndexOf("/") + 1);
            if (cacheFileName != null) {
                if (cacheFileName.length() > 15) {
                    if (!cacheFileName.endsWith("jpg")
                            && !cacheFileName.endsWith("jpeg")) {
                        cacheFileName = cacheFileName.substring(0, 15);
                    }
                }
                if (!cacheFileName.endsWith("jpg")
                        && !cacheFileName.endsWith("jpeg")) {
                    cacheFileName += ".jpg";
                }
            }
            if (cacheDir != null) {
                String cacheFileNamePath;
                if (cacheDir.endsWith("/"))
                    cacheFileNamePath = cacheDir + cacheFileName + "/";
                else
                    cacheFileNamePath = cacheDir + "/" + cacheFileName + "/";

                File cacheFile = new File(cacheFileNamePath);
                // An existing file is deleted first because "rw" mode does not truncate. Without
                // this, a shorter image would leave stale bytes from the old one at the end.
                if (cacheFile.exists())
                    cacheFile.delete();
                try {
                    if (cacheFile.createNewFile()) {
                        cacheFile.setWritable(true);
                        cacheFile.setReadable(true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the file cannot be created, nothing is written and the bitmap is not
                    // cached.
                    return;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The JPEG is encoded fully in memory and then written in one call.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imageInByte = baos.toByteArray();
                try {
                    fOut = new RandomAccessFile(cacheFile, "rw");
                    fOut.write(imageInByte);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        baos.close();
                        if (fOut != null)
                            fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @TargetApi(12)
    protected static int getBitmapByteSize(Bitmap bitmap) {
        // Pre HC-MR1
        if (Build.VERSION.SDK_INT < 12) {
            // The byte count is computed by hand. For example, rowBytes of 400 and a height of 50
            // give 20,000 bytes.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        // HC-MR1
        return bitmap.getByteCount();
    }

    /**
     * get current available size of external storage
     */
    public static long getAvailableStorageSize() {
        // Returns usable bytes on the external storage directory without first checking that
        // storage is mounted.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
