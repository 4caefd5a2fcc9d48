/*
 * Lets the user crop an image given by a content URI. readIntent reads the URI, the save path
 * (default temp.jpg in the image cache), the shape and the ratio. While imageLoaded is false,
 * onStart shows a loading dialog and posts an ImageCropRunnable 500 ms later. showImage copies the
 * URI's bytes into savePath, fixes EXIF rotation in place, decodes a downsampled bitmap and gives
 * it to ClipView as a circle or rectangle. Finish writes ClipView's bitmap over the same savePath
 * as JPEG and returns the path with RESULT_OK. Cancelling returns code 153.
 */
package com.obrinor.common.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.ImageUtils;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.widget.ClipView;
import com.obrinor.gps.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 10 * 1024 * 1024 = 10,485,760; free storage is compared with this before saving, but only
     * when checkSdStatus is set.
     */
    public final int maxFileSize = 10 * 1024 * 1024;// not big than 10M
    private ClipView clipView;
    private ImageView originImage, clipPuppetImage;
    private Handler handler;
    private Runnable cropRunnable;
    private TextView finishButton;
    private View titleLeft;
    private TextView titleText;
    private ProgressDialog loadingDialog = null;

    private Bitmap originalBitmap = null;
    private Uri imageUri = null;

    private String savePath = null;
    boolean isCircle = false;
    /**
     * A ratio of 1 gives a square rectangle crop when the caller passes no ratio.
     */
    float widthHeightRatio = 1;

    /**
     * Set true after success and after failure alike, so onStart never starts a second load.
     */
    private boolean imageLoaded = false;
    private boolean checkSdStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        imageUri = intent.getParcelableExtra("img_uri");
        savePath = intent.getStringExtra("img_save_path");
        checkSdStatus = intent.getBooleanExtra("check_sd_status", false);
        if (TextUtils.isEmpty(savePath)) {
            savePath = StorageUtils.getImageCachePath() + "temp.jpg";
        }

        // The empty file is made ahead of time; a failure is only printed, and the later copy
        // opens the path again anyway.
        File file = new File(savePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        isCircle = intent.getBooleanExtra("is_circle", false);
        widthHeightRatio = intent.getFloatExtra("width_height_ratio", 1);

        // Created on the main thread in onCreate, so posted runnables run on the UI thread.
        handler = new Handler();
    }

    private void initViews() {
        setContentView(R.layout.image_crop);
        titleText = (TextView) findViewById(R.id.cancel_back);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("view_title");
            if (title != null) {
                titleText.setText(title);
            }
        }
        finishButton = (TextView) findViewById(R.id.finish_crop);
        finishButton.setOnClickListener(this);
        titleLeft = findViewById(R.id.title_leftrl);
        titleLeft.setOnClickListener(this);

        clipView = (ClipView) findViewById(R.id.clipView);
        originImage = (ImageView) findViewById(R.id.originImage);
        clipPuppetImage = (ImageView) findViewById(R.id.clipPuppetImg);
        originImage.setDrawingCacheEnabled(true);
        // Opaque black background for the drawing cache of the source image view.
        originImage.setDrawingCacheBackgroundColor(0xff000000);
        originImage.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    protected void onStart() {
        if (!imageLoaded) startCrop();
        super.onStart();
    }

    public void startCrop() {
        showLoading();
        cropRunnable = new ImageCropRunnable(this);
        // The 500 ms delay lets the loading dialog appear before the copy and decode work begins.
        handler.postDelayed(cropRunnable, 500);
    }

    public void saveImageFromUri(Uri uri) {
        // Both streams are closed by try-with-resources, including when the copy throws. Errors
        // are only printed, which leaves savePath empty or partial; the decode then returns null
        // and showImage takes its failure path.
        try (FileOutputStream outStream = new FileOutputStream(savePath);
             InputStream instream = this.getContentResolver().openInputStream(uri)) {
            // The whole source is held in memory at once before it is written.
            byte[] data = readStream(instream);
            BufferedOutputStream bos = new BufferedOutputStream(outStream);
            bos.write(data);
            bos.flush();
            bos.close();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ratio and isCircle come in as parameters, and isCircle hides the field of the same name.
     */
    public void showImage(float ratio, boolean isCircle) {
        saveImageFromUri(imageUri);
        int degree = ImageUtils.getExifRotation(savePath);
        // The file is rewritten upright in place, so the bounds read and the decode below see the
        // turned dimensions.
        if (degree != 0) ImageUtils.compressRotatedImage(savePath, savePath, degree);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savePath, options);
        originalBitmap = decodeSampledBitmap(savePath, 1500, options);

        if (originalBitmap != null) {
            if (isCircle) {
                clipView.setup(ClipView.CropShape.CIRCLE, originImage, clipPuppetImage);
            } else {
                // The ratio is set before setup, so the rectangle is laid out with it.
                clipView.setRectRatio(ratio);
                clipView.setup(ClipView.CropShape.RECTANGLE, originImage, clipPuppetImage);
            }
            clipView.setOriginImage(originalBitmap);

            dismissLoading();
            imageLoaded = true;
        } else {
            dismissLoading();
            Toast.makeText(ImageCropActivity.this, "无效的选择或没有SD卡权限！", Toast.LENGTH_SHORT).show();
            cancelCrop();
            imageLoaded = true;
        }
    }

    @Override
    public void onBackPressed() {
        cancelCrop();
        super.onBackPressed();
    }

    public void cancelCrop() {
        // 153 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell this
        // cancel path apart.
        setResult(153);
        finish();
    }

    @Override
    public void onDestroy() {
        cropRunnable = null;
        if (originImage != null) {
            originImage.setDrawingCacheEnabled(false);
            originImage.destroyDrawingCache();
        }
        // The isRecycled check keeps a bitmap that is already recycled from being recycled twice.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        originImage = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == titleLeft) {
            cancelCrop();
        } else if (v == finishButton) {
            if (checkSdStatus) {
                if (!StorageUtils.isExternalStorageMounted()) {
                    Toast.makeText(ImageCropActivity.this, "SD卡不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This check runs only after the mount check above has passed.
                if (StorageUtils.getAvailableStorageSize() < maxFileSize) {
                    Toast.makeText(ImageCropActivity.this, "存储空间不够，请检查SD卡", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // A null crop result counts as a failure: the error is shown and the activity returns
            // 153.
            Bitmap bitmap = clipView.getBitmap();
            if (bitmap == null) {
                Toast.makeText(ImageCropActivity.this, "裁切器出现错误，请重试", Toast.LENGTH_LONG).show();
                cancelCrop();
                return;
            }

            OutputStream outputStream = null;
            try {
                File file = new File(savePath);
                if (!file.exists())
                    file.createNewFile();
                outputStream = new BufferedOutputStream(new FileOutputStream(savePath));
                // RESULT_OK and the path are set only when compress succeeds. On failure or an
                // IOException the activity still finishes, with the default RESULT_CANCELED unless
                // a result was set earlier.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    Intent intent = new Intent();
                    intent.putExtra("path", savePath);
                    setResult(RESULT_OK, intent);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The nested finally closes the stream even when flush throws.
                try {
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The cropped bitmap is not needed after writing, so its memory is released here.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            finish();
        }
    }

    private void showLoading() {
        loadingDialog = DialogUtils.createProgressDialog(ImageCropActivity.this, getResources().getString(R.string.data_loading), null);
        // The dialog is created in any orientation but shown only in portrait; dismissLoading
        // dismisses it either way.
        boolean isPortait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        if (isPortait) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads 1 KiB chunks until read returns -1, then closes both streams.
     */
    private byte[] readStream(InputStream instream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = instream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        baos.close();
        instream.close();
        return data;
    }

    /**
     * The sample size is a power of two, rounded to the nearest exponent. Example: a 4000x3000
     * image with maxValue 1500 gives log(1500/4000)/log(0.5) ≈ 1.415, which rounds to 1, so
     * inSampleSize is 2 and the result is 2000x1500, still larger than maxValue. The bitmap is
     * decoded from savePath.
     */
    private Bitmap decodeSampledBitmap(final String imagePath, final int maxValue, BitmapFactory.Options tmpOptions) {
        Bitmap resultBitmap;
        try {
            BitmapFactory.Options options = tmpOptions;
            if (options == null) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Fallback bounds read when the caller passes no options.
                BitmapFactory.decodeFile(savePath, options);
            }
            int inSampleSize = 1;
            // If neither side is over maxValue, the image is decoded at full size with
            // inSampleSize 1.
            if (options.outHeight > maxValue || options.outWidth > maxValue) {
                final int heightRatio = (int) Math.round(Math.log(maxValue / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5D));
                inSampleSize = (int) Math.pow(2, heightRatio);
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = inSampleSize;
            resultBitmap = BitmapFactory.decodeFile(savePath, decodeOptions);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultBitmap;
    }

}
