package com.obrinor.gps.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.AddFriendActivity;
import com.obrinor.gps.view.notification.RequestActivity;
import com.obrinor.stubserver.SocialEndpoints;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Finding a user, asking to be friends, and answering the request, as two users. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    static int items(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row view of the adapter's item at position (after the list's header rows). */
    static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    /** A searches B's nickname in AddFriendActivity and taps "add"; B accepts in RequestActivity. */
    @Test
    public void searchAddAndAccept() throws Exception {
        Store.User b = TestSupport.signIn("bea@mail.example", "secret2");
        b.nickName = "Bea Runner";
        Store.User a = TestSupport.signIn("ann@mail.example", "secret1");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.search_et)).setText("Bea Run");
        add.findViewById(R.id.search_im).performClick();
        ListView list = (ListView) add.findViewById(R.id.add_friend_lv);
        TestSupport.waitFor(() -> items(list) == 1);
        TextView action = row(list, 0).findViewById(R.id.user_item_sportinfo);
        assertEquals("加为好友", action.getText().toString());
        action.performClick();
        assertEquals("等待验证", action.getText().toString());
        TestSupport.waitFor(() -> SocialEndpoints.isRequested(a, b));

        TestSupport.signIn("bea@mail.example", "secret2");
        RequestActivity requests = Robolectric.buildActivity(RequestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = ((PullToRefreshListView) requests.findViewById(R.id.message_common)).getRefreshableView();
        TestSupport.waitFor(() -> items(rows) == 1);
        row(rows, 0).findViewById(R.id.tv_pass).performClick();
        TestSupport.waitFor(() -> SocialEndpoints.areFriends(a, b));
        assertTrue(SocialEndpoints.areFriends(b, a));
    }

    /** A search that finds nobody says so and shows no rows. */
    @Test
    public void anEmptySearch() throws Exception {
        TestSupport.signIn("cid@mail.example", "secret3");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.search_et)).setText("nobody by this name");
        add.findViewById(R.id.search_im).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(add.getString(R.string.add_friend_toast_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) add.findViewById(R.id.add_friend_lv)).getAdapter().getCount());
    }
}
