// Part of the app-server stand-in (see AppServer): the endpoints, each with its logic over the
// store. The answers have the shape the app's callbacks parse: {code, result, message}; v3
// endpoints carry a numeric code and their data in "result", the others a code and "message";
// code 12 means the session has expired.
package com.obrinor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Endpoints {

    private Endpoints() {
    }

    static void register(AppServer server) {
        server.route("POST", ".*/openScreenAds", Endpoints::openScreenAds)
                .route("POST", ".*/commInterface/v1/user/AdClick", Endpoints::adClick);
        AccountEndpoints.register(server);
        HomeEndpoints.register(server);
        SportEndpoints.register(server);
        ShareEndpoints.register(server);
        SocialEndpoints.register(server);
        RaceEndpoints.register(server);
        SettingsEndpoints.register(server);
    }

    /** The classic envelope: code "0" and the data in "message". */
    public static String ok(JsonElement message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("result", "");
        o.add("message", message == null ? new JsonObject() : message);
        return o.toString();
    }

    /** The v3 envelope: a numeric code and the data in "result". */
    public static String v3(int code, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("result", result == null ? new JsonObject() : result);
        return o.toString();
    }

    public static String fail(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(code));
        o.addProperty("result", text);
        return o.toString();
    }

    /** Code 12: the request's authCode names no session. */
    public static String expired() {
        return fail(12, "session expired");
    }

    static String openScreenAds(AppServer.Request request, Store store) {
        JsonObject message = new JsonObject();
        Store.Ad ad = store.currentAd;
        message.addProperty("id", ad == null ? 0 : ad.id);
        message.addProperty("pic", ad == null ? "" : ad.pic);
        message.addProperty("link", ad == null ? "" : ad.link);
        message.addProperty("time", ad == null ? 0 : ad.time);
        return ok(message);
    }

    static String adClick(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        Store.Ad ad = store.ads.get(body.has("id") ? body.get("id").getAsInt() : -1);
        if (ad == null) {
            return fail(1, "no such ad");
        }
        // op 0 counts a showing, any other op a click.
        if (body.has("op") && body.get("op").getAsInt() == 0) {
            ad.shows++;
        } else {
            ad.clicks++;
        }
        return ok(null);
    }
}
