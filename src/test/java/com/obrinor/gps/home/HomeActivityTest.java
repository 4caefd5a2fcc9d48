package com.obrinor.gps.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.weal.WealActivity;
import com.obrinor.gps.view.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home shell: its five tabs, signed in and out, and the screens a push opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    static String tabTitle(HomeActivity home, int i) {
        ViewGroup bar = home.findViewById(R.id.home_activity_tab_bar);
        return ((TextView) bar.getChildAt(i).findViewById(R.id.home_activity_tab_bar_name)).getText().toString();
    }

    @Test
    public void signedInShowsFiveTabsAndTheMeTabShowsTheProfile() throws Exception {
        TestSupport.signIn("home1@mail.example", "secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String[] titles = {"Sport", "Me", "Friends", "Discover", "More"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabTitle(home, i));
        }
        ViewGroup bar = home.findViewById(R.id.home_activity_tab_bar);
        bar.getChildAt(1).performClick();
        assertEquals(1, home.getCurrentTabIndex());
        assertTrue(bar.getChildAt(1).isSelected());
        TestSupport.waitFor(() -> "home1@mail.example".contentEquals(((TextView) home.findViewById(R.id.user_nickname)).getText()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_page_header).getVisibility());
    }

    @Test
    public void signedOutTheMeTabOffersSignIn() throws Exception {
        TestSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup bar = home.findViewById(R.id.home_activity_tab_bar);
        assertEquals(5, bar.getChildCount());
        bar.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.un_login_layout).getVisibility());
        home.findViewById(R.id.login_bt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushOpensItsScreenAndAsksForSignInWhereNeeded() throws Exception {
        TestSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("pageType", 1).putExtra("pushid", "42")).setup().get();
        Intent weal = shadowOf(home).getNextStartedActivity();
        assertEquals(WealActivity.class.getName(), weal.getComponent().getClassName());
        assertEquals(42, weal.getIntExtra("pushid", 0));

        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("pageType", 11).putExtra("pushid", "http://sportsapp.example/news/7")).setup().get();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://sportsapp.example/news/7", web.getDataString());

        // A record push needs a signed-in user: signed out, it asks for sign-in first.
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("pageType", 4).putExtra("pushid", "9")).setup().get();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("loginfrom_notify", false));
    }
}
