package com.obrinor.gps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.stubserver.AppServer;
import com.obrinor.stubserver.Store;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.Response;

/** What the tests share: the server stand-in, waiting for answers, and a signed-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Store server() throws Exception {
        return AppServer.start().store();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * Registers the account on the server if needed, signs in with the app's own HTTP client as
     * LoginFragment does, and keeps the answer in "user_info" as LoginResponseCallback does.
     */
    public static Store.User signIn(String account, String password) throws Exception {
        Store store = server();
        Store.User user = store.findUser(account);
        if (user == null) {
            user = store.addUser(account, UserShareHelper.md5(password));
            user.nickName = account;
            user.state = 4;
        }
        // The server outlives each test: an account that another test used gets this password.
        user.password = UserShareHelper.md5(password);
        JSONObject json = new JSONObject();
        json.put("userType", 1);
        json.put("name", account);
        json.put("passwd", UserShareHelper.md5(password));
        try (Response response = HttpClient2.post("https://api.sportsapp.example/v3/user/login").content(json.toString()).execute()) {
            JSONObject result = new JSONObject(response.body().string()).getJSONObject("result");
            SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            prefs.putInt("userType", 1)
                    .putString("authCode", result.getString("authCode"))
                    .putString("uName", result.optString("uname"))
                    .putString("nickName", result.optString("nickname"))
                    .putInt("state", result.optInt("state", 4))
                    .commit();
        }
        return user;
    }
}
