/*
 * Opens the share sheets of four screens from where the app opens them, and checks the text, link
 * and picture that reach each SDK. connectWeibosAndQq puts both Weibo accounts in a connected
 * state, through the SDK settings and the app's preference files, and registers a QQ package.
 * Channels that take a comment open a share screen built from the host's next started intent. The
 * other channels post straight from the sheet and are awaited with waitFor. The after-method
 * resets all four SDKs.
 */
package com.obrinor.gps.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.social.RealTabActivity;
import com.obrinor.gps.view.CompetitionShareActivity;
import com.obrinor.gps.view.event.EventHistoryActivity;
import com.obrinor.gps.view.match.MatchDetailActivity;
import com.obrinor.gps.view.obtion.ObtionDetailExplainActivity;
import com.obrinor.gps.view.obtion.ObtionDetailTable;
import com.obrinor.gps.view.weal.WealCustomShareActivity;
import com.obrinor.gps.view.weal.WealDetailActivity;
import com.obrinor.gps.view.weal.WealDetailShareActivity;
import com.obrinor.stubserver.RaceEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInSettings;

/** The share sheets of the other screens (a prize's link, a race, race results, a perk), each opened where the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    /** The signed-in user has connected Sina Weibo and Tencent Weibo (as the bind screens keep them) and has QQ installed. */
    public static void connectWeibosAndQq() {
        // Sina gets an hour of validity, now plus 3,600,000 ms; Tencent Weibo stores its expiry as
        // "3600" seconds, with the auth time in seconds, now divided by 1000.
        Context app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        StandInSettings.configure("sina", "5550002", "sina-token-2", 3600);
        StandInSettings.markSignedIn("sina");
        app.getSharedPreferences("sp_sina", Context.MODE_PRIVATE).edit().putString("STRING_SINA_TOKEN", "sina-token-2")
                .putString("sina_uid", "5550002").putLong("sina_expiring", now + 3600000L).commit();
        StandInSettings.configure("tweibo", "tw-open-2", "tw-token-2", 3600);
        StandInSettings.markSignedIn("tweibo");
        app.getSharedPreferences("sp_tencent_weibo", Context.MODE_PRIVATE).edit().putString("tencent_weibo_openid", "tw-open-2")
                .putString("tencent_weibo_token", "tw-token-2").putString("tencent_weibo_expiring", "3600")
                .putString("tencent_weibo_auth_time", String.valueOf(now / 1000)).commit();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.versionName = "6.2.0";
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    @After
    public void tearDown() {
        for (String sdk : new String[]{"qq", "wechat", "sina", "tweibo"}) {
            StandInSettings.reset(sdk);
        }
    }

    /**
     * Clicks on whichever dialog was shown last, so the share sheet must be the latest dialog.
     */
    static void tap(int channel) {
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
    }

    /** Types a comment on a share screen and sends it. */
    static void send(Activity screen, String comment) {
        ((EditText) screen.findViewById(R.id.third_party_comments_ed)).setText(comment);
        screen.findViewById(R.id.title_finish).performClick();
    }

    /**
     * Needs a recorded share for sdk that is a Bundle; otherwise the cast or the getString call
     * fails.
     */
    static String posted(String sdk) {
        return ((Bundle) StandInSettings.lastShare(sdk)).getString("text");
    }

    /** A treasure-hunt prize's link, through the link share screen: Tencent Weibo, then QQ. */
    @Test
    @Config(shadows = RealTabActivity.class)
    public void aPrizeLinkIsSharedFromItsDetail() throws Exception {
        TestSupport.signIn("prize@mail.example", "secret1");
        connectWeibosAndQq();
        // 299 is the value the shared text names (价值299元); the contest id feeds both the obtion_id
        // extra and the link.
        RaceEndpoints.Contest contest = RaceEndpoints.addContest("登山包", 80, 299);
        ObtionDetailTable host = Robolectric.buildActivity(ObtionDetailTable.class, new Intent(RuntimeEnvironment.getApplication(),
                ObtionDetailTable.class).putExtra("obtion_id", contest.id)).setup().get();
        Robolectric.buildActivity(ObtionDetailExplainActivity.class).setup();
        // Waits for the static ObtionDetailTable.obtionDetail to be filled before the share button
        // is used.
        TestSupport.waitFor(() -> ObtionDetailTable.obtionDetail != null);
        String link = "http://app.example/obtion/detail.jsp?id=" + contest.id;

        host.findViewById(R.id.title_obtion_detail).performClick();
        tap(R.id.share_to_tencent_weibo);
        CompetitionShareActivity screen = Robolectric.buildActivity(CompetitionShareActivity.class,
                shadowOf((Activity) host).getNextStartedActivity()).setup().get();
        send(screen, "一起");
        TestSupport.waitFor(screen::isFinishing);
        // The text is 价值 + 299 + 元的 + 登山包 plus the invitation, then four spaces, the link, four
        // spaces and the comment 一起.
        assertEquals("价值299元的登山包正在夺宝，跑步就能赢，快来参加吧！    " + link + "    一起", posted("tweibo"));

        host.findViewById(R.id.title_obtion_detail).performClick();
        tap(R.id.share_to_qq);
        CompetitionShareActivity qq = Robolectric.buildActivity(CompetitionShareActivity.class,
                shadowOf((Activity) host).getNextStartedActivity()).setup().get();
        // QQ uses the same share screen, here with an empty comment, and receives the link as
        // targetUrl.
        send(qq, "");
        TestSupport.waitFor(qq::isFinishing);
        assertEquals(link, ((Bundle) StandInSettings.lastShare("qq")).getString("targetUrl"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A race from its detail: QQ with the app icon, Tencent Weibo with the icon as its picture. */
    @Test
    public void aRaceIsSharedFromItsDetail() throws Exception {
        TestSupport.signIn("racefan@mail.example", "secret1");
        connectWeibosAndQq();
        // Race 9301 starts 40 days ahead: 86400 × 40 = 3,456,000 s added to the current time in
        // seconds.
        RaceEndpoints.Race race = RaceEndpoints.addRace(9301, "江畔马拉松", "2026", System.currentTimeMillis() / 1000 + 86400 * 40);
        MatchDetailActivity screen = Robolectric.buildActivity(MatchDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MatchDetailActivity.class).putExtra("yearid", race.yearid).putExtra("applyStatus", race.applyStatus)).setup().get();
        // Waits for the race name on screen, so the detail has loaded before the share button is
        // used.
        TestSupport.waitFor(() -> "江畔马拉松".contentEquals(((android.widget.TextView) screen.findViewById(R.id.tv_matchname)).getText()));

        screen.findViewById(R.id.iv_share).performClick();
        tap(R.id.share_to_qq);
        // QQ posts straight from the sheet with no comment screen, so the test waits for the
        // success toast.
        TestSupport.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Bundle qq = (Bundle) StandInSettings.lastShare("qq");
        assertEquals("江畔马拉松", qq.getString("title"));
        assertTrue(qq.getString("imageLocalUrl").endsWith("app_icon.png"));
        String summary = qq.getString("summary");
        assertTrue(summary, summary.startsWith("比赛时间") && summary.endsWith("已有 0 人报名"));

        screen.findViewById(R.id.iv_share).performClick();
        tap(R.id.share_to_tencent_weibo);
        TestSupport.waitFor(() -> StandInSettings.lastShare("tweibo") != null);
        // Tencent Weibo posts that same summary as its text, with a picture value starting with
        // bitmap:.
        assertEquals(summary, posted("tweibo"));
        assertTrue(((Bundle) StandInSettings.lastShare("tweibo")).getString("pic").startsWith("bitmap:"));
    }

    /** One's race results from the records screen: Sina Weibo with the link, Qzone. */
    @Test
    public void raceResultsAreSharedFromTheRecordsScreen() throws Exception {
        Store.User me = TestSupport.signIn("marathoner@mail.example", "secret1");
        connectWeibosAndQq();
        // One scored race, named 湖滨全马; the shared text later counts one full marathon and none of
        // the other kinds.
        RaceEndpoints.addScore(me, RaceEndpoints.addRace(9302, "湖滨全马", "2025", 1740000000L), 2, 12000);
        EventHistoryActivity screen = Robolectric.buildActivity(EventHistoryActivity.class).setup().get();
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen.findViewById(R.id.event_scroll)).getRefreshableView();
        // The list has header views, so a count above the header count means at least one result
        // row has loaded.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        String link = "http://runapp.example/zt/marathon/usermap.jsp?uname=" + me.id;

        screen.findViewById(R.id.event_share).performClick();
        tap(R.id.share_to_sina_weibo);
        TestSupport.waitFor(() -> StandInSettings.lastShare("sina") != null);
        String text = posted("sina");
        assertTrue(text, text.startsWith("我在@示例应用 生成马拉松记录，1个全马、0个半马、0个超马") && text.endsWith("您也来试试吧！" + link));

        screen.findViewById(R.id.event_share).performClick();
        tap(R.id.share_to_qzone);
        TestSupport.waitFor(() -> StandInSettings.lastShare("qq") != null);
        Bundle qzone = (Bundle) StandInSettings.lastShare("qq");
        assertEquals(link, qzone.getString("targetUrl"));
        // Qzone splits the same text: its summary is the Sina text without the trailing link,
        // which arrives as targetUrl.
        assertEquals(text, qzone.getString("summary") + link);
    }

    /** A perk from its page: Sina Weibo with the perk's own link and picture; Tencent Weibo with the text the page hands over. */
    @Test
    public void aPerkIsSharedWithItsOwnLinkOrThePagesText() throws Exception {
        TestSupport.signIn("perkfan@mail.example", "secret1");
        connectWeibosAndQq();
        // The perk was published a minute ago; its originalURL and picture, set after creation,
        // are relative paths that the posts turn into full addresses.
        RaceEndpoints.Perk perk = RaceEndpoints.addPerk("跑鞋八折", "weal/shoes.jsp?id=1", System.currentTimeMillis() / 1000 - 60);
        perk.originalURL = "/weal/shoes.html";
        perk.picture = "/pic/shoes.jpg";
        WealDetailActivity detail = Robolectric.buildActivity(WealDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WealDetailActivity.class).putExtra("pushid", perk.id)).setup().get();
        WebView page = detail.findViewById(R.id.weal_detail_page);
        // Waits until the web view has loaded a URL, so the page is in place before sharing.
        TestSupport.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        String uname = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uName", "");

        detail.findViewById(R.id.weal_detail_share).performClick();
        tap(R.id.share_to_sina_weibo);
        Intent own = shadowOf(detail).getNextStartedActivity();
        assertEquals(WealDetailShareActivity.class.getName(), own.getComponent().getClassName());
        WealDetailShareActivity sina = Robolectric.buildActivity(WealDetailShareActivity.class, own).setup().get();
        send(sina, "好物");
        TestSupport.waitFor(sina::isFinishing);
        Bundle post = (Bundle) StandInSettings.lastShare("sina");
        // The Sina text is the perk title, then the site host plus originalURL with ?fromuser= and
        // uName, then the comment, separated by single spaces; pic is the image host plus picture.
        assertEquals("跑鞋八折 http://sportsapp.example/weal/shoes.html?fromuser=" + uname + " 好物", post.getString("text"));
        assertEquals("http://img1.sportsapp.example/pic/shoes.jpg", post.getString("pic"));

        // Calls the JavaScript interface by reflection as the page would, with a JSON share text
        // and the txweibo channel; after that, Tencent Weibo opens WealCustomShareActivity.
        Object bridge = shadowOf(page).getJavascriptInterface("ObrinorGPSAndroid");  // the page hands its share text over
        bridge.getClass().getMethod("jsMethod", String.class, String.class).invoke(bridge,
                "{\"title\":\"抢鞋\",\"desc\":\"跑鞋八折抢购中\",\"link\":\"http://app.example/s\",\"imgUrl\":\"\"}", "txweibo");
        detail.findViewById(R.id.weal_detail_share).performClick();
        tap(R.id.share_to_tencent_weibo);
        Intent custom = shadowOf(detail).getNextStartedActivity();
        assertEquals(WealCustomShareActivity.class.getName(), custom.getComponent().getClassName());
        WealCustomShareActivity tweibo = Robolectric.buildActivity(WealCustomShareActivity.class, custom).setup().get();
        send(tweibo, "冲");
        TestSupport.waitFor(tweibo::isFinishing);
        // The custom text is desc followed directly by link, then a space and the comment; neither
        // the title 抢鞋 nor the empty imgUrl appears in it.
        assertEquals("跑鞋八折抢购中http://app.example/s 冲", posted("tweibo"));
    }
}
