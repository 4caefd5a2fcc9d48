/*
 * Bitmap helpers: a circular crop, reading the EXIF orientation as degrees, and re-encoding a
 * photo as a downsampled, rotated JPEG. getExifRotation returns the degree value that
 * compressRotatedImage accepts, so the two can be chained for a camera photo. Both
 * bitmap-producing paths recycle their intermediate bitmaps, and toCircleBitmap also recycles its
 * input.
 */
package com.obrinor.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.FileOutputStream;

public class ImageUtils {
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // Under SRC_IN only this colour's opaque alpha matters, because the photo's pixels replace
        // its RGB.
        final int color = 0xff424242;
        Bitmap output = null;
        if (bitmap == null) {
            return null;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;

            // Portrait or square images keep the top square. For example, 200x300 takes src
            // (0,0,200,200) and yields 200x200.
            if (width <= height) {
                left = 0;
                top = 0;
                right = width;
                bottom = width;

                height = width;

                dst_left = 0;
                dst_top = 0;
                dst_right = width;
                dst_bottom = width;
            } else {
                // Landscape images keep the centred square. For example, 300x200 gives left=50 and
                // right=250, so src is (50,0,250,200) and the output is 200x200.
                left = (width - height) / 2;
                top = 0;
                right = width - left;
                bottom = height;

                width = height;

                dst_left = 0;
                dst_top = 0;
                dst_right = height;
                dst_bottom = height;
            }

            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect src = new Rect((int) left, (int) top, (int) right,
                    (int) bottom);
            final Rect dst = new Rect((int) dst_left, (int) dst_top,
                    (int) dst_right, (int) dst_bottom);
            final RectF rectF = new RectF(dst);

            // The radius is half the square side, so the rounded rect becomes a full circle.
            // Integer division makes a 201 side give a radius of 100.
            final float roundPx = width / 2;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN draws the photo only where the circle already has alpha, which leaves the
            // corners transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, dst, paint);

            // The caller's bitmap is recycled here, so it must not be drawn or reused after this
            // call.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        return output;
    }

    /**
     * Returns 0 when the file is missing, when reading EXIF throws, or when the orientation is
     * normal, undefined or a flip. Only the three pure rotations map to 90, 180 or 270.
     */
    public static int getExifRotation(String path) {
        int exifRotation = 0;
        if (SystemUtils.fileExists(path)) {
            try {
                ExifInterface exif = new ExifInterface(path);

                // We only recognize a subset of orientation tag values
                if (exif != null) {
                    switch (exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED)) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            exifRotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            exifRotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            exifRotation = 270;
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exifRotation;
    }

    /**
     * Reads the image at milestone, rotates it by degree, and writes it to milecopy as a
     * quality-100 JPEG. Every failure is swallowed, so the caller gets no signal and milecopy may
     * be missing.
     */
    public static void compressRotatedImage(String milestone, String milecopy, int degree) {
        Matrix matrix = null;
        Bitmap bitmap = null;
        Bitmap resizeBitmap = null;

        try {
            matrix = new Matrix();
            matrix.postRotate(degree);

            BitmapFactory.Options minOptions = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            minOptions.inJustDecodeBounds = true;
            minOptions.inDither = false;
            minOptions.inPreferredConfig = null;
            minOptions.inPurgeable = true;
            minOptions.inInputShareable = true;
            BitmapFactory.decodeFile(milestone, minOptions);

            // Both sides must be below a threshold to use its sample size. For example, 3000x2000
            // fails the 2800 test on width but passes 3800, so it uses 3. At 4800 or above it uses
            // 5.
            if (minOptions.outHeight < 4800 && minOptions.outWidth < 4800) {
                if (minOptions.outHeight < 3800 && minOptions.outWidth < 3800) {
                    if (minOptions.outHeight < 2800 && minOptions.outWidth < 2800) {
                        if (minOptions.outHeight < 1600
                                && minOptions.outWidth < 1600) {
                            minOptions.inSampleSize = 1;
                        } else {
                            minOptions.inSampleSize = 2;
                        }
                    } else {
                        minOptions.inSampleSize = 3;
                    }
                } else {
                    minOptions.inSampleSize = 4;
                }
            } else {
                minOptions.inSampleSize = 5;
            }

            // Bounds-only mode must be switched off, or the second decode would again return no
            // bitmap.
            minOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(milestone, minOptions);
            // The rotation is applied here with filtering on. The result is a separate bitmap, so
            // the decoded original is recycled below.
            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }

            FileOutputStream stream = new FileOutputStream(milecopy);
            try {
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the rotated bitmap is always released once it
            // exists.
            if (resizeBitmap != null && !resizeBitmap.isRecycled()) {
                resizeBitmap.recycle();
                resizeBitmap = null;
            }
        }
    }
}
