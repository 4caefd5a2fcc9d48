// Part of the app-server stand-in (see AppServer): the endpoints of the home tabs, push ids and the background parts.
// The Me tab's best records are worked out from the records the sport area keeps (SportEndpoints):
// per sport type the longest time (s), the furthest distance (m), the fastest average speed (m/h),
// and for each fixed distance the shortest time (s) to cover it, taken at the record's average pace
// from the records at least that long. Each best names the record it came from and that record's state.
package com.obrinor.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeEndpoints {

    /** The record kinds the app asks for by name, with the distance (m) of the fixed-distance ones. */
    private static final String[] DISTANCE_KINDS = {"threekm", "fivekm", "tenkm", "fifteenkm", "twentykm",
            "halfMarathon", "marathon", "fiftykm", "hundredkm"};
    private static final double[] DISTANCES = {3000, 5000, 10000, 15000, 20000, 21097.5, 42195, 50000, 100000};

    private HomeEndpoints() {
    }

    static void register(AppServer server) {
        server.route("*", ".*/commInterface/v1/user/best", HomeEndpoints::best)
                .route("*", ".*/commInterface/v1/user/bestRecord", HomeEndpoints::bestRecord)
                .route("GET", "/upload/.*", HomeEndpoints::uploaded);
    }

    /** A picture uploaded through pic/doupload, by its path; 404 when there is none. */
    private static AppServer.Answer uploaded(AppServer.Request r, Store s) {
        byte[] bytes = s.uploads.get(r.path);
        return bytes == null ? new AppServer.Answer(404, "text/plain", new byte[0]) : new AppServer.Answer(200, "image/jpeg", bytes);
    }

    /** The user named by uname (an id or an account name), else the signed-in user. */
    private static Store.User named(String uname, Store.User me, Store s) {
        try {
            Store.User u = s.users.get(Integer.parseInt(uname));
            return u == null ? me : u;
        } catch (NumberFormatException e) {
            Store.User u = s.findUser(uname);
            return u == null ? me : u;
        }
    }

    /** The value of one kind for one record; 0 when the record does not count for it. */
    static double value(JsonObject rec, String kind) {
        double distance = SportEndpoints.numOf(rec, "distance");
        double seconds = SportEndpoints.numOf(rec, "sportTime");
        switch (kind) {
            case "longest":
                return seconds;
            case "furthest":
                return distance;
            case "fastest":
                return seconds > 0 ? distance / seconds * 3600 : 0;
            default:
                for (int i = 0; i < DISTANCE_KINDS.length; i++) {
                    if (DISTANCE_KINDS[i].equals(kind)) {
                        return distance >= DISTANCES[i] && distance > 0 ? Math.ceil(seconds * DISTANCES[i] / distance) : 0;
                    }
                }
                return 0;
        }
    }

    /** Times are best when shortest, the rest when greatest. */
    static boolean better(String kind, double a, double b) {
        boolean timed = !kind.equals("longest") && !kind.equals("furthest") && !kind.equals("fastest");
        return a != 0 && (b == 0 || (timed ? a < b : a > b));
    }

    /** The user's record holding the best of the kind among its records of the sport type, or null. */
    static SportEndpoints.Record bestOf(int userId, int sportType, String kind) {
        SportEndpoints.Record best = null;
        for (SportEndpoints.Record r : SportEndpoints.recordsOf(userId)) {
            if (SportEndpoints.longOf(r.data, "sportType") == sportType
                    && better(kind, value(r.data, kind), best == null ? 0 : value(best.data, kind))) {
                best = r;
            }
        }
        return best;
    }

    /** user/best: {uname, type} -> for each kind its value, the record's id ("<kind>Id") and state ("<kind>State"). */
    static String best(AppServer.Request r, Store s) {
        Store.User me = AccountEndpoints.user(r, s);
        if (me == null) {
            return Endpoints.expired();
        }
        Store.User user = named(AccountEndpoints.str(r.json(), "uname"), me, s);
        int type = (int) SportEndpoints.longOf(r.json(), "type");
        List<String> kinds = new ArrayList<>(List.of("longest", "furthest", "fastest"));
        kinds.addAll(List.of(DISTANCE_KINDS));
        JsonObject message = new JsonObject();
        for (String kind : kinds) {
            SportEndpoints.Record rec = bestOf(user.id, type, kind);
            double v = rec == null ? 0 : value(rec.data, kind);
            if (kind.equals("furthest") || kind.equals("fastest")) {
                message.addProperty(kind, v);
            } else {
                message.addProperty(kind, (long) v);
            }
            message.addProperty(kind + "Id", rec == null ? 0 : rec.id);
            message.addProperty(kind + "State", rec == null ? 0 : rec.state);
        }
        return Endpoints.ok(message);
    }

    /**
     * user/bestRecord: {uname, type, bestType, locationId, flag} -> the record (without its points),
     * with its rank for that best among all users and among the user and the user's friends.
     */
    static String bestRecord(AppServer.Request r, Store s) {
        Store.User me = AccountEndpoints.user(r, s);
        if (me == null) {
            return Endpoints.expired();
        }
        JsonObject body = r.json();
        Store.User user = named(AccountEndpoints.str(body, "uname"), me, s);
        String kind = AccountEndpoints.str(body, "bestType");
        int type = (int) SportEndpoints.longOf(body, "type");
        SportEndpoints.Record rec = SportEndpoints.record(body, "locationId");
        if (rec == null || rec.deleted || rec.owner != user.id) {
            return Endpoints.fail(1, "no such record");
        }
        double mine = value(rec.data, kind);
        int rank = 1;
        int friendsRank = 1;
        for (Store.User other : s.users.values()) {
            SportEndpoints.Record theirs = other.id == user.id ? null : bestOf(other.id, type, kind);
            if (theirs != null && better(kind, value(theirs.data, kind), mine)) {
                rank++;
                if (SocialEndpoints.friendsOf(user.id).contains(other.id)) {
                    friendsRank++;
                }
            }
        }
        JsonObject message = rec.model(false);
        message.addProperty("rank", rank);
        message.addProperty("friendsRank", friendsRank);
        return Endpoints.ok(message);
    }
}
