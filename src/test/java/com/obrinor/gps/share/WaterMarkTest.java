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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A photo with the workout's data as a watermark, saved to DCIM, then the share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        record.setDistance(10230f);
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

    @Test
    public void dataModeSavesPhotoWithWatermark() throws Exception {
        TestSupport.signIn("painter@mail.example", "secret1");
        RecordPictureEditActivity editor = editor();
        editor.onEvent(3, photo(), 3, 1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("state " + Environment.getExternalStorageState() + " free " + Environment.getExternalStorageDirectory().getUsableSpace() + " holder " + editor.findViewById(R.id.image_holder).getWidth() + "x" + editor.findViewById(R.id.image_holder).getHeight());
        editor.findViewById(R.id.save_and_share).performClick();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " files " + java.util.Arrays.toString(saved()));
        TestSupport.waitFor(() -> saved().length == 1);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        System.out.println("saved " + saved()[0] + " " + saved()[0].length());
    }
}
