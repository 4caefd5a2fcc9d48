/*
 * Shares one stored running record from RecordShareDialog to each channel and reads what reached
 * each SDK through StandInSettings.lastShare. The before-method signs in, reports QQ as installed,
 * stores the record and starts a bare host screen. The after-method resets all four SDKs so
 * nothing carries over between tests. QQ and Qzone both record under "qq", and WeChat and Moments
 * under "wechat". The Weibo channels go through SocialShareActivity, where a comment is typed and
 * sent; Tencent Weibo first runs its connect flow.
 */
package com.obrinor.gps.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.RecordShareDialog;
import com.obrinor.gps.view.SocialShareActivity;
import com.obrinor.stubserver.AccountEndpoints;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.weibo.sdk.android.component.Authorize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInSettings;

/** A record shared from its share sheet (RecordShareDialog) to each channel. */
@RunWith(RobolectricTestRunner.class)
public class RecordShareTest {

    /** The record screens (RecordDetailMap, TreadmillDetailRecord) are BaseActivity screens. */
    public static class Host extends BaseActivity {
    }

    /**
     * The screen the sheet is shown over; the activities it starts are read through its shadow.
     */
    private Host host;
    private RecordDetailModel record;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn("sharer@mail.example", "secret1");
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        // The record spans 1,800,000 ms from start to end, covers 5000 m in 1800 s and burns 320
        // calories; serviceid 77 ends every link the tests check.
        record = new RecordDetailModel();
        record.setStartTime(1700000000000L);
        record.setEndTime(1700001800000L);
        record.setDistance(5000f);
        record.setSportTime(1800);
        record.setCalories(320);
        record.setServiceid(77);
        record.setStatus(1);
        record.setId(RecordDetailDao.insertRecord(app, record));
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        for (String sdk : new String[]{"qq", "wechat", "sina", "tweibo"}) {
            StandInSettings.reset(sdk);
        }
    }

    private RecordShareDialog openSheet() {
        RecordShareDialog dialog = new RecordShareDialog(host, record);
        dialog.show();
        return dialog;
    }


    @Test
    public void recordReachesQqQzoneWeChatAndMoments() throws Exception {
        openSheet().findViewById(R.id.share_to_qq).performClick();
        TestSupport.waitFor(() -> StandInSettings.lastShare("qq") != null);
        Bundle qq = (Bundle) StandInSettings.lastShare("qq");
        assertEquals("http://sportsite.example/feedgps/77", qq.getString("targetUrl"));
        // The summary follows the record: 5000 m is 5.00 km, 1800 s is 00:30:00, and 1800 s over 5
        // km is a pace of 360 s, 00:06:00, per km.
        assertTrue(qq.getString("summary"), qq.getString("summary").endsWith("距离5.00公里 用时00:30:00，平均速度9.99公里/小时，平均配速00:06:00，消耗热量320大卡。"));
        // Runs the pending main-looper messages so the success toast posted after the share is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Clears the recorded QQ share, since Qzone records under the same key and the next wait
        // would otherwise pass at once.
        StandInSettings.noteShare("qq", null);
        openSheet().findViewById(R.id.share_to_qzone).performClick();
        TestSupport.waitFor(() -> StandInSettings.lastShare("qq") != null);
        assertEquals("http://sportsite.example/feedgps/77", ((Bundle) StandInSettings.lastShare("qq")).getString("targetUrl"));

        openSheet().findViewById(R.id.share_to_weixin).performClick();
        // The WeChat request is read without waiting because it is recorded during the click
        // itself.
        SendMessageToWX.Req wx = (SendMessageToWX.Req) StandInSettings.lastShare("wechat");
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
        // The user segment of the link is only matched as word characters, not compared with a
        // known value.
        assertTrue(((WXWebpageObject) wx.message.mediaObject).webpageUrl.matches("http://sportsite.example/user/\\w+/gps/77"));
        assertTrue(wx.message.description, wx.message.description.contains("距离5.00公里"));

        openSheet().findViewById(R.id.share_to_moments).performClick();
        wx = (SendMessageToWX.Req) StandInSettings.lastShare("wechat");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
    }

    @Test
    public void recordPostedToSinaWeiboWithComment() throws Exception {
        // Sets Sina up as connected, with both the SDK settings and the sp_sina token, uid and an
        // expiry one hour (3,600,000 ms) ahead.
        StandInSettings.configure("sina", "5550001", "sina-token", 3600);
        StandInSettings.markSignedIn("sina");
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit()
                .putString("STRING_SINA_TOKEN", "sina-token").putString("STRING_SINA_UID", "5550001")
                .putLong("sina_expiring", System.currentTimeMillis() + 3600000L).commit();
        openSheet().findViewById(R.id.share_to_sina_weibo).performClick();
        // Sina does not post from the sheet: it starts SocialShareActivity, which the test builds
        // from that intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SocialShareActivity.class.getName(), started.getComponent().getClassName());
        SocialShareActivity screen = Robolectric.buildActivity(SocialShareActivity.class, started).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.third_party_comments_ed)).setText("好累");
        screen.findViewById(R.id.title_finish).performClick();
        TestSupport.waitFor(screen::isFinishing);
        Bundle sina = (Bundle) StandInSettings.lastShare("sina");
        // The post begins with the typed comment, then two spaces and the #运动记录# tag.
        assertTrue(sina.getString("text"), sina.getString("text").startsWith("好累  #运动记录#"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Not yet connected: sending asks to connect Tencent Weibo first, then the post goes out. */
    @Test
    public void recordPostedToTencentWeiboAfterConnectingIt() throws Exception {
        // Tencent Weibo is configured but not marked signed in, while the account server knows the
        // outer account, so sending first asks to connect.
        StandInSettings.configure("tweibo", "tw-open-s", "tw-token-s", 7200);
        AccountEndpoints.outerAccount("tweibo", "tw-open-s", "tw-token-s", "TwSharer");
        openSheet().findViewById(R.id.share_to_tencent_weibo).performClick();
        SocialShareActivity screen = Robolectric.buildActivity(SocialShareActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.third_party_comments_ed)).setText("晨跑");
        screen.findViewById(R.id.title_finish).performClick();
        Intent connect = shadowOf(screen).getNextStartedActivity();
        assertEquals(3, connect.getIntExtra("user_type", 0));
        // The connect chain is run by hand: the login screen starts the SDK's Authorize screen,
        // whose result code goes back to it. Once it finishes with RESULT_OK, its result intent
        // goes back to the share screen, which then posts.
        ThirdPartyLoginActivity login = Robolectric.buildActivity(ThirdPartyLoginActivity.class, connect).setup().get();
        Intent authorize = shadowOf(login).getNextStartedActivity();
        Activity sdk = Robolectric.buildActivity(Authorize.class, authorize).setup().get();
        shadowOf(login).receiveResult(authorize, shadowOf(sdk).getResultCode(), null);
        TestSupport.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(screen).receiveResult(connect, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        TestSupport.waitFor(screen::isFinishing);
        String text = ((Bundle) StandInSettings.lastShare("tweibo")).getString("text");
        // This post links to records.example, a different host from the QQ and WeChat links.
        assertTrue(text, text.startsWith("晨跑  #运动记录#") && text.contains("http://records.example/feedgps/77"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledQqShareShowsNothing() throws Exception {
        // With the QQ share set to cancel, the share is still recorded, but after idling the main
        // looper no toast has appeared.
        StandInSettings.set("qq", "share", "cancel");
        openSheet().findViewById(R.id.share_to_qq).performClick();
        TestSupport.waitFor(() -> StandInSettings.lastShare("qq") != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void weChatNotInstalledOrTooOldShowsTheDialog() {
        // With WeChat reported as not installed, the sheet shows an alert and records nothing.
        StandInSettings.set("wechat", "installed", "false");
        openSheet().findViewById(R.id.share_to_weixin).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("您还没有安装微信，请先安装微信客户端", shadowOf((android.app.AlertDialog) shown).getMessage().toString());
        assertNull(StandInSettings.lastShare("wechat"));

        StandInSettings.set("wechat", "installed", "true");
        // With WeChat installed but reporting this supportApi value, Moments shows the too-old
        // alert instead of sharing.
        StandInSettings.set("wechat", "supportApi", String.valueOf(0x21020000));
        openSheet().findViewById(R.id.share_to_moments).performClick();
        assertEquals("您的微信版本过低，不支持分享，请升级微信",
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(StandInSettings.lastShare("wechat"));
    }
}
