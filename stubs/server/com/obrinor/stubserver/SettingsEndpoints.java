// Part of the app-server stand-in (see AppServer): the endpoints of settings, offline maps and linked apps:
// the push privacy switches (pushPrivacy), the push registration that sign-in makes and sign-out
// deletes (acmeV2/api/app), and the apps and devices a user links to the account (boundAppInfo,
// boundAppOperate, and the sign-in page of an app linked by OAuth, import/login/index.jsp).
package com.obrinor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SettingsEndpoints {

    /** One app or device a user can link: appType, category ("应用" apps, others devices), texts, OAuth page. */
    public static final class App {
        public final int appType;
        public final String category;
        public final String name;
        public final String title;
        public final String description;
        public final String oauthUrl;

        App(int appType, String category, String name, String title, String description, String oauthUrl) {
            this.appType = appType;
            this.category = category;
            this.name = name;
            this.title = title;
            this.description = description;
            this.oauthUrl = oauthUrl;
        }
    }

    /** The apps and devices on offer, by appType. */
    public static final Map<Integer, App> APPS = new LinkedHashMap<>();

    static {
        add(new App(1, "应用", "RunLog", "Sync runs to RunLog", "Each run you save is sent to your RunLog account.",
                "http://fitness-app.example/oauth/authorize"));
        add(new App(2, "应用", "StepBook", "Share steps with StepBook", "Sign in with your StepBook account and password.", ""));
        add(new App(3, "设备", "PulseBand", "Heart rate from PulseBand", "Link the band's cloud account to read its heart rate.", ""));
    }

    private static void add(App app) {
        APPS.put(app.appType, app);
    }

    /** user id -> push switch type (1..7) -> isPrivacy (0 allowed, 1 blocked); a type never set is 0. */
    public static final Map<Integer, Map<Integer, Integer>> privacy = new ConcurrentHashMap<>();
    /** user id -> appType -> the account name it is linked with. */
    public static final Map<Integer, Map<Integer, String>> links = new ConcurrentHashMap<>();
    /** Push registration id -> the user name (alias) it delivers to. */
    public static final Map<String, String> pushRegistrations = new ConcurrentHashMap<>();

    private SettingsEndpoints() {
    }

    static void register(AppServer server) {
        server.route("POST", ".*/commInterface/v1/user/pushPrivacy", SettingsEndpoints::pushPrivacy)
                .route("POST", ".*/commInterface/v1/user/boundAppInfo", SettingsEndpoints::boundAppInfo)
                .route("POST", ".*/commInterface/v1/user/boundAppOperate", SettingsEndpoints::boundAppOperate)
                .route("GET", ".*/import/login/index.jsp", SettingsEndpoints::oauthPage)
                .route("POST", ".*/acmeV2/api/app", SettingsEndpoints::pushRegister)
                .route("DELETE", ".*/acmeV2/api/app", SettingsEndpoints::pushUnregister);
    }

    /** PrivacySettingTask: op "info" answers the seven switches in "message"; op "update" keeps privacyArray. */
    static String pushPrivacy(AppServer.Request r, Store s) {
        Store.User u = AccountEndpoints.user(r, s);
        if (u == null) {
            return Endpoints.expired();
        }
        JsonObject b = r.json();
        Map<Integer, Integer> mine = privacy.computeIfAbsent(u.id, k -> new ConcurrentHashMap<>());
        String op = AccountEndpoints.str(b, "op");
        if ("update".equalsIgnoreCase(op)) {
            if (!b.has("privacyArray") || !b.get("privacyArray").isJsonArray()) {
                return Endpoints.fail(1, "privacyArray missing");
            }
            for (JsonElement e : b.getAsJsonArray("privacyArray")) {
                JsonObject o = e.getAsJsonObject();
                int type = AccountEndpoints.num(o, "type", 0);
                if (type >= 1 && type <= 7) {
                    mine.put(type, AccountEndpoints.num(o, "isPrivacy", 0) == 0 ? 0 : 1);
                }
            }
            return Endpoints.ok(null);
        }
        if (!"info".equalsIgnoreCase(op)) {
            return Endpoints.fail(1, "unknown op");
        }
        JsonArray list = new JsonArray();
        for (int type = 1; type <= 7; type++) {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("isPrivacy", mine.getOrDefault(type, 0));
            list.add(o);
        }
        return Endpoints.ok(list);
    }

    /** BoundAppActivity: every app and device on offer, with isBound 1 when the user has linked it, else -1. */
    static String boundAppInfo(AppServer.Request r, Store s) {
        Store.User u = AccountEndpoints.user(r, s);
        if (u == null) {
            return Endpoints.expired();
        }
        Map<Integer, String> mine = links.getOrDefault(u.id, Map.of());
        JsonArray list = new JsonArray();
        for (App app : APPS.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("appType", app.appType);
            o.addProperty("appCategory", app.category);
            o.addProperty("appName", app.name);
            o.addProperty("appTitle", app.title);
            o.addProperty("appDescription", app.description);
            o.addProperty("appOauthUrl", app.oauthUrl);
            o.addProperty("appCallbackUrl", "");
            o.addProperty("appLogo", "http://img1.sportsapp.example/apps/" + app.appType + ".png");
            o.addProperty("appDetailPic", "");
            o.addProperty("isBound", mine.containsKey(app.appType) ? 1 : -1);
            list.add(o);
        }
        return Endpoints.ok(list);
    }

    /** BoundAppSubmitListener (op "bound" with accountName and password) and BoundAppDetailActivity.unbindApp (op "unbound"). */
    static String boundAppOperate(AppServer.Request r, Store s) {
        Store.User u = AccountEndpoints.user(r, s);
        if (u == null) {
            return Endpoints.expired();
        }
        JsonObject b = r.json();
        App app = APPS.get(AccountEndpoints.num(b, "appType", 0));
        if (app == null) {
            return Endpoints.fail(1, "no such app");
        }
        Map<Integer, String> mine = links.computeIfAbsent(u.id, k -> new ConcurrentHashMap<>());
        String op = AccountEndpoints.str(b, "op");
        if ("bound".equals(op)) {
            String account = AccountEndpoints.str(b, "accountName").trim();
            if (!app.oauthUrl.isEmpty() || account.isEmpty() || AccountEndpoints.str(b, "password").isEmpty()) {
                return Endpoints.fail(1, "account and password needed");
            }
            if (mine.containsKey(app.appType)) {
                return Endpoints.fail(1, "already linked");
            }
            mine.put(app.appType, account);
        } else if ("unbound".equals(op)) {
            if (mine.remove(app.appType) == null) {
                return Endpoints.fail(1, "not linked");
            }
        } else {
            return Endpoints.fail(1, "unknown op");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("result", "成功");
        o.add("message", new JsonObject());
        return o.toString();
    }

    /**
     * The sign-in page of an app linked by OAuth, as WebActivity loads it: url names the app's
     * OAuth page, uname the user, who must be the one the AuthCode header signs in. The page links
     * the app and tells the outcome with a JavaScript alert, which WebActivity's chrome client reads.
     */
    static String oauthPage(AppServer.Request r, Store s) {
        Map<String, String> q = new LinkedHashMap<>();
        if (r.query != null) {
            for (String pair : r.query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        Store.User u = AccountEndpoints.user(r, s);
        App app = null;
        for (App a : APPS.values()) {
            if (!a.oauthUrl.isEmpty() && a.oauthUrl.equals(q.get("url"))) {
                app = a;
            }
        }
        boolean done = u != null && app != null && String.valueOf(u.id).equals(q.get("uname"));
        if (done) {
            links.computeIfAbsent(u.id, k -> new ConcurrentHashMap<>()).put(app.appType, String.valueOf(u.id));
        }
        return "<html><body><script>alert('" + (done ? "success" : "fail") + "');</script></body></html>";
    }

    /** RegisterTask after a sign-in: keeps the device's push registration for the user. */
    static String pushRegister(AppServer.Request r, Store s) {
        JsonObject b = r.json();
        String id = AccountEndpoints.str(b, "registrationID");
        if (id.isEmpty()) {
            return pushAnswer(1, "registrationID missing");
        }
        pushRegistrations.put(id, AccountEndpoints.str(b, "alias"));
        return pushAnswer(0, "成功");
    }

    /** UnbindTask at sign-out: deletes the device's push registration. */
    static String pushUnregister(AppServer.Request r, Store s) {
        String id = AccountEndpoints.str(r.json(), "registrationID");
        if (pushRegistrations.remove(id) == null) {
            return pushAnswer(1, "no such registration");
        }
        return pushAnswer(0, "成功");
    }

    private static String pushAnswer(int code, String result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("result", result);
        return o.toString();
    }
}
