/*
 * Robolectric tests drive the app's message screens against the stub server, while a second user
 * acts directly over HTTP through the helper as. Each test signs users in with TestSupport and
 * prepares comments, likes, friend requests and private messages on the server. It then builds
 * activities by hand, follows the intents they start into the next screen, and checks list rows,
 * badges and dialogs. Signing a user in again, as the private message test does, switches the app
 * to that user. The main looper is paused, so the tests advance it with idle or wait for
 * background replies with TestSupport.waitFor, and network loss is simulated by clearing the
 * shadow ConnectivityManager's active network and later restoring the saved one.
 */
package com.obrinor.gps.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.model.Privately;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.view.ChatActivity;
import com.obrinor.gps.view.ChatInviteFriendActivity;
import com.obrinor.gps.view.PrivatelyActivity;
import com.obrinor.gps.view.notification.CommentActivity;
import com.obrinor.gps.view.notification.MessageActivity;
import com.obrinor.gps.view.notification.SuppportActivity;
import com.obrinor.stubserver.SocialEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.Response;

/** The message centre, its lists and private messages, between two users. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * ServiceState.messageOpen is static, so it outlives a test in the same JVM; resetting it
     * stops a value left by one test's open list from carrying into the next.
     */
    @After
    public void tearDown() {
        // The next test is a new process, where no message screen is open.
        ServiceState.messageOpen = false;
    }

    /** What another user does through the app, sent straight to the server as that user. */
    public static String as(Store.User user, String path, String json) throws Exception {
        // The stub server issues a fresh auth code for this user, so the request is made as that
        // user whichever account the app is signed in as.
        String code = TestSupport.server().signIn(user);
        // A path already starting with http is used as it stands; any other is taken as an
        // endpoint name under the user API, such as postPm or chatlist.
        String url = path.startsWith("http") ? path : "https://api.example/commInterface/v1/user/" + path;
        // The code travels in the AuthCode header; try-with-resources closes the response after
        // its body is read, and the raw JSON text is returned for callers to search, as the
        // chatlist assertions do.
        try (Response r = HttpClient2.post(url).content(json).addHeader("AuthCode", code).execute()) {
            return r.body().string();
        }
    }

    /**
     * Builds the minimal record JSON that a comment or like carries; only the id is checked later,
     * e.g. 77 comes back as the service id of the record a likes row opens.
     */
    static JsonObject record(long id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("sportType", 0);
        o.addProperty("distance", 5000);
        o.addProperty("startTime", 1700000000L);
        o.addProperty("sportTime", 1800);
        return o;
    }

    /**
     * With the main looper paused, this moves its clock forward by millis and runs every task that
     * falls due in that span, such as a list's delayed first load.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The badge poll counts what waits; opening the comments clears their count; an open list stops the poll. */
    @Test
    public void badgesCountWhatWaitsAndTheCommentsList() throws Exception {
        // The later sign-in is the account the app shows, and the earlier user supplies one of
        // each waiting kind: a comment, a like, a friend request and a private message.
        Store.User dan = TestSupport.signIn("dan@mail.example", "secret4");
        Store.User eve = TestSupport.signIn("eve@mail.example", "secret5");
        SocialEndpoints.comment(eve, dan, "nice run", record(77));
        SocialEndpoints.like(eve, dan, record(77));
        as(dan, "addFriend", "{\"uname\":\"" + eve.id + "\"}");
        as(dan, "postPm", "{\"uName\":\"" + eve.id + "\",\"content\":\"hi\"}");

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TextView comments = messages.findViewById(R.id.message_comment_num);
        // The broadcast triggers the badge poll; waiting for the comment count to become visible
        // waits for the server's reply.
        messages.sendBroadcast(new Intent("com.obrinor.receiver.badge"));
        TestSupport.waitFor(() -> comments.getVisibility() == View.VISIBLE);
        // Each kind prepared above is a single item, so all four badges read "1".
        assertEquals("1", comments.getText().toString());
        assertEquals("1", ((TextView) messages.findViewById(R.id.message_zan_num)).getText().toString());
        assertEquals("1", ((TextView) messages.findViewById(R.id.message_pm_num)).getText().toString());
        assertEquals("1", ((TextView) messages.findViewById(R.id.message_apply_num)).getText().toString());

        // Robolectric does not launch started activities, so the intent is taken from the shadow
        // and the CommentActivity is built from it by hand.
        messages.findViewById(R.id.message_comment).performClick();
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
        CommentActivity list = Robolectric.buildActivity(CommentActivity.class, next).setup().get();
        // One second of looper time lets the list's delayed first load start; the wait below then
        // allows for the reply.
        idle(1000);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.message_common)).getRefreshableView();
        TestSupport.waitFor(() -> FriendsTest.items(rows) == 1);
        // The click position adds the header count because the pull-to-refresh list has header
        // rows, so position headers + 0 is the first comment; the opened screen gets the first
        // user's id as uName.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        assertEquals(String.valueOf(dan.id), shadowOf(list).getNextStartedActivity().getStringExtra("uName"));

        messages.findViewById(R.id.message_zan).performClick();
        // The controller is kept so the likes screen can be paused later, which is what lets the
        // badge poll run again.
        ActivityController<SuppportActivity> likesScreen = Robolectric.buildActivity(SuppportActivity.class, shadowOf(messages).getNextStartedActivity()).setup();
        SuppportActivity likes = likesScreen.get();
        idle(1000);
        ListView likers = ((PullToRefreshListView) likes.findViewById(R.id.message_common)).getRefreshableView();
        TestSupport.waitFor(() -> FriendsTest.items(likers) == 1);
        // A row's avatar and its grey record area open different screens: the avatar a profile
        // with the first user's id as uName, the record area a screen whose RecordDetailModel
        // carries service id 77 from record(77).
        FriendsTest.row(likers, 0).findViewById(R.id.comment_person_avatar).performClick();
        assertEquals(String.valueOf(dan.id), shadowOf(likes).getNextStartedActivity().getStringExtra("uName"));
        FriendsTest.row(likers, 0).findViewById(R.id.recorddetail_grey).performClick();
        assertEquals(77, ((RecordDetailModel) shadowOf(likes).getNextStartedActivity().getSerializableExtra("record_model")).getServiceid());

        // While the likes list is open, the badges are not polled.
        SocialEndpoints.comment(eve, dan, "again", record(77));
        // With the likes list open this broadcast must not poll; the sleep and short idle give any
        // request that did go out time to return and redraw, so a still hidden comment count shows
        // none was made.
        messages.sendBroadcast(new Intent("com.obrinor.receiver.badge"));
        Thread.sleep(500);
        idle(100);
        assertEquals(View.GONE, comments.getVisibility());
        // Pausing the likes screen lets the poll run again; the count then reads "1", not "2",
        // because opening the comment list cleared the first comment and only "again" waits.
        likesScreen.pause();
        messages.sendBroadcast(new Intent("com.obrinor.receiver.badge"));
        TestSupport.waitFor(() -> comments.getVisibility() == View.VISIBLE);
        assertEquals("1", comments.getText().toString());
    }

    /** Fay writes to Gus in ChatActivity; Gus sees it in PrivatelyActivity and in the chat's history. */
    @Test
    public void aPrivateMessageReachesTheOtherUser() throws Exception {
        // The later sign-in is the writing user; the chat is opened on a Privately partner built
        // by hand with the first user's id and nickname.
        Store.User gus = TestSupport.signIn("gus@mail.example", "secret6");
        gus.nickName = "Gus";
        Store.User fay = TestSupport.signIn("fay@mail.example", "secret7");
        Privately partner = new Privately();
        partner.setUname(String.valueOf(gus.id));
        partner.setNickName("Gus");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chat", partner)).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("run at 7");
        // Sending adds the line to the chat list, so waiting for one adapter item waits for the
        // send to show.
        chat.findViewById(R.id.iv_send).performClick();
        ListView lines = chat.findViewById(R.id.lv_chat);
        TestSupport.waitFor(() -> lines.getAdapter().getCount() == 1);

        // Signing the receiver in again switches the app to them before their inbox opens.
        TestSupport.signIn("gus@mail.example", "secret6");
        PrivatelyActivity inbox = Robolectric.buildActivity(PrivatelyActivity.class).setup().get();
        idle(1000);
        ListView rows = ((PullToRefreshListView) inbox.findViewById(R.id.lvPrivately)).getRefreshableView();
        // The inbox shows one conversation whose summary is the text just sent.
        TestSupport.waitFor(() -> FriendsTest.items(rows) == 1);
        TextView content = FriendsTest.row(rows, 0).findViewById(R.id.txt_chat_summary);
        assertEquals("run at 7", content.getText().toString());
        // Offline the list comes from the cache in the provider, on opening and on pulling to refresh.
        ConnectivityManager network = inbox.getSystemService(ConnectivityManager.class);
        // The current network is saved for restoring later; clearing the active network makes the
        // app see itself as offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // An inbox built while offline must fill its rows at once, without idling, from the cached
        // conversations; a pull to refresh then ends without a network call, leaving one row and
        // the refresh stopped.
        PrivatelyActivity offline = Robolectric.buildActivity(PrivatelyActivity.class).setup().get();
        PullToRefreshListView cached = offline.findViewById(R.id.lvPrivately);
        assertEquals("run at 7", ((TextView) FriendsTest.row(cached.getRefreshableView(), 0).findViewById(R.id.txt_chat_summary)).getText().toString());
        cached.setRefreshing();
        idle(100);
        assertEquals(1, FriendsTest.items(cached.getRefreshableView()));
        assertFalse(cached.isRefreshing());
        shadowOf(network).setActiveNetworkInfo(online);
        // The click uses the inbox built while online; the ChatActivity opened from its intent
        // loads that conversation's history, one line.
        rows.performItemClick(FriendsTest.row(rows, 0), rows.getHeaderViewsCount(), 0);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        ChatActivity reply = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView history = reply.findViewById(R.id.lv_chat);
        TestSupport.waitFor(() -> history.getAdapter().getCount() == 1);
    }
    /** Choosing a partner by nickname, then deleting one message and clearing the chat. */
    @Test
    public void chooseAPartnerThenDeleteAndClear() throws Exception {
        // The sender's nickname is set so the search term, its first characters, can match it;
        // both messages go to the later sign-in, who is the app's user.
        Store.User ola = TestSupport.signIn("ola@mail.example", "secret18");
        ola.nickName = "Ola Sprint";
        Store.User pia = TestSupport.signIn("pia@mail.example", "secret19");
        as(ola, "postPm", "{\"uName\":\"" + pia.id + "\",\"content\":\"first\"}");
        as(ola, "postPm", "{\"uName\":\"" + pia.id + "\",\"content\":\"second\"}");
        ChatInviteFriendActivity choose = Robolectric.buildActivity(ChatInviteFriendActivity.class).setup().get();
        EditText query = choose.findViewById(R.id.et_search);
        query.setText("Ola Spr");
        // The search runs on the editor action, as from the keyboard's search key; the plain
        // friend list has no header rows, so the click uses position 0.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = choose.findViewById(R.id.lv_friend);
        TestSupport.waitFor(() -> FriendsTest.items(found) == 1);
        found.performItemClick(FriendsTest.row(found, 0), 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        ListView lines = chat.findViewById(R.id.lv_chat);
        // The chat opened from the chosen friend loads both posted messages.
        TestSupport.waitFor(() -> lines.getAdapter().getCount() == 2);

        // A long press on the first line's text opens a menu; its delete entry and then ok in the
        // confirm dialog remove that one message, leaving one line.
        FriendsTest.row(lines, 0).findViewById(R.id.txt_msg0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> lines.getAdapter().getCount() == 1);
        // Clicking v_right_img and confirming clears the rest of the chat, leaving no lines.
        chat.findViewById(R.id.v_right_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> lines.getAdapter().getCount() == 0);
        // Deleting and clearing act on the app user's side only: their chat list on the server is
        // empty, while the sender's list still holds "second".
        assertTrue(as(pia, "chatlist", "{\"uName\":\"" + ola.id + "\"}").contains("\"pms\":[]"));
        assertTrue(as(ola, "chatlist", "{\"uName\":\"" + pia.id + "\"}").contains("second"));
        // Sent offline, the message waits with a warning; its resend menu sends it once online.
        ConnectivityManager network = chat.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network is cleared just for the send and restored right after, so the send fails
        // while the later resend can go through.
        shadowOf(network).setActiveNetworkInfo(null);
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("later");
        chat.findViewById(R.id.iv_send).performClick();
        shadowOf(network).setActiveNetworkInfo(online);
        // The unsent message is the only line, row 0, and shows the warning icon; the resend entry
        // of its menu sends it, the warning goes and the sender's copy on the server contains
        // "later".
        View warn = FriendsTest.row(lines, 0).findViewById(R.id.iv_warn1);
        assertEquals(View.VISIBLE, warn.getVisibility());
        warn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_resend).performClick();
        TestSupport.waitFor(() -> FriendsTest.row(lines, 0).findViewById(R.id.iv_warn1).getVisibility() != View.VISIBLE);
        assertTrue(as(ola, "chatlist", "{\"uName\":\"" + pia.id + "\"}").contains("later"));
    }

    /** Two messages wait unsent; resending the second clears its warning and leaves the first one's. */
    @Test
    public void aResendClearsOnlyTheResentMessage() throws Exception {
        // The app's user is the later sign-in, and the chat partner is the first user.
        Store.User quy = TestSupport.signIn("quy@mail.example", "secret42");
        TestSupport.signIn("rae@mail.example", "secret43");
        Privately partner = new Privately();
        partner.setUname(String.valueOf(quy.id));
        partner.setNickName("Quy");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chat", partner)).setup().get();
        ListView lines = chat.findViewById(R.id.lv_chat);
        ConnectivityManager network = chat.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Both messages are sent offline, so each waits with its own warning, as rows 0 and 1 in
        // sending order.
        shadowOf(network).setActiveNetworkInfo(null);
        EditText input = chat.findViewById(R.id.et_chat_content);
        input.setText("first");
        chat.findViewById(R.id.iv_send).performClick();
        input.setText("second");
        chat.findViewById(R.id.iv_send).performClick();
        shadowOf(network).setActiveNetworkInfo(online);
        // Resending row 1 must clear only that row's warning; row 0 still shows its own.
        FriendsTest.row(lines, 1).findViewById(R.id.iv_warn1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_resend).performClick();
        TestSupport.waitFor(() -> FriendsTest.row(lines, 1).findViewById(R.id.iv_warn1).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, FriendsTest.row(lines, 0).findViewById(R.id.iv_warn1).getVisibility());
    }
}
