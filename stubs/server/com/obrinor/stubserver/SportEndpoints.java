// Part of the app-server stand-in (see AppServer): the endpoints of recording, history, record detail and cloud sync.
// It keeps the records that the app uploads (with their track points as the app sends them), their
// deletions and changes for the incremental sync, location privacy, likes, comments and appeals;
// a new record's distance goes to the running treasure-hunt contests that its runner joined.
// Server record ids start at 100; a record is flagged (state 1, open to appeal) when its average
// speed is beyond what a person can do (over 45 km/h).
package com.obrinor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps every uploaded record in the static RECORDS map, which all requests share and which
 * SocialEndpoints reads through the RECORDS function that register installs. Deleting a record
 * only marks it. Deleting, changing the sport type or privacy, and appealing also stamp its
 * changed time, and sync compares that time with the client's lastSyncTime to report the record as
 * added, deleted or changed; a record that was both created and deleted since then is left out.
 * Most handlers first resolve the signed-in user and answer expired when there is none. They then
 * look up records by a numeric id read through longOf, which gives 0 for a missing or unreadable
 * value.
 */
public final class SportEndpoints {

    /** One uploaded record. */
    public static final class Record {
        public final long id;
        public final int owner;
        /** The record as uploaded (startTime, sportType, distance, ..., location). */
        public final JsonObject data;
        public final long created;
        public volatile long changed;
        public volatile boolean deleted;
        public volatile int state;
        public volatile int locationPrivacy;
        public volatile String appeal;
        public final Set<Integer> likes = ConcurrentHashMap.newKeySet();
        public final List<JsonObject> comments = new CopyOnWriteArrayList<>();

        Record(long id, int owner, JsonObject data) {
            this.id = id;
            this.owner = owner;
            this.data = data;
            this.created = System.currentTimeMillis();
            this.changed = created;
        }

        /** The record in the app's RecordDetailModel shape. */
        JsonObject model(boolean withPoints) {
            JsonObject o = data.deepCopy();
            if (!withPoints) {
                o.remove("location");
                o.remove("treadmillItems");
            }
            o.addProperty("id", id);
            o.addProperty("serviceid", id);
            o.addProperty("state", state);
            o.addProperty("locationPrivacy", locationPrivacy);
            return o;
        }
    }

    public static final Map<Long, Record> RECORDS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100);
    private static final AtomicLong COMMENT_IDS = new AtomicLong(1);

    private SportEndpoints() {
    }

    static void register(AppServer server) {
        String sport = ".*/clientInterface/v1_1/sport/([^/]*)/";
        server.route("POST", sport + "report", SportEndpoints::report)
                .route("POST", sport + "reportHistory", SportEndpoints::reportHistory)
                .route("POST", ".*/commInterface/v1_1/status/([^/]*)/sync", SportEndpoints::sync)
                .route("POST", sport + "userSportInfo", SportEndpoints::userSportInfo)
                .route("*", sport + "sportsSize", SportEndpoints::sportsSize)
                .route("POST", sport + "deleteReport", SportEndpoints::deleteReport)
                .route("POST", ".*/commInterface/v1/user/changeSportType", SportEndpoints::changeSportType)
                .route("POST", sport + "friendSportReport", SportEndpoints::friendSportReport)
                .route("POST", sport + "sportPrivacy", SportEndpoints::sportPrivacy)
                .route("POST", ".*/commInterface/v1/user/like", SportEndpoints::like)
                .route("POST", ".*/commInterface/v1/user/islike", SportEndpoints::isLike)
                .route("POST", sport + "sportComments", SportEndpoints::sportComments)
                .route("POST", sport + "postComment", SportEndpoints::postComment)
                .route("POST", ".*/commInterface/v1/user/locationsAppeal", SportEndpoints::appeal);
        SocialEndpoints.RECORDS = (s, u) -> {
            List<JsonObject> list = new ArrayList<>();
            for (Record r : recordsOf(u.id)) {
                list.add(r.model(false));
            }
            return list;
        };
    }

    // ---- helpers

    /** The user's live records, newest (highest id) first. */
    public static List<Record> recordsOf(int userId) {
        List<Record> list = new ArrayList<>();
        for (Record r : RECORDS.values()) {
            if (r.owner == userId && !r.deleted) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((Record r) -> r.id).reversed());
        return list;
    }

    static long longOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double numOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static Record record(JsonObject body, String key) {
        return RECORDS.get(longOf(body, key));
    }

    static String profilePic(Store.User u) {
        return u == null ? "" : AccountEndpoints.nz(u.headPhoto);
    }

    static String nick(Store.User u) {
        return u == null ? "" : AccountEndpoints.nz(u.nickName);
    }

    // ---- upload, history, sync

    /** SportSyncManager's upload: {reportHistory:[...]} -> ids, offsets and states in the same order. */
    static String report(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonArray items = r.json().has("reportHistory") ? r.json().getAsJsonArray("reportHistory") : new JsonArray();
        JsonArray ids = new JsonArray();
        JsonArray offsets = new JsonArray();
        JsonArray states = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            Record rec = null;
            // The same workout sent again (same start time) keeps its id.
            for (Record old : recordsOf(user.id)) {
                if (longOf(old.data, "startTime") == longOf(item, "startTime")) {
                    rec = old;
                }
            }
            if (rec == null) {
                rec = new Record(IDS.incrementAndGet(), user.id, item);
                double seconds = numOf(item, "sportTime");
                rec.state = seconds > 0 && numOf(item, "distance") / seconds * 3.6 > 45 ? 1 : 0;
                RECORDS.put(rec.id, rec);
                // A new run counts (in km) towards the treasure-hunt contests its runner joined.
                RaceEndpoints.contribute(user, (float) (numOf(item, "distance") / 1000));
            }
            ids.add(rec.id);
            JsonArray offset = new JsonArray();
            offset.add(numOf(item, "longitudeOffset"));
            offset.add(numOf(item, "latitudeOffset"));
            offsets.add(offset);
            states.add(rec.state);
        }
        JsonObject message = new JsonObject();
        message.add("ids", ids);
        message.add("offsets", offsets);
        message.add("states", states);
        return Endpoints.ok(message);
    }

    /** The paged download: {start, size, direction 0}: the records older than start (any when 0), newest first. */
    static String reportHistory(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = r.json();
        long start = longOf(b, "start");
        int size = (int) longOf(b, "size");
        JsonArray list = new JsonArray();
        long lastId = 0;
        for (Record rec : recordsOf(user.id)) {
            if ((start <= 0 || rec.id < start) && list.size() < size) {
                list.add(rec.model(false));
                lastId = rec.id;
            }
        }
        JsonObject message = new JsonObject();
        message.add("reportHistory", list);
        message.addProperty("lastId", lastId);
        message.addProperty("lastSyncTime", System.currentTimeMillis());
        return Endpoints.ok(message);
    }

    /** The incremental sync: what changed since lastSyncTime, dataStatus 1 added, 2 deleted, 3 changed. */
    static String sync(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        long since = longOf(r.json(), "lastSyncTime");
        long now = System.currentTimeMillis();
        JsonArray data = new JsonArray();
        for (Record rec : RECORDS.values()) {
            if (rec.owner != user.id || rec.changed <= since) {
                continue;
            }
            if (rec.deleted && rec.created > since) {
                continue;
            }
            JsonObject o = rec.model(false);
            o.addProperty("dataStatus", rec.deleted ? 2 : rec.created > since ? 1 : 3);
            data.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("data", data);
        message.addProperty("lastSyncTime", now);
        return Endpoints.ok(message);
    }

    /** Totals of a user (the uName in the body, else the signed-in user): count, metres, calories, seconds, and who it is. */
    static String userSportInfo(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        String uName = AccountEndpoints.str(r.json(), "uName");
        int id = user.id;
        try {
            id = uName.isEmpty() ? user.id : Integer.parseInt(uName);
        } catch (NumberFormatException e) {
            Store.User other = s.findUser(uName);
            id = other == null ? user.id : other.id;
        }
        double distance = 0;
        double calories = 0;
        long seconds = 0;
        List<Record> records = recordsOf(id);
        for (Record rec : records) {
            distance += numOf(rec.data, "distance");
            calories += numOf(rec.data, "calories");
            seconds += longOf(rec.data, "sportTime");
        }
        JsonObject message = new JsonObject();
        message.addProperty("sportSize", records.size());
        message.addProperty("sportCount", records.size());
        message.addProperty("sportDistance", (long) distance);
        message.addProperty("sportCalories", (int) calories);
        message.addProperty("sportTime", seconds);
        // FriendHomePageActivity shows whose page it is from these
        Store.User of = s.users.get(id);
        message.addProperty("nickName", nick(of));
        message.addProperty("headPic", profilePic(of));
        message.addProperty("zone", of == null ? "" : AccountEndpoints.nz(of.zoneName));
        message.addProperty("sex", of == null ? 0 : of.sex);
        message.addProperty("backgroundid", of == null ? 0 : of.backgroundId);
        return Endpoints.ok(message);
    }

    /** The friend-sport badge: how many records the friends of the user in the path have. */
    static String sportsSize(AppServer.Request r, Store s) {
        Store.User user;
        try {
            user = s.users.get(Integer.parseInt(r.match.group(1)));
        } catch (NumberFormatException e) {
            user = s.findUser(r.match.group(1));
        }
        if (user == null) {
            return Endpoints.fail(1, "no such user");
        }
        JsonObject message = new JsonObject();
        message.addProperty("size", SocialEndpoints.friendRecords(s, user).size());
        return Endpoints.ok(message);
    }

    static String deleteReport(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonArray ids = r.json().has("ids") ? r.json().getAsJsonArray("ids") : new JsonArray();
        for (JsonElement e : ids) {
            Record rec = RECORDS.get(e.getAsLong());
            if (rec == null || rec.owner != user.id || rec.deleted) {
                return Endpoints.fail(1, "no such record");
            }
        }
        for (JsonElement e : ids) {
            Record rec = RECORDS.get(e.getAsLong());
            rec.deleted = true;
            rec.changed = System.currentTimeMillis();
        }
        return Endpoints.ok(null);
    }

    static String changeSportType(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = r.json();
        Record rec = record(b, "id");
        if (rec == null || rec.owner != user.id || rec.deleted) {
            return Endpoints.fail(1, "no such record");
        }
        rec.data.addProperty("sportType", (int) longOf(b, "sportType"));
        rec.changed = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        // No "message": HttpClient2 would hand the callback that instead of the whole answer.
        o.addProperty("result", "成功");
        return o.toString();
    }

    // ---- record detail

    /**
     * One record with its track, for any signed-in user. A private location still sends the
     * track: the app then draws it on a blank grid without the map (RecordDetailMap.applyPrivacyMode).
     */
    static String friendSportReport(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Record rec = record(r.json(), "sportId");
        if (rec == null || rec.deleted) {
            return Endpoints.fail(1, "no such record");
        }
        JsonObject message = new JsonObject();
        message.add("reportHistory", rec.model(true));
        return Endpoints.ok(message);
    }

    static String sportPrivacy(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = r.json();
        Record rec = record(b, "serviceid");
        boolean update = "update".equalsIgnoreCase(AccountEndpoints.str(b, "op"));
        // op "info" reads the privacy (a friend's detail asks it too); only the owner updates it.
        if (rec == null || rec.deleted || (update && rec.owner != user.id)) {
            return Endpoints.fail(1, "no such record");
        }
        if (update) {
            rec.locationPrivacy = (int) longOf(b, "locationPrivacy");
            rec.changed = System.currentTimeMillis();
        }
        JsonObject message = new JsonObject();
        message.addProperty("locationPrivacy", rec.locationPrivacy);
        return Endpoints.ok(message);
    }

    /** op 0 likes, op 1 takes the like back. */
    static String like(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = r.json();
        Record rec = record(b, "id");
        if (rec == null || rec.deleted) {
            return Endpoints.fail(1, "no such record");
        }
        if (longOf(b, "op") == 0) {
            if (rec.likes.add(user.id)) {
                SocialEndpoints.like(s.users.get(rec.owner), user, rec.model(false));
            }
        } else {
            rec.likes.remove(user.id);
        }
        JsonObject message = new JsonObject();
        message.addProperty("likes", rec.likes.size());
        return Endpoints.ok(message);
    }

    /** The app reads like 1 as "not liked yet". */
    static String isLike(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Record rec = record(r.json(), "id");
        if (rec == null || rec.deleted) {
            return Endpoints.fail(1, "no such record");
        }
        JsonObject message = new JsonObject();
        message.addProperty("like", rec.likes.contains(user.id) ? 0 : 1);
        return Endpoints.ok(message);
    }

    static String sportComments(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Record rec = record(r.json(), "sportId");
        if (rec == null || rec.deleted) {
            return Endpoints.fail(1, "no such record");
        }
        JsonArray comments = new JsonArray();
        for (JsonObject c : rec.comments) {
            comments.add(c);
        }
        JsonArray likes = new JsonArray();
        for (Integer id : rec.likes) {
            JsonObject o = new JsonObject();
            o.addProperty("uName", String.valueOf(id));
            o.addProperty("pic", profilePic(s.users.get(id)));
            likes.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("comments", comments);
        message.add("likes", likes);
        return Endpoints.ok(message);
    }

    /** A comment on record "id", or with feedbackid a reply to that comment. */
    static String postComment(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = r.json();
        Record rec = record(b, "id");
        String text = AccountEndpoints.str(b, "comment");
        if (rec == null || rec.deleted || text.isEmpty()) {
            return Endpoints.fail(1, "no such record");
        }
        long feedback = longOf(b, "feedbackid");
        JsonObject c = new JsonObject();
        c.addProperty("poster", nick(user));
        c.addProperty("pic", profilePic(user));
        c.addProperty("content", text);
        c.addProperty("time", System.currentTimeMillis() / 1000);
        if (feedback != 0) {
            JsonObject parent = null;
            for (JsonObject old : rec.comments) {
                if (longOf(old, "id") == feedback) {
                    parent = old;
                }
            }
            if (parent == null) {
                return Endpoints.fail(1, "no such comment");
            }
            parent.getAsJsonArray("reply").add(c);
        } else {
            c.addProperty("id", COMMENT_IDS.incrementAndGet());
            c.addProperty("uName", String.valueOf(user.id));
            c.add("reply", new JsonArray());
            rec.comments.add(c);
        }
        SocialEndpoints.comment(s.users.get(rec.owner), user, text, rec.model(false));
        JsonObject message = new JsonObject();
        message.addProperty("comments", rec.comments.size());
        return Endpoints.ok(message);
    }

    /** The owner appeals a flagged record; the record then waits for review (state 2). */
    static String appeal(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = r.json();
        Record rec = record(b, "id");
        String reason = AccountEndpoints.str(b, "appealMessage");
        if (rec == null || rec.owner != user.id || rec.state == 0 || reason.isEmpty()) {
            return Endpoints.fail(1, "cannot appeal");
        }
        rec.appeal = reason;
        rec.state = 2;
        rec.changed = System.currentTimeMillis();
        return Endpoints.ok(null);
    }
}
