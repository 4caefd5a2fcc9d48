/*
 * Runs the app's HTTP request path and its splash screen against the Store from TestSupport, and
 * checks both the reply and what the app stores. Each test opens the splash with its permissions
 * granted. It then either waits for the splash's own ad fetch to reach shared preferences, or
 * sends a request through GlobalHolder with a ResponseHandler bound to that splash. The handler
 * fills an ApiResponse and hands the answer string to a callback. The tests poll with
 * TestSupport.waitFor until that answer arrives before asserting.
 */
package com.obrinor.gps.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.ApiResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.WelcomeActivity;
import com.obrinor.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The app's HTTP code against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

    /**
     * The permissions are granted before the activity is built, so the splash runs with them
     * already held.
     */
    private WelcomeActivity openSplash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void theSplashKeepsTheAdThatTheServerOffers() throws Exception {
        // The display time goes in as 5 and is read back as ad-time 5.
        Store.Ad ad = TestSupport.server().putAd("http://img1.sportsapp.example/ad/run.jpg", "http://sportsapp.example/run", 5);
        openSplash();
        SharedPreferences adPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("open-ad", Context.MODE_PRIVATE);
        // The ad is stored by work that finishes after setup returns, so the test polls for the
        // open-ad key before reading the other three keys.
        TestSupport.waitFor(() -> adPrefs.contains("open-ad"));
        assertEquals(ad.pic, adPrefs.getString("open-ad", ""));
        assertEquals(ad.link, adPrefs.getString("ad-link", ""));
        assertEquals(5, adPrefs.getInt("ad-time", 0));
        assertEquals(ad.id, adPrefs.getInt("ad-id", 0));
    }

    @Test
    public void aSignedInRequestIsAnsweredAndParsed() throws Exception {
        TestSupport.signIn("runner@mail.example", "secret1");
        Activity splash = openSplash();
        // The auth code comes from the user_info preferences after signIn; the empty default is
        // what the request would carry if none was stored.
        String authCode = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("authCode", "");
        AtomicReference<String> answer = new AtomicReference<>();
        ApiResponse parsed = new ApiResponse();
        GlobalHolder.get().request("https://sportsapp.example/commInterface/v1/user/newmsg", new Bundle(),
                new ResponseHandler((WelcomeActivity) splash, parsed, answer::set, false), "", true, authCode);
        // answer is set only when the handler is called back, so waiting on it orders the
        // assertion after the reply has been parsed into parsed.
        TestSupport.waitFor(() -> answer.get() != null);
        assertTrue(parsed.isSuccess());
    }

    @Test
    public void code12SignsTheUserOut() throws Exception {
        SharedPreferences userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored sign-in is in place before the splash reads
        // preferences.
        userInfo.edit().putString("authCode", "expired-code").putString("uName", "1001").putInt("state", 4).commit();
        Activity splash = openSplash();
        AtomicReference<String> answer = new AtomicReference<>();
        ApiResponse parsed = new ApiResponse();
        GlobalHolder.get().request("https://sportsapp.example/commInterface/v1/user/newmsg", new Bundle(),
                new ResponseHandler((WelcomeActivity) splash, parsed, answer::set, false), "", true, "expired-code");
        TestSupport.waitFor(() -> answer.get() != null);
        assertFalse(parsed.isSuccess());
        // Passes when authCode is missing or empty, so the app may either remove the key or blank
        // it.
        assertFalse(userInfo.contains("authCode") && !userInfo.getString("authCode", "").isEmpty());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Signing out is also expected to leave the application's list of tracked activities
        // empty.
        assertTrue(MyApplication.getInstance().getActivities().isEmpty());
    }
}
