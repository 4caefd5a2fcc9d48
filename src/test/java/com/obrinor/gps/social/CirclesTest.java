package com.obrinor.gps.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.circlefriend.CircleAddActivity;
import com.obrinor.gps.view.circlefriend.CircleGroupRankTable;
import com.obrinor.gps.view.circlefriend.CircleInviteFriend;
import com.obrinor.gps.view.circlefriend.FindCircleActivity;
import com.obrinor.gps.view.circlefriend.MyCircleActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Circles, between two users: create, find nearby, join, rank, quit. */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest {

    static void at(double lat, double lng) {
        RuntimeEnvironment.getApplication().getSharedPreferences("map_gps", Context.MODE_PRIVATE).edit()
                .putString("last_gps_lat", String.valueOf(lat)).putString("last_gps_lng", String.valueOf(lng))
                .putLong("last_gps_time", System.currentTimeMillis()).commit();
    }

    static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void createFindJoinRankQuit() throws Exception {
        TestSupport.signIn("kim@mail.example", "secret8");
        CircleAddActivity add = Robolectric.buildActivity(CircleAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_circle_name)).setText("东城晨跑");
        ((EditText) add.findViewById(R.id.et_hostname)).setText("dcrun");
        add.findViewById(R.id.v_right).performClick();
        TestSupport.waitFor(add::isFinishing);
        Intent invite = shadowOf(add).getNextStartedActivity();
        assertEquals(CircleInviteFriend.class.getName(), invite.getComponent().getClassName());

        Store.User lee = TestSupport.signIn("lee@mail.example", "secret9");
        MessagesTest.as(lee, "http://sport.example/clientInterface/v1_1/sport/x/report",
                "{\"reportHistory\":[{\"startTime\":" + System.currentTimeMillis() / 1000 + ",\"sportType\":0,\"distance\":8000,\"sportTime\":2400}]}");
        at(39.9290, 116.4160);
        FindCircleActivity find = Robolectric.buildActivity(FindCircleActivity.class).setup().get();
        MessagesTest.idle(1000);
        ListView found = list(find, R.id.friends_lv);
        TestSupport.waitFor(() -> FriendsTest.items(found) == 1);
        found.performItemClick(FriendsTest.row(found, 0), found.getHeaderViewsCount(), 0);
        Intent open = shadowOf(find).getNextStartedActivity();
        assertEquals(CircleGroupRankTable.class.getName(), open.getComponent().getClassName());

        CircleGroupRankTable circle = Robolectric.buildActivity(CircleGroupRankTable.class, open).setup().get();
        TextView action = circle.findViewById(R.id.title_finish);
        TestSupport.waitFor(() -> "加入".contentEquals(action.getText()));
        circle.findViewById(R.id.title_finish).performClick();
        TextView members = circle.findViewById(R.id.circle_number);
        TestSupport.waitFor(() -> "成员:2".contentEquals(members.getText()));

        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        MessagesTest.idle(1000);
        TestSupport.waitFor(() -> FriendsTest.items(list(mine, R.id.friends_lv)) == 1);

        Activity week = (Activity) circle.getTabHost().getCurrentView().getContext();
        ListView ranks = list(week, R.id.friends_lv);
        TestSupport.waitFor(() -> FriendsTest.items(ranks) == 2);
        assertEquals("8km", ((TextView) FriendsTest.row(ranks, 0).findViewById(R.id.rank_item_sportinfo)).getText().toString());

        circle.findViewById(R.id.title_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        TestSupport.waitFor(() -> "成员:1".contentEquals(members.getText()));
    }
}
