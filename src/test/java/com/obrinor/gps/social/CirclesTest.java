/*
 * Covers circles across several signed-in users. Circles are created open, by approval, or with a
 * cropped logo and a region. They are found nearby or by name, then joined, ranked weekly, shared
 * to chat and microblog services, and left, with invitations and join requests also handled. Users
 * sign in through TestSupport one after another, so the current user is whoever signed in last.
 * Each screen is built with Robolectric from the intent an earlier screen started. Loads that
 * finish asynchronously are awaited with TestSupport.waitFor and MessagesTest.idle, and share
 * payloads are read back per service name and reset after use.
 */
package com.obrinor.gps.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.gps.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import standin.StandInSettings;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.share.ShareScreensTest;
import com.obrinor.gps.model.CricleGroupModel;
import com.obrinor.gps.view.circlefriend.CircleAddActivity;
import com.obrinor.gps.view.circlefriend.CircleGroupRankTable;
import com.obrinor.gps.view.circlefriend.CircleInviteFriend;
import com.obrinor.gps.view.circlefriend.CircleMemberActivity;
import com.obrinor.gps.view.circlefriend.CircleShareActivity;
import com.obrinor.gps.view.circlefriend.CircleTabActivity;
import com.obrinor.common.ui.CircleRegionSelectionActivity;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.ImageCropActivity;
import com.obrinor.gps.view.circlefriend.FindCircleActivity;
import com.obrinor.gps.view.circlefriend.GroupJoinTest;
import com.obrinor.gps.view.circlefriend.SearchGroupActivity;
import com.obrinor.gps.view.notification.RequestActivity;
import com.obrinor.gps.view.circlefriend.GroupDetailActivity;
import com.obrinor.gps.view.circlefriend.GroupWeekActivity;
import com.obrinor.gps.view.circlefriend.MyCircleActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/** Circles, between two users: create (with a logo), find nearby, join, rank, share, quit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTabActivity.class)
public class CirclesTest {

    static void at(double lat, double lng) {
        // Stores a last-known position as strings in the map_gps preferences, stamped with the
        // current time. commit writes synchronously, so a screen built right after reads the new
        // values.
        RuntimeEnvironment.getApplication().getSharedPreferences("map_gps", Context.MODE_PRIVATE).edit()
                .putString("last_gps_lat", String.valueOf(lat)).putString("last_gps_lng", String.valueOf(lng))
                .putLong("last_gps_time", System.currentTimeMillis()).commit();
    }

    static ListView list(Activity activity, int id) {
        // The circle lists are pull-to-refresh wrappers. This returns the inner ListView that
        // holds the rows and headers.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void createFindJoinRankQuit() throws Exception {
        // The first user creates an open circle with a name and a host name. Confirming finishes
        // the form and starts the invite screen.
        TestSupport.signIn("kim@mail.example", "secret8");
        CircleAddActivity add = Robolectric.buildActivity(CircleAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_circle_name)).setText("东城晨跑");
        ((EditText) add.findViewById(R.id.et_hostname)).setText("dcrun");
        add.findViewById(R.id.v_right).performClick();
        TestSupport.waitFor(add::isFinishing);
        Intent invite = shadowOf(add).getNextStartedActivity();
        assertEquals(CircleInviteFriend.class.getName(), invite.getComponent().getClassName());

        // The second user signs in and reports an 8000 m, 2400 s run that started now. It later
        // shows as "8km" in the week ranks.
        Store.User lee = TestSupport.signIn("lee@mail.example", "secret9");
        MessagesTest.as(lee, "https://sport.example/clientInterface/v1_1/sport/x/report",
                "{\"reportHistory\":[{\"startTime\":" + System.currentTimeMillis() / 1000 + ",\"sportType\":0,\"distance\":8000,\"sportTime\":2400}]}");
        // Sets the position the find screen starts from before that screen is built.
        at(39.9290, 116.4160);
        FindCircleActivity find = Robolectric.buildActivity(FindCircleActivity.class).setup().get();
        MessagesTest.idle(1000);
        ListView found = list(find, R.id.friends_lv);
        TestSupport.waitFor(() -> FriendsTest.items(found) >= 1);
        // Rows begin after the header views. The loop walks forward until it reaches the circle
        // with the new name, and it relies on that circle being in the list.
        int at = found.getHeaderViewsCount();
        while (!"东城晨跑".equals(((CricleGroupModel.GroupDetail) found.getItemAtPosition(at)).getName())) {
            at++;
        }
        found.performItemClick(found, at, 0);
        Intent open = shadowOf(find).getNextStartedActivity();
        assertEquals(CircleGroupRankTable.class.getName(), open.getComponent().getClassName());

        CircleGroupRankTable circle = Robolectric.buildActivity(CircleGroupRankTable.class, open).setup().get();
        TextView action = circle.findViewById(R.id.title_done);
        // The title action shows the join text while the signed-in user is not a member.
        TestSupport.waitFor(() -> "加入".contentEquals(action.getText()));
        // The week ranks are opened before joining and hold one row at this point.
        GroupWeekActivity week = Robolectric.buildActivity(GroupWeekActivity.class).setup().get();
        MessagesTest.idle(1000);
        ListView ranks = list(week, R.id.friends_lv);
        TestSupport.waitFor(() -> FriendsTest.items(ranks) == 1);

        circle.findViewById(R.id.circle_detail).performClick();
        // The detail screen is built from the intent the circle's home started.
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                shadowOf((Activity) circle).getNextStartedActivity()).setup().get();
        // Kim, its creator, is its only member so far: the detail shows Kim's avatar.
        TestSupport.waitFor(() -> detail.findViewById(R.id.circle_member_avatar0).getVisibility() == View.VISIBLE);
        TextView join = detail.findViewById(R.id.join_group);
        // Joining from the detail raises the member count to 2. Refreshing the week list then
        // shows two rows, the first carrying the reported 8 km run.
        join.performClick();
        TextView members = detail.findViewById(R.id.circle_number);
        TestSupport.waitFor(() -> members.getText().toString().contains("2"));
        ((PullToRefreshListView) week.findViewById(R.id.friends_lv)).setRefreshing();
        TestSupport.waitFor(() -> FriendsTest.items(ranks) == 2);
        assertEquals("8km", ((TextView) FriendsTest.row(ranks, 0).findViewById(R.id.rank_item_sportinfo)).getText().toString());

        // The joined circle now appears under the user's circles as the only row.
        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        MessagesTest.idle(1000);
        TestSupport.waitFor(() -> FriendsTest.items(list(mine, R.id.friends_lv)) == 1);

        // a member shares the circle to WeChat from its home
        CircleGroupRankTable home = Robolectric.buildActivity(CircleGroupRankTable.class, open).setup().get();
        // The share button appears once the home has loaded. The WeChat request's page address is
        // the circle's host-name link, with the sharer's id as fromuser.
        View share = home.findViewById(R.id.circle_detail_share);
        TestSupport.waitFor(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_weixin).performClick();
        SendMessageToWX.Req sent = (SendMessageToWX.Req) StandInSettings.lastShare("wechat");
        assertEquals("http://circles.example/group/dcrun?fromuser=" + lee.id, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        // Clears the recorded WeChat share so that later checks see only new ones.
        StandInSettings.reset("wechat");
        // and to QQ and Qzone at once, to Sina and Tencent Weibo through the circle's share screen
        ShareScreensTest.connectWeibosAndQq();
        // The shared text is the fixed join message followed by the link. The microblog screens
        // append a space and the typed comment, so an empty comment leaves a trailing space.
        String link = "http://circles.example/group/dcrun?fromuser=" + lee.id;
        String text = "我加入了圈子「东城晨跑」，一起来运动吧：" + link;

        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_qq).performClick();
        // The QQ share ends with a toast, and its bundle's targetUrl is the link. noteShare with
        // null clears the recorded QQ share, so the Qzone share, also recorded under "qq", can be
        // awaited.
        TestSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(link, ((Bundle) StandInSettings.lastShare("qq")).getString("targetUrl"));
        StandInSettings.noteShare("qq", null);
        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_qzone).performClick();
        TestSupport.waitFor(() -> StandInSettings.lastShare("qq") != null);
        assertEquals(text, ((Bundle) StandInSettings.lastShare("qq")).getString("summary"));

        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_sina_weibo).performClick();
        // The Sina Weibo share goes through CircleShareActivity. Finishing it sends the text, a
        // space and the typed comment.
        CircleShareActivity sina = Robolectric.buildActivity(CircleShareActivity.class,
                shadowOf((Activity) home).getNextStartedActivity()).setup().get();
        ((EditText) sina.findViewById(R.id.third_party_comments_ed)).setText("周末见");
        sina.findViewById(R.id.title_finish).performClick();
        TestSupport.waitFor(sina::isFinishing);
        assertEquals(text + " 周末见", ((Bundle) StandInSettings.lastShare("sina")).getString("text"));

        share.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_to_tencent_weibo).performClick();
        CircleShareActivity tweibo = Robolectric.buildActivity(CircleShareActivity.class,
                shadowOf((Activity) home).getNextStartedActivity()).setup().get();
        // The Tencent Weibo share with no comment yields the text plus a lone space.
        tweibo.findViewById(R.id.title_finish).performClick();
        TestSupport.waitFor(tweibo::isFinishing);
        assertEquals(text + " ", ((Bundle) StandInSettings.lastShare("tweibo")).getString("text"));
        StandInSettings.reset("qq");
        StandInSettings.reset("sina");
        StandInSettings.reset("tweibo");

        // Tapping the detail's join button again leaves the circle, so the count drops back to
        // one.
        join.performClick();
        TestSupport.waitFor(() -> members.getText().toString().contains("1"));
        // back on the circle's home, still showing "加入", Lee joins from its title bar
        circle.findViewById(R.id.title_finish).performClick();
        // Waits for the share button and the join toast together. The member count then reads 2
        // after the fixed prefix.
        TestSupport.waitFor(() -> circle.findViewById(R.id.circle_detail_share).getVisibility() == View.VISIBLE && "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("成员:2", ((TextView) circle.findViewById(R.id.circle_number)).getText().toString());
    }
    /** A circle by approval: Ned finds it by name and asks with a reason; Mia, its creator, lets him in. */
    @Test
    public void askToJoinACircleByApproval() throws Exception {
        Store.User mia = TestSupport.signIn("mia@mail.example", "secret10");
        CircleAddActivity add = Robolectric.buildActivity(CircleAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_circle_name)).setText("审批跑团");
        ((EditText) add.findViewById(R.id.et_hostname)).setText("askfirst");
        // The permission row opens a dialog. Choosing txt_auth makes joins need the creator's
        // approval.
        add.findViewById(R.id.v_circle_permission).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_auth).performClick();
        add.findViewById(R.id.v_right).performClick();
        TestSupport.waitFor(add::isFinishing);

        TestSupport.signIn("ned@mail.example", "secret11");
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class).setup().get();
        // The search runs through the keyboard's search action and must find exactly the one new
        // circle.
        EditText query = search.findViewById(R.id.search_et_group);
        query.setText("审批");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.add_friend_lv);
        TestSupport.waitFor(() -> FriendsTest.items(found) == 1);
        // The row at the header offset opens the circle's home, which still offers to join. Its
        // title button opens the join-request screen, where a reason is typed.
        found.performItemClick(FriendsTest.row(found, 0), found.getHeaderViewsCount(), 0);
        CircleGroupRankTable circle = Robolectric.buildActivity(CircleGroupRankTable.class,
                shadowOf((Activity) search).getNextStartedActivity()).setup().get();
        TextView action = circle.findViewById(R.id.title_done);
        TestSupport.waitFor(() -> "加入".contentEquals(action.getText()));
        circle.findViewById(R.id.title_finish).performClick();
        GroupJoinTest ask = Robolectric.buildActivity(GroupJoinTest.class,
                shadowOf((Activity) circle).getNextStartedActivity()).setup().get();
        ((EditText) ask.findViewById(R.id.et_comment)).setText("I run here every morning");
        ask.findViewById(R.id.title_finish).performClick();
        TestSupport.waitFor(ask::isFinishing);
        // Back on the search, a name no circle has empties the list.
        query.setText("没有这个圈子");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> FriendsTest.items(found) == 0);

        // The creator signs back in. The request list shows one row naming the asker's email and
        // the circle, and passing it removes the row.
        TestSupport.signIn("mia@mail.example", "secret10");
        RequestActivity requests = Robolectric.buildActivity(RequestActivity.class).setup().get();
        MessagesTest.idle(1000);
        ListView rows = list(requests, R.id.message_common);
        TestSupport.waitFor(() -> FriendsTest.items(rows) == 1);
        assertEquals("ned@mail.example申请加入审批跑团",
                ((TextView) FriendsTest.row(rows, 0).findViewById(R.id.comment_person_name)).getText().toString());
        FriendsTest.row(rows, 0).findViewById(R.id.tv_pass).performClick();
        TestSupport.waitFor(() -> FriendsTest.items(rows) == 0);

        // Lists the members of the circle whose id sits in the static
        // CircleGroupRankTable.groupDetail, with the creator's id as uname. Two rows show the
        // asker was let in.
        CircleMemberActivity members = Robolectric.buildActivity(CircleMemberActivity.class, new Intent()
                .putExtra("gid", (int) CircleGroupRankTable.groupDetail.getId()).putExtra("uname", String.valueOf(mia.id)))
                .setup().get();
        ListView memberList = members.findViewById(R.id.lv_circle_friend);
        TestSupport.waitFor(() -> FriendsTest.items(memberList) == 2);
    }
    /** Right after creating a circle its creator invites a friend, who accepts and becomes a member. */
    @Test
    public void inviteAFriend() throws Exception {
        // Both users sign in once so both exist, they are made friends, and the first signs in
        // again to act.
        Store.User sam = TestSupport.signIn("sam@mail.example", "secret20");
        Store.User tia = TestSupport.signIn("tia@mail.example", "secret21");
        FriendsTest.befriend(sam, tia);
        TestSupport.signIn("sam@mail.example", "secret20");
        CircleAddActivity add = Robolectric.buildActivity(CircleAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_circle_name)).setText("周末长跑");
        ((EditText) add.findViewById(R.id.et_hostname)).setText("weekendlong");
        add.findViewById(R.id.v_right).performClick();
        TestSupport.waitFor(add::isFinishing);
        // The invite screen is built from the intent the form started on finishing. Its one row is
        // the friend, whose checkbox is ticked before inviting.
        CircleInviteFriend invite = Robolectric.buildActivity(CircleInviteFriend.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        ListView friends = invite.findViewById(R.id.lv_circle_friend);
        TestSupport.waitFor(() -> FriendsTest.items(friends) == 1);
        FriendsTest.row(friends, 0).findViewById(R.id.cb_invite).performClick();
        invite.findViewById(R.id.btn_invite).performClick();
        TestSupport.waitFor(invite::isFinishing);

        // The friend accepts the invitation from the requests list, after which their circle list
        // holds one row.
        TestSupport.signIn("tia@mail.example", "secret21");
        RequestActivity requests = Robolectric.buildActivity(RequestActivity.class).setup().get();
        MessagesTest.idle(1000);
        ListView rows = list(requests, R.id.message_common);
        TestSupport.waitFor(() -> FriendsTest.items(rows) == 1);
        FriendsTest.row(rows, 0).findViewById(R.id.tv_pass).performClick();
        TestSupport.waitFor(() -> FriendsTest.items(rows) == 0);
        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        MessagesTest.idle(1000);
        TestSupport.waitFor(() -> FriendsTest.items(list(mine, R.id.friends_lv)) == 1);
    }
    /** The circles hub: search and "+" open their screens; signed out, "+" asks to sign in first. */
    @Test
    public void theHubOpensSearchAndCreate() throws Exception {
        TestSupport.signIn("uma@mail.example", "secret22");
        CircleTabActivity hub = Robolectric.buildActivity(CircleTabActivity.class).setup().get();
        // While signed in, the title opens the search screen and the plus opens the create form.
        hub.findViewById(R.id.circle_title).performClick();
        assertEquals(SearchGroupActivity.class.getName(), shadowOf((Activity) hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.circle_add).performClick();
        assertEquals(CircleAddActivity.class.getName(), shadowOf((Activity) hub).getNextStartedActivity().getComponent().getClassName());
        // Clearing the user_info preferences signs the user out, so the same plus button then
        // opens the login screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
        hub.findViewById(R.id.circle_add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf((Activity) hub).getNextStartedActivity().getComponent().getClassName());
    }

    /** The creator picks a photo for the logo: it is cropped and uploaded at once, and the new circle carries its address. */
    @Test
    public void aCroppedLogoIsUploadedAndTheNewCircleCarriesIt() throws Exception {
        TestSupport.signIn("vic@mail.example", "secret23");
        // Mounted storage is set before the form is built. form keeps the controller for the pause
        // and resume below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CircleAddActivity> form = Robolectric.buildActivity(CircleAddActivity.class).setup();
        CircleAddActivity add = form.get();
        add.findViewById(R.id.v_circle_logo).performClick();
        // The logo dialog's list is the second child of its content's first child. Item 1 starts
        // an image pick.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).performItemClick(null, 1, 1);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        // A 480x480 black JPEG written with ImageIO serves as the picked photo.
        ImageIO.write(new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Returning the pick makes the form start the cropper. The cropper's result is delivered
        // back to the form against the same intent.
        Intent crop = shadowOf(add).getNextStartedActivity();
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        MessagesTest.idle(1000);
        View screen = cropper.getWindow().getDecorView();  // drawn once, as on a device
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        cropper.findViewById(R.id.finish_crop).performClick();
        shadowOf(add).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload finishes asynchronously, filling circlePic in user_info with the uploaded
        // address. The server keys its uploads by the part of that address from "/upload/" on.
        String logo = "circlePic";
        TestSupport.waitFor(() -> !add.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(logo, "").isEmpty());
        String url = add.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(logo, "");
        assertTrue(TestSupport.server().uploads.containsKey(url.substring(url.indexOf("/upload/"))));

        // The region: 上海, then its second area, 浦东新区; the form shows it on return.
        add.findViewById(R.id.v_circle_area).performClick();
        CircleRegionSelectionActivity regions = Robolectric.buildActivity(CircleRegionSelectionActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // The region list is the same nested child as in the logo dialog. Two clicks at position 1
        // pick the province and then its area, which finishes the selector.
        ListView places = (ListView) ((ViewGroup) ((ViewGroup) regions.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        places.performItemClick(null, 1, 1);
        places.performItemClick(null, 1, 1);
        assertTrue(regions.isFinishing());
        // Pausing and resuming the form makes it show the chosen region, with two spaces between
        // its parts.
        form.pause().resume();
        assertEquals("上海  浦东新区", ((TextView) add.findViewById(R.id.txt_circle_area)).getText().toString());
        ((EditText) add.findViewById(R.id.et_circle_name)).setText("湖边夜跑");
        ((EditText) add.findViewById(R.id.et_hostname)).setText("lakenight");
        add.findViewById(R.id.v_right).performClick();
        TestSupport.waitFor(add::isFinishing);
        // The new circle is read back from the user's circle list. It carries the uploaded logo
        // address, and its stored area uses one space and a shorter area name, unlike the form's
        // display.
        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        MessagesTest.idle(1000);
        ListView circles = list(mine, R.id.friends_lv);
        TestSupport.waitFor(() -> FriendsTest.items(circles) == 1);
        CricleGroupModel.GroupDetail made = (CricleGroupModel.GroupDetail) circles.getItemAtPosition(circles.getHeaderViewsCount());
        assertEquals(url, made.getLogo());
        assertEquals("上海 浦东新", made.getArea());
    }
}
