/*
 * Drives RecordPictureEditActivity under Robolectric with native graphics. Each test builds the
 * editor for a workout record and gives it a picture, either through onEvent, the camera shutter
 * or an album pick. It then picks watermarks or filters from the effect strip and saves. The JPEG
 * written to the public DCIM folder and the WaterMarkView left on the image holder are then
 * inspected. Screens the editor starts for a result are built from their intents with follow, and
 * their results are handed back with back. The static fields screen and lastMark are overwritten
 * by each editor build and each save, so a test reads them only after making its own.
 */
package com.obrinor.gps.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.obrinor.common.ui.ImageCropActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.view.RecordPictureEditActivity;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obrinor.gps.view.ManageWaterMarkActivity;
import com.obrinor.gps.view.MarathonRaceActivity;
import com.obrinor.gps.view.MoodEditActivity;
import com.obrinor.gps.view.NewsTitleEditActivity;
import com.obrinor.gps.view.PhotoShareDialog;
import com.obrinor.gps.view.camera.CameraController;
import com.obrinor.gps.view.custome.CountDownWatermark;
import com.obrinor.gps.view.custome.DistanceDateWaterMark;
import com.obrinor.gps.view.custome.FileWaterMark;
import com.obrinor.gps.view.custome.MoodWaterMark;
import com.obrinor.gps.view.custome.RouteWatermark;
import com.obrinor.stubserver.RaceEndpoints;
import com.obrinor.stubserver.ShareEndpoints;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.shadows.ShadowToast;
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
@Config(shadows = {MediaScannerShadow.class, CameraShadow.class})
public class WaterMarkTest {

    // Writes a 400x300 JPEG filled with rgb(40, 120, 200) to the app cache as photo.jpg and
    // returns its path. Each call overwrites the same file. Blue 200 over red 40 is exactly what
    // bluePixels counts, so the share of blue samples in a saved result shows how much of this
    // photo survived under the watermark.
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
        // The default record: 10250 metres, which the distance assertions expect as "10.25" (10250
        // / 1000), plus start time, sport time, calories, service id and status, all passed on to
        // the editor as one serialized extra.
        RecordDetailModel record = new RecordDetailModel();
        record.setStartTime(1700000000000L);
        record.setDistance(10250f);
        record.setSportTime(3300);
        record.setCalories(650);
        record.setServiceid(88);
        record.setStatus(1);
        return editor(record);
    }

    // Controller of the editor built most recently. Each editor(record) call replaces it, and
    // newsModeShootsOnlyInLandscape uses it to push a configuration change to the running
    // activity.
    private static org.robolectric.android.controller.ActivityController<RecordPictureEditActivity> screen;

    private static RecordPictureEditActivity editor(RecordDetailModel record) {
        // The record travels under the "record_model" extra. setup runs create, start, resume and
        // visible, so the editor's views can be found as soon as this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordPictureEditActivity.class)
                .putExtra("record_model", record);
        screen = Robolectric.buildActivity(RecordPictureEditActivity.class, intent).setup();
        return screen.get();
    }

    private static File[] saved() {
        // listFiles gives null when DCIM is absent or is not a directory. Mapping that to an empty
        // array keeps every length check and the saved()[0] read valid.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        return files == null ? new File[0] : files;
    }

    // Set only by save, after the share dialog has appeared, so it holds the mark that was on
    // screen when the file was written.
    private static WaterMarkView lastMark;

    /** Opens the editor of the mode on the picture as TakePictureFragment does. */
    private static RecordPictureEditActivity open(int mode, String picture) {
        // Mounted storage and one camera entry are put in place before the activity is created.
        // The mode goes into onEvent twice, with 1 as the last argument. Idling the main looper
        // runs the work onEvent posts, so the strip and image holder are ready for taps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        RecordPictureEditActivity editor = editor();
        editor.onEvent(mode, picture, mode, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps the item of the editor's strip (a watermark or a filter). */
    private static void tap(RecordPictureEditActivity editor, int item) {
        // performItemClick needs a row view, so the adapter builds a fresh one for the position,
        // which doubles as the id. Positions follow the adapter's order: the tests below take 3
        // for the distance-and-date mark, 4 for the route, 5 for the countdown, 6 for mood and 12
        // for the black-and-white filter.
        GridView grid = editor.findViewById(R.id.effect_grid);
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
    }

    /** Saves and returns the JPEG, keeping the watermark on top as lastMark. */
    private static Bitmap save(RecordPictureEditActivity editor) throws Exception {
        // The save runs asynchronously. waitFor polls until exactly one file sits in DCIM and the
        // latest dialog is the share dialog, so a second file left in DCIM would keep the
        // condition false.
        editor.findViewById(R.id.save_and_share).performClick();
        TestSupport.waitFor(() -> saved().length == 1 && ShadowDialog.getLatestDialog() instanceof PhotoShareDialog);
        // The mark is captured only after saving is done. The decoded file is saved()[0], the only
        // entry by the wait above.
        lastMark = mark(editor);
        return BitmapFactory.decodeFile(saved()[0].getPath());
    }

    private static WaterMarkView mark(RecordPictureEditActivity editor) {
        WaterMarkView mark = null;
        ViewGroup holder = editor.findViewById(R.id.image_holder);
        // Walks every child of the image holder and keeps the last WaterMarkView, so with several
        // marks the one drawn topmost wins. The result is null if the holder is missing or holds
        // no mark, and callers then fail their instanceof checks.
        for (int i = 0; holder != null && i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof WaterMarkView) {
                mark = (WaterMarkView) holder.getChildAt(i);
            }
        }
        return mark;
    }

    private static Bitmap saveInMode(int mode, String picture, int filter) throws Exception {
        RecordPictureEditActivity editor = open(mode, picture);
        // 0 means "no filter", so strip position 0 can never be tapped through this helper. Any
        // positive value taps that strip position before saving.
        if (filter > 0) {
            tap(editor, filter);
        }
        return save(editor);
    }

    /** The screen the editor started for a result, as Android starts it. */
    private static <T extends Activity> T follow(Activity from, Class<T> type, Intent[] request) {
        // Reads the intent the editor started for a result, which also removes it from the
        // shadow's queue, and checks that it targets the expected class. request[0] carries the
        // intent out, because back must deliver the result against that same request. The screen
        // is built from this intent so its extras arrive.
        request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, request[0]).setup().get();
    }

    /** Hands the finished screen's result back to the editor. */
    private static void back(Activity to, Intent request, Activity done) {
        // The screen must already have called finish, or its result is not final. receiveResult
        // hands the recorded code and data to the editor's onActivityResult, and idling lets any
        // work posted from there run before the caller asserts.
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] png(int color, int width, int height) {
        // Encodes a solid PNG of the given colour and size to bytes. It is used below for a
        // downloadable watermark's image (120x60) and thumbnail (30x15).
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static int bluePixels(Bitmap bitmap) {
        int n = 0;
        // Samples every fourth pixel in both directions and counts those with blue above 150 and
        // red below 90. The test photo passes, while white, grey, red or green pixels fail. A
        // 480x360 image, for example, gives 120 x 90 = 10800 samples.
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
        // Mode 3 with no filter tap. The record's 10250 metres must read "10.25" on the mark.
        Bitmap jpeg = saveInMode(3, photo(), 0);
        assertEquals("10.25", lastMark.getDistanceString());
        // total is the number of samples bluePixels can reach, using the same integer division by
        // 4. More than half blue shows the photo underneath, and fewer than all shows the
        // watermark covers part of it.
        int total = (jpeg.getWidth() / 4) * (jpeg.getHeight() / 4);
        int blue = bluePixels(jpeg);
        assertTrue("photo under the watermark: " + blue + "/" + total, blue > total / 2 && blue < total);
    }

    @Test
    public void watermarkModeSavesPhotoWithItsLogoMark() throws Exception {
        // Mode 1 starts on a LogoWaterMark. The saved image is scaled to the screen's width in
        // pixels, not the photo's 400.
        Bitmap jpeg = saveInMode(1, photo(), 0);
        assertTrue(lastMark instanceof LogoWaterMark);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, jpeg.getWidth());
    }

    @Test
    public void watermarkModeSavesTheDistanceMark() throws Exception {
        // Strip position 3 swaps the logo for the distance-and-date mark, which shows the same
        // distance string.
        saveInMode(1, photo(), 3);
        assertTrue(lastMark instanceof DistanceDateWaterMark);
        assertEquals("10.25", lastMark.getDistanceString());
    }

    @Test
    public void newsModeSavesTheTitledTemplateWithTheDistance() throws Exception {
        // Mode 2 is the news layout. Page 4 of its pager is the template whose views carry the
        // news_mode_five ids.
        RecordPictureEditActivity editor = open(2, photo());
        ((ViewPager) editor.findViewById(R.id.view_pager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // With no title typed yet, saving shows a tip dialog, recognised by its cancel button, and
        // writes no file.
        editor.findViewById(R.id.save_and_share).performClick();
        assertNotNull("no title yet: the tip", ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        assertEquals(0, saved().length);

        // Tapping the title opens the title editor for a result. The slash typed there must be
        // gone from the title shown on return, as the next assertions check.
        editor.findViewById(R.id.news_mode_five_title).performClick();
        Intent[] request = new Intent[1];
        NewsTitleEditActivity edit = follow(editor, NewsTitleEditActivity.class, request);
        ((EditText) edit.findViewById(R.id.title_et1)).setText("夜跑/十公里");
        edit.findViewById(R.id.edit_done).performClick();
        back(editor, request[0], edit);
        assertEquals("夜跑十公里", ((TextView) editor.findViewById(R.id.news_mode_five_title)).getText().toString());
        // The template shows the distance as "10.25" followed by "KM".
        assertEquals("10.25KM", ((TextView) editor.findViewById(R.id.news_mode_five_distance)).getText().toString());

        Bitmap jpeg = save(editor);
        // The news picture is saved at 4:3: the height is three quarters of the screen width. For
        // example, 480 wide gives 480 * 3 / 4 = 360 high.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        assertEquals(width * 3 / 4, jpeg.getHeight());
        assertTrue(bluePixels(jpeg) > 0);
    }

    @Test
    public void newsModeNamesTheCityWhereTheRunStarted() throws Exception {
        // The record is stored with a single track point. waitFor polls until the location label
        // holds the city name and is visible, since it is filled in asynchronously.
        RecordDetailModel record = runFromHangzhou(5000f);
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        RecordPictureEditActivity editor = editor(record);
        editor.onEvent(2, photo(), 2, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView place = editor.findViewById(R.id.news_mode_one_location);
        TestSupport.waitFor(() -> "杭州".equals(place.getText().toString()) && place.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void routeMarkOfAOnePointRunIsDrawn() throws Exception {
        // Distance 0 and one stored point is the edge case here. The route mark at strip position
        // 4 must still appear, and the saved picture must still keep photo blue.
        RecordDetailModel record = runFromHangzhou(0f);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        RecordPictureEditActivity editor = editor(record);
        editor.onEvent(1, photo(), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(editor, 4);
        TestSupport.waitFor(() -> mark(editor) instanceof RouteWatermark);
        assertTrue(bluePixels(save(editor)) > 0);
    }

    /** A stored run of {@code distance} metres whose one track point is in Hangzhou. */
    private static RecordDetailModel runFromHangzhou(float distance) {
        // The record is inserted first so that its new id can be set back on it. That id then keys
        // the track point. The point at latitude 30.26, longitude 120.131 is the one the city test
        // expects to resolve.
        android.content.Context app = RuntimeEnvironment.getApplication();
        RecordDetailModel record = new RecordDetailModel();
        record.setStartTime(1700000000L);
        record.setDistance(distance);
        record.setId(RecordDetailDao.insertRecord(app, record));
        RecordDetailPoint point = new RecordDetailPoint();
        point.setLatitude(30.2600);
        point.setLongitude(120.1310);
        RecordPointStore.insertPoint(app, record.getId(), point);
        return record;
    }

    /** The editor in front of a red scene, its camera previewing. */
    private static RecordPictureEditActivity camera() throws Exception {
        // A 640x480 red JPEG becomes the scene CameraShadow returns for a picture, so shot() can
        // check that the captured file is red.
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        scene.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        CameraShadow.scene = jpeg.toByteArray();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        // The app's folder, which its caches (StorageUtils) make before any picture is taken.
        new File(Environment.getExternalStorageDirectory(), "Obrinor").mkdirs();
        RecordPictureEditActivity editor = editor();
        // Waits until the camera controller reports a rotation other than -1, which is taken as
        // the sign that the preview is running before any shutter press.
        TestSupport.waitFor(() -> CameraController.getInstance().getRotation2() != -1);
        return editor;
    }

    private static Bitmap shot() {
        // Captured pictures land in the app folder with a tmp_ prefix. Exactly one must exist, and
        // its pixel at (10, 10) must stay strongly red to show the scene came through.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "Obrinor").listFiles((dir, name) -> name.startsWith("tmp_"));
        assertEquals(1, shots.length);
        Bitmap shot = BitmapFactory.decodeFile(shots[0].getPath());
        assertTrue(Color.red(shot.getPixel(10, 10)) > 200);
        return shot;
    }

    @Test
    public void cameraShotOpensTheWaterMarkEditorOnIt() throws Exception {
        RecordPictureEditActivity editor = camera();
        editor.findViewById(R.id.shutter).performClick();
        // After the shutter, the watermark-mode fragment appears. The shot is cropped square, so
        // its width equals its height.
        TestSupport.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("fragment_water_mark_mode") != null);
        Bitmap shot = shot();
        assertEquals(shot.getWidth(), shot.getHeight());
    }

    @Test
    public void newsModeShootsOnlyInLandscape() throws Exception {
        RecordPictureEditActivity editor = camera();
        // Modes are switched through a popup window. After picking news mode, a portrait shutter
        // press must not open the news fragment.
        editor.findViewById(R.id.mode_select).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mode_news).performClick();
        editor.findViewById(R.id.shutter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("portrait: no shot", editor.getSupportFragmentManager().findFragmentByTag("fragment_news_mode"));

        // Turning to landscape takes three steps: the qualifiers, the display's rotation set to 90
        // degrees, and a configuration change on the same controller. The identity check proves
        // the activity handled the change itself instead of being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(editor.getWindowManager().getDefaultDisplay()).setRotation(android.view.Surface.ROTATION_90);
        screen.configurationChange();
        assertTrue("turned, not made anew", screen.get() == editor);
        editor.findViewById(R.id.shutter).performClick();
        TestSupport.waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("fragment_news_mode") != null);
        Bitmap shot = shot();
        // A landscape news shot is 4:3. For example, 640 wide gives 640 * 3 / 4 = 480 high.
        assertEquals(shot.getWidth() * 3 / 4, shot.getHeight());
    }

    @Test
    public void downloadedWaterMarkFromTheManagerGoesOnThePhoto() throws Exception {
        TestSupport.signIn("painter@mail.example", "secret1");
        // Registers one downloadable watermark with a green 120x60 image and a 30x15 thumbnail.
        // Pure green fails the blue test and passes the green count below.
        ShareEndpoints.addWaterMark("城市徽章", 1, 0, png(Color.GREEN, 120, 60), png(Color.GREEN, 30, 15));
        RecordPictureEditActivity editor = open(1, photo());
        GridView strip = editor.findViewById(R.id.effect_grid);
        // builtIn is the strip's size before any download. Its last item opens the watermark
        // manager.
        int builtIn = strip.getAdapter().getCount();
        tap(editor, builtIn - 1);
        Intent[] request = new Intent[1];
        ManageWaterMarkActivity manage = follow(editor, ManageWaterMarkActivity.class, request);
        GridView grid = manage.findViewById(R.id.water_mark_grid_view);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_or_remove).performClick();
        // Advancing the clock 250 ms lets the add button's delayed work start before waiting for
        // the toast.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        TestSupport.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // A back press finishes the manager, so back can deliver its result to the editor.
        manage.onBackPressed();
        back(editor, request[0], manage);

        // The download grows the strip by one. Tapping builtIn - 1 again now applies the
        // downloaded image as a FileWaterMark, as asserted after the save.
        assertEquals(builtIn + 1, strip.getAdapter().getCount());
        tap(editor, builtIn - 1);
        Bitmap jpeg = save(editor);
        assertTrue(lastMark instanceof FileWaterMark);
        // Samples every second pixel and counts green above 200 with red below 60. The blue photo
        // fails this test, so any hit comes from the downloaded mark.
        int green = 0;
        for (int x = 0; x < jpeg.getWidth(); x += 2) {
            for (int y = 0; y < jpeg.getHeight(); y += 2) {
                green += Color.green(jpeg.getPixel(x, y)) > 200 && Color.red(jpeg.getPixel(x, y)) < 60 ? 1 : 0;
            }
        }
        assertTrue(green > 0);
    }

    @Test
    public void countdownMarkTakesTheRacePickedFromTheMarathons() throws Exception {
        TestSupport.signIn("racer@mail.example", "secret1");
        // The two races start 10 and 40 days ahead, that is 864000 and 3456000 seconds after now.
        long now = System.currentTimeMillis() / 1000;
        RaceEndpoints.addRace(9301, "江畔马拉松", "2027", now + 86400 * 10);
        RaceEndpoints.addRace(9302, "雪山越野赛", "2027", now + 86400 * 40);
        RecordPictureEditActivity editor = open(1, photo());
        // Strip position 5 is the countdown mark. Tapping the mark opens the race picker for a
        // result.
        tap(editor, 5);
        TestSupport.waitFor(() -> mark(editor) instanceof CountDownWatermark);
        mark(editor).performClick();
        Intent[] request = new Intent[1];
        MarathonRaceActivity races = follow(editor, MarathonRaceActivity.class, request);
        // The picker opens with the name of the race starting in 10 days as the current race.
        assertEquals("江畔马拉松", request[0].getStringExtra("current_race_name"));
        ListView list = ((PullToRefreshListView) races.findViewById(R.id.refresh_list)).getRefreshableView();
        // The list settles at 3 rows, then at 2 after searching for the second race's name.
        // Position 1 is clicked to pick it before confirming.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        ((EditText) races.findViewById(R.id.search_et)).setText("雪山");
        races.findViewById(R.id.search_im).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        races.findViewById(R.id.edit_done).performClick();
        back(editor, request[0], races);

        // The mark is still the countdown. Tapping it again opens the picker with the chosen
        // race's name, which is how the pick is verified.
        assertTrue(mark(editor) instanceof CountDownWatermark);
        mark(editor).performClick();
        assertEquals("雪山越野赛", shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("current_race_name"));
    }

    @Test
    public void moodMarkTakesTheTextPickedFromTheTemplates() throws Exception {
        TestSupport.signIn("mood@mail.example", "secret1");
        // One mood text is registered. The template list shows 2 rows, and position 1 is picked
        // and confirmed.
        ShareEndpoints.addMoodText("今天状态极佳");
        RecordPictureEditActivity editor = open(1, photo());
        tap(editor, 6);
        TestSupport.waitFor(() -> mark(editor) instanceof MoodWaterMark);
        mark(editor).performClick();
        Intent[] request = new Intent[1];
        MoodEditActivity mood = follow(editor, MoodEditActivity.class, request);
        ListView list = ((PullToRefreshListView) mood.findViewById(R.id.refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        mood.findViewById(R.id.edit_done).performClick();
        back(editor, request[0], mood);
        assertEquals("今天状态极佳", ((MoodWaterMark) mark(editor)).getCurrentMoodText());
    }

    /** On a fresh phone (storage mounted, no folders yet) a photo from the album is cropped and gets its watermark. */
    @Test
    public void albumPhotoIsCroppedAndWatermarkedOnAFreshPhone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        // Read permission is granted so the album pick can go ahead. The pick result carries a
        // file Uri of the test photo, which makes the editor start the cropper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        RecordPictureEditActivity editor = editor();
        editor.findViewById(R.id.select_picture).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(photo()))));
        Intent[] request = new Intent[1];
        ImageCropActivity crop = follow(editor, ImageCropActivity.class, request);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // No toast after a second of idling shows that the cropper loaded the picture.
        assertNull("the cropper took the photo", ShadowToast.getTextOfLatestToast());
        android.view.View window = crop.getWindow().getDecorView();  // the screen is drawn once, as on a device
        window.draw(new android.graphics.Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // Finishing the crop returns the picture to the editor. The save must still hold photo
        // blue under the default logo mark.
        crop.findViewById(R.id.finish_crop).performClick();
        back(editor, request[0], crop);
        assertTrue(bluePixels(save(editor)) > 0);
        assertTrue(lastMark instanceof LogoWaterMark);
    }

    @Test
    public void blackAndWhiteFilterGreysTheSavedPhoto() throws Exception {
        // Filter 12 greys the picture. Grey pixels have equal channels, so none passes the
        // blue-over-150, red-under-90 test.
        assertEquals(0, bluePixels(saveInMode(3, photo(), 12)));
    }

    @Test
    public void missingPictureSavesTheWatermarkAlone() throws Exception {
        // The path names no file. The save still writes a picture and opens the share dialog, but
        // with no photo under the mark no sample counts as blue.
        assertEquals(0, bluePixels(saveInMode(3, "/sdcard/DCIM/gone.jpg", 0)));
    }

    @Test
    public void dataModeSaveThatCannotWriteThePictureSaysSo() throws Exception {
        RecordPictureEditActivity editor = open(3, photo());
        // Old pictures are removed and DCIM is replaced by a plain file, so the picture folder
        // cannot be created. The editor must show the failure toast and must not open the share
        // dialog.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (File old : saved()) {
            old.delete();
        }
        dcim.delete();
        assertTrue(dcim.createNewFile());   // a file where the picture folder goes
        editor.findViewById(R.id.save_and_share).performClick();
        TestSupport.waitFor(() -> "保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PhotoShareDialog);
    }
}
