/*
 * Covers the profile screens under Robolectric with the stub server. Skipping sign-in leads to the
 * first-profile screen, whose sex, height and weight land in user_info before home opens. Backing
 * out of the nickname step of a third-party sign-in returns to the first profile. Edits on the
 * profile settings screen, namely region, height, weight, sex, nickname and a cropped avatar,
 * reach the server's user. Choices are made through dialogs found with ShadowDialog, and many
 * steps wait for the progress dialog to close before tapping again.
 */
package com.obrinor.gps.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.common.ui.CompleteNicknameActivity;
import com.obrinor.common.ui.ImageCropActivity;
import com.obrinor.common.ui.RegionSelectionActivity;
import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.FirstSetInfoActivity;
import com.obrinor.gps.view.StartActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.settings.UserInfoSettingActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The first profile after "skip", the way back to it from a sign-in, and editing the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {


    /**
     * The preference file holding the signed-in user's profile and authCode, read after each save.
     */
    private SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /** The latest progress dialog has closed, as it must before a user can tap again. */
    private static boolean progressClosed() {
        // False while no dialog has ever been shown, so a wait on it cannot pass before the first
        // progress dialog appears.
        return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
    }

    /**
     * Clicks an item by position in the list of the latest dialog, which must be the picker just
     * opened.
     */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.user_list);
        // Position and id both get the index, and the first child is passed as the clicked view
        // whatever the position.
        list.performItemClick(list.getChildAt(0), position, position);
        // Idling the main looper runs what the click posted, so labels and saves are updated when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skipSavesTheFirstProfileAndGoesHome() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start_login_skip).performClick();
        FirstSetInfoActivity first = Robolectric.buildActivity(FirstSetInfoActivity.class,
                Screens.waitForStart(FirstSetInfoActivity.class)).setup().get();
        first.findViewById(R.id.first_set_female).performClick();
        first.findViewById(R.id.first_set_height).performClick();
        // Position 75 shows as 175 厘米, so heights start at 100; weight position 52 shows as 72 公斤,
        // so weights start at 20.
        pick(75);
        first.findViewById(R.id.first_set_weight).performClick();
        pick(52);
        assertEquals("175 厘米", ((TextView) first.findViewById(R.id.first_set_height_value)).getText().toString());
        assertEquals("72 公斤", ((TextView) first.findViewById(R.id.first_set_weight_value)).getText().toString());
        first.findViewById(R.id.first_set_complish).performClick();
        Screens.waitForStart(HomeActivity.class);
        // Sex 2 follows the female choice made above.
        assertEquals(2, userInfo().getInt("sex", 0));
        assertEquals(175, userInfo().getInt("height", 0));
        assertEquals(72, userInfo().getInt("weight", 0));
        assertTrue(start.isFinishing());
    }

    @Test
    public void leavingTheNicknameStepGoesToTheFirstProfile() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start_login_qq).performClick();
        Intent signIn = Screens.waitForStart(ThirdPartyLoginActivity.class);
        // The nickname screen is built directly with a user_info JSON and login_type 2, not from
        // the intent the start screen sent.
        Intent complete = new Intent(start, CompleteNicknameActivity.class)
                .putExtra("user_info", "{\"nickname\":\"Taken\",\"uname\":\"1\"}").putExtra("login_type", 2);
        CompleteNicknameActivity nick = Robolectric.buildActivity(CompleteNicknameActivity.class, complete).setup().get();
        // The title's left control leaves the nickname step.
        nick.findViewById(R.id.title_leftrl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The start screen is told that the sign-in it started was cancelled; with the nickname
        // step left, that result is what opens the first profile.
        shadowOf(start).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        Intent first = Screens.waitForStart(FirstSetInfoActivity.class);
        assertTrue(first.getBooleanExtra("not_go_back", false));
    }

    @Test
    public void profileEditsAreSavedOnTheServer() throws Exception {
        Store.User user = TestSupport.signIn("eva@mail.example", "secret1");
        // A second user already holds the nickname Finn1, so choosing it later must be refused as
        // a repeat.
        Store.User other = TestSupport.server().addUser("finn@mail.example", "x");
        other.nickName = "Finn1";
        UserInfoSettingActivity screen = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        TestSupport.waitFor(ProfileTest::progressClosed);
        // peekNextStartedActivity leaves the started-activity queue untouched for the later waits.
        assertNull("the loaded profile sends nobody to sign in", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        screen.findViewById(R.id.user_info_region).performClick();
        Intent region = Screens.waitForStart(RegionSelectionActivity.class);
        RegionSelectionActivity regions = Robolectric.buildActivity(RegionSelectionActivity.class, region).setup().get();
        // The region list is found by layout position: the second child of the content root's
        // first child.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) regions.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // The first item is clicked twice before the result is read; afterwards the label contains
        // 东城区 and the server's areaId is 1.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        // The region screen's result code is passed back by hand, with no data intent.
        shadowOf(screen).receiveResult(region, shadowOf(regions).getResultCode(), null);
        assertTrue(((android.widget.TextView) screen.findViewById(R.id.user_info_region_value)).getText().toString().contains("东城区"));

        screen.findViewById(R.id.user_info_height).performClick();
        pick(82);
        // Position 82 gives 182, as heights start at 100; also waiting for the progress dialog
        // keeps the next tap off a save still in progress.
        TestSupport.waitFor(() -> user.height == 182 && progressClosed());
        // The area is checked after the height wait, which gives the region save time to reach the
        // server.
        assertEquals(1, user.areaId);
        screen.findViewById(R.id.user_info_weight).performClick();
        pick(55);
        // Position 55 gives 75, as weights start at 20.
        TestSupport.waitFor(() -> user.weight == 75 && progressClosed());
        screen.findViewById(R.id.user_info_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.user_woman).performClick();
        TestSupport.waitFor(() -> user.sex == 2 && progressClosed());
        // The label here has no space before 公斤, unlike the first-profile screen.
        assertEquals("75公斤", ((android.widget.TextView) screen.findViewById(R.id.user_info_weight_value)).getText().toString());

        screen.findViewById(R.id.user_info_nickname).performClick();
        android.widget.EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.user_input);
        input.setText("Finn1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        String repeat = screen.getString(R.string.nick_name_repeat);
        // A nickname held by another user brings the repeat toast.
        TestSupport.waitFor(() -> repeat.equals(ShadowToast.getTextOfLatestToast()));
        // The local nickName keeps its earlier value, the sign-in email, so the refused name was
        // not stored.
        assertEquals("eva@mail.example", userInfo().getString("nickName", ""));
        assertEquals("the refused nickname keeps the sex saved before it", 2, userInfo().getInt("sex", 0));

        screen.findViewById(R.id.user_info_nickname).performClick();
        input = ShadowDialog.getLatestDialog().findViewById(R.id.user_input);
        input.setText("Evelyn");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        TestSupport.waitFor(() -> "Evelyn".equals(user.nickName));
        // The height saved earlier survives the nickname save.
        assertEquals(182, userInfo().getInt("height", 0));
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploaded() throws Exception {
        Store.User user = TestSupport.signIn("nora@mail.example", "secret1");
        // Reading the picked photo needs storage permission, which is granted before the screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A plain 300 by 300 PNG in the cache directory is the photo handed back by the pick.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        UserInfoSettingActivity screen = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        screen.findViewById(R.id.user_info_avatar).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ListView sources = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        // Position 1 in the source list starts ACTION_PICK, as the next assertion checks.
        sources.performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries a file URI pointing at the photo written above.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = Screens.waitForStart(ImageCropActivity.class);
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // One second of looper time lets the crop screen run its posted setup before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screenView = cropper.getWindow().getDecorView();  // the screen is drawn once, as on a device
        screenView.draw(new Canvas(Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888)));
        cropper.findViewById(R.id.finish_crop).performClick();
        // The crop screen's own result code and intent are handed back to the profile screen.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload is asynchronous, so the wait is on headPic being written.
        TestSupport.waitFor(() -> !userInfo().getString("headPic", "").isEmpty());
        assertEquals(user.headPhoto, userInfo().getString("headPic", ""));
        // The lookup key is the part of the photo URL from /upload/ on.
        assertTrue(TestSupport.server().uploads.containsKey(user.headPhoto.substring(user.headPhoto.indexOf("/upload/"))));
    }
}
