package com.obrinor.gps.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.RecordPictureEditActivity;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obrinor.gps.view.ShareDialog3;
import com.obrinor.gps.view.custome.LogoWaterMark;
import com.obrinor.gps.view.custome.WaterMarkView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A photo with the workout's data as a watermark, saved to DCIM, then the share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MediaScannerShadow.class)
public class WaterMarkTest {

    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    private static RecordPictureEditActivity editor() {
        RecordDetailModel record = new RecordDetailModel();
        record.setStartTime(1700000000000L);
        record.setDistance(10250f);
        record.setSportTime(3300);
        record.setCalories(650);
        record.setServiceid(88);
        record.setStatus(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordPictureEditActivity.class)
                .putExtra("record_model", record);
        return Robolectric.buildActivity(RecordPictureEditActivity.class, intent).setup().get();
    }

    private static File[] saved() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        return files == null ? new File[0] : files;
    }

    private static WaterMarkView lastMark;

    /** Opens the editor of the mode on the picture as TakePictureFragment does, saves, and returns the JPEG. */
    private static Bitmap saveInMode(int mode, String picture, int filter) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        RecordPictureEditActivity editor = editor();
        editor.onEvent(mode, picture, mode, 1);
        shadowOf(Looper.getMainLooper()).idle();
        if (filter > 0) {
            GridView grid = editor.findViewById(R.id.effect_grid);
            grid.performItemClick(grid.getAdapter().getView(filter, null, grid), filter, filter);
        }
        editor.findViewById(R.id.save_and_share).performClick();
        TestSupport.waitFor(() -> saved().length == 1 && ShadowDialog.getLatestDialog() instanceof ShareDialog3);
        WaterMarkView mark = null;
        ViewGroup holder = editor.findViewById(R.id.image_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof WaterMarkView) {
                mark = (WaterMarkView) holder.getChildAt(i);
            }
        }
        lastMark = mark;
        return BitmapFactory.decodeFile(saved()[0].getPath());
    }

    private static int bluePixels(Bitmap bitmap) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                int c = bitmap.getPixel(x, y);
                n += Color.blue(c) > 150 && Color.red(c) < 90 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void dataModeSavesPhotoWithWorkoutWatermark() throws Exception {
        Bitmap jpeg = saveInMode(3, photo(), 0);
        assertEquals("10.25", lastMark.getDistanceString());
        int total = (jpeg.getWidth() / 4) * (jpeg.getHeight() / 4);
        int blue = bluePixels(jpeg);
        assertTrue("photo under the watermark: " + blue + "/" + total, blue > total / 2 && blue < total);
    }

    @Test
    public void watermarkModeSavesPhotoWithItsLogoMark() throws Exception {
        Bitmap jpeg = saveInMode(1, photo(), 0);
        assertTrue(lastMark instanceof LogoWaterMark);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, jpeg.getWidth());
    }

    @Test
    public void blackAndWhiteFilterGreysTheSavedPhoto() throws Exception {
        assertEquals(0, bluePixels(saveInMode(3, photo(), 12)));
    }

    @Test
    public void missingPictureSavesTheWatermarkAlone() throws Exception {
        assertEquals(0, bluePixels(saveInMode(3, "/sdcard/DCIM/gone.jpg", 0)));
    }
}
