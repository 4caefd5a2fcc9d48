// Part of the app-server stand-in (see AppServer): the endpoints of races, race records, perks and the treasure hunt.
// The catalogue (races, perks, contests) is put in by whoever runs the server (addRace, addPerk, addContest);
// what users do with it (sign-ups, race results, joined contests) is kept here and read back.
package com.obrinor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class RaceEndpoints {

    /** One year's edition of a race (its yearid), as the races screens show it. */
    public static final class Race {
        public final int yearid;
        public final int matchid;
        public final String name;
        public final String year;
        /** 0 marathon, 1 trail, 2 health run. */
        public int runtype;
        /** The distances offered: "1" half, "2" full, "3" trail, "4" ultra. */
        public List<String> types = new ArrayList<>();
        /** 1 gold, 2 silver, 3 bronze, 4 IAAF, 5 AIMS, 6 CAA, 7 A, 8 B, 9 road. */
        public List<Integer> levels = new ArrayList<>();
        public long time;
        public long signStart;
        public long signEnd;
        /** 1 signing up, 2 sign-up closed, 3 over. */
        public int applyStatus = 1;
        public String areas = "";
        public String address = "";
        public double latitude;
        public double longitude;
        public String registerUrl = "";
        public String detail = "";
        public final List<JsonObject> groups = new CopyOnWriteArrayList<>();
        /** user id -> the group the user signed up in ("" for none), in sign-up order. */
        public final Map<Integer, String> registered = new java.util.LinkedHashMap<>();

        Race(int yearid, int matchid, String name, String year) {
            this.yearid = yearid;
            this.matchid = matchid;
            this.name = name;
            this.year = year;
        }

        public JsonObject addGroup(String name, int fee, int limit, double distance) {
            JsonObject g = new JsonObject();
            g.addProperty("group_id", groups.size() + 1);
            g.addProperty("group_cname", name);
            g.addProperty("group_registerFee", fee);
            g.addProperty("group_limitNum", limit);
            g.addProperty("group_distances", distance);
            g.addProperty("group_startTime", time);
            g.addProperty("group_limitTime", 6);
            g.addProperty("group_requirement", "");
            g.addProperty("group_locations_url", "");
            groups.add(g);
            return g;
        }
    }

    /** One race result a user added. */
    public static final class Score {
        public final int scoreid;
        public final int userId;
        public final Race race;
        public int status;
        public int type;
        public long distance;
        public long finishTime;
        public String no = "";
        public String info = "";

        Score(int scoreid, int userId, Race race) {
            this.scoreid = scoreid;
            this.userId = userId;
            this.race = race;
        }
    }

    /** A perk. */
    public static final class Perk {
        public final int id;
        public final String name;
        public String picture = "";
        public String url = "";
        public String originalURL = "";
        public long startTime;
        public long endTime;
        public final List<Integer> signedUp = new CopyOnWriteArrayList<>();

        Perk(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A treasure-hunt contest: the prize goes when its joined runners together reach its mileage. */
    public static final class Contest {
        public final int id;
        public final String name;
        public String pic = "";
        public int price;
        /** -1 any sport, else an index of the app's sport types. */
        public int type = -1;
        public float mileage;
        public float minmileage;
        public long usetime;
        public String info = "";
        /** user id -> the kilometres the user contributed, in joining order. */
        public final Map<Integer, Float> joined = new java.util.LinkedHashMap<>();
        public int winner;

        Contest(int id, String name) {
            this.id = id;
            this.name = name;
        }

        float total() {
            float sum = 0;
            for (float km : joined.values()) {
                sum += km;
            }
            return sum;
        }

        boolean finished() {
            return mileage > 0 && total() >= mileage;
        }
    }

    private static final AtomicInteger ids = new AtomicInteger(500);
    public static final Map<Integer, Race> races = new ConcurrentHashMap<>();
    public static final Map<Integer, Score> scores = new ConcurrentHashMap<>();
    public static final Map<Integer, Perk> perks = new ConcurrentHashMap<>();
    public static final Map<Integer, Contest> contests = new ConcurrentHashMap<>();

    private RaceEndpoints() {
    }

    public static Race addRace(int matchid, String name, String year, long time) {
        Race race = new Race(ids.incrementAndGet(), matchid, name, year);
        race.time = time;
        races.put(race.yearid, race);
        return race;
    }

    /** A finished result the user already has (type 1 half, 2 full), as marathon/new keeps it. */
    public static Score addScore(Store.User user, Race race, int type, long finishTime) {
        Score s = new Score(ids.incrementAndGet(), user.id, race);
        s.type = type;
        s.finishTime = finishTime;
        scores.put(s.scoreid, s);
        return s;
    }

    public static Perk addPerk(String name, String url, long startTime) {
        Perk perk = new Perk(ids.incrementAndGet(), name);
        perk.url = url;
        perk.startTime = startTime;
        perks.put(perk.id, perk);
        return perk;
    }

    public static Contest addContest(String name, float mileage, int price) {
        Contest contest = new Contest(ids.incrementAndGet(), name);
        contest.mileage = mileage;
        contest.price = price;
        contests.put(contest.id, contest);
        return contest;
    }

    /** Counts kilometres a runner ran towards the contests the runner joined; a reached goal gives the prize. */
    public static void contribute(Store.User user, float km) {
        for (Contest c : contests.values()) {
            synchronized (c) {
                if (c.joined.containsKey(user.id) && !c.finished()) {
                    c.joined.put(user.id, c.joined.get(user.id) + km);
                    if (c.finished()) {
                        c.winner = user.id;
                    }
                }
            }
        }
    }

    // A capturing group in a route is taken for the authCode (AppServer.Request.authCode), so the
    // marathon routes group without capturing.
    static void register(AppServer server) {
        String m = ".*/commInterface/v1/marathon/";
        server.route("*", m + "(?:recentList|search|filter)", RaceEndpoints::raceList)
                .route("*", m + "detailInfo", RaceEndpoints::detailInfo)
                .route("*", m + "registrationList", RaceEndpoints::registrationList)
                .route("*", m + "(?:registerCompetition|cancelRegistration)", RaceEndpoints::signUp)
                .route("*", m + "rankList", RaceEndpoints::rankList)
                .route("*", m + "history", RaceEndpoints::history)
                .route("*", m + "new", RaceEndpoints::newScore)
                .route("*", m + "(?:selfStatistics|matchStatistics)", RaceEndpoints::statistics)
                .route("*", m + "(?:selfList|matchScoreList)", RaceEndpoints::scoreList)
                .route("*", m + "delete", RaceEndpoints::deleteScore)
                .route("*", ".*/weal/([^/]*)/fetchWealList", RaceEndpoints::wealList)
                .route("*", ".*/weal/([^/]*)/fetchWeal", RaceEndpoints::fetchWeal)
                .route("*", ".*/weal/countNewWeal", RaceEndpoints::countNewWeal)
                .route("*", ".*/compete/([^/]*)/competeItemList", RaceEndpoints::competeItemList)
                .route("*", ".*/compete/([^/]*)/finishItemList", RaceEndpoints::finishItemList)
                .route("*", ".*/compete/([^/]*)/competeItemDetail", RaceEndpoints::competeItemDetail)
                .route("*", ".*/compete/([^/]*)/joinCompete", RaceEndpoints::joinCompete)
                .route("*", ".*/compete/([^/]*)/competeRank", RaceEndpoints::competeRank);
    }

    private static String str(JsonObject o, String key) {
        return AccountEndpoints.str(o, key);
    }

    private static int num(JsonObject o, String key, int fallback) {
        return AccountEndpoints.num(o, key, fallback);
    }

    private static long lng(JsonObject o, String key) {
        try {
            return o.has(key) ? o.get(key).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static <T> List<T> page(List<T> list, JsonObject body) {
        int start = Math.max(0, num(body, "start", 0));
        int size = num(body, "size", 20);
        return list.subList(Math.min(start, list.size()), Math.min(list.size(), start + Math.max(0, size)));
    }

    private static String pic(Store.User u) {
        return u.headPhoto == null ? "" : u.headPhoto;
    }

    // ---- races ----

    private static JsonObject additionalInfo(Race r) {
        JsonObject a = new JsonObject();
        a.addProperty("start_time", r.signStart);
        a.addProperty("end_time", r.signEnd);
        a.addProperty("isshowtime", r.signStart == 0 ? -1 : 0);
        a.addProperty("applyStatus", r.applyStatus);
        JsonArray levels = new JsonArray();
        r.levels.forEach(levels::add);
        a.add("levels", levels);
        return a;
    }

    private static JsonObject raceRow(Race r, int index) {
        JsonObject o = new JsonObject();
        o.addProperty("index", index);
        o.addProperty("rank", index);
        o.addProperty("matchid", r.matchid);
        o.addProperty("match_year_id", r.yearid);
        o.addProperty("name", r.name);
        o.addProperty("areas", r.areas);
        o.addProperty("time", r.time);
        o.addProperty("runtype", r.runtype);
        JsonArray types = new JsonArray();
        r.types.forEach(types::add);
        o.add("types", types);
        JsonObject a = additionalInfo(r);
        JsonArray groups = new JsonArray();
        for (JsonObject g : r.groups) {
            groups.add(g.get("group_cname"));
        }
        a.add("groups", groups);
        o.add("additionalInfo", a);
        return o;
    }

    /**
     * recentList: the races by date; search: those whose name holds matchName; filter: those of
     * the runtype (type, 0 any), distance ("types" code, 0 any), race date within startTime..endTime
     * (0 none) and any of the levels (none any).
     */
    static String raceList(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        String kind = request.path.substring(request.path.lastIndexOf('/') + 1);
        List<Race> list = new ArrayList<>(races.values());
        list.sort(Comparator.comparingLong((Race r) -> r.time).thenComparingInt(r -> r.yearid));
        List<Race> found = new ArrayList<>();
        for (Race r : list) {
            if (kind.equals("search") && !r.name.contains(str(body, "matchName"))) {
                continue;
            }
            if (kind.equals("filter")) {
                int type = num(body, "type", 0);
                int distance = num(body, "distance", 0);
                long from = lng(body, "startTime");
                long to = lng(body, "endTime");
                boolean level = !body.has("levels") || body.getAsJsonArray("levels").size() == 0;
                if (body.has("levels")) {
                    for (JsonElement e : body.getAsJsonArray("levels")) {
                        level |= r.levels.contains(e.getAsInt());
                    }
                }
                if ((type != 0 && r.runtype != type - 1) || (distance != 0 && !r.types.contains(String.valueOf(distance)))
                        || (from != 0 && r.time < from) || (to != 0 && r.time > to) || !level) {
                    continue;
                }
            }
            found.add(r);
        }
        JsonArray matchs = new JsonArray();
        int index = num(body, "start", 0);
        for (Race r : page(found, body)) {
            matchs.add(raceRow(r, ++index));
        }
        JsonObject message = new JsonObject();
        message.add("matchs", matchs);
        return Endpoints.ok(message);
    }

    static String detailInfo(AppServer.Request request, Store store) {
        Race r = races.get(num(request.json(), "yearid", -1));
        if (r == null) {
            return Endpoints.fail(1, "no such race");
        }
        Store.User user = AccountEndpoints.user(request, store);
        JsonObject d = raceRow(r, 1);
        d.addProperty("address", r.address);
        d.addProperty("latitude", r.latitude);
        d.addProperty("longitude", r.longitude);
        synchronized (r) {
            d.addProperty("registrationNum", r.registered.size());
            d.addProperty("is_register", user != null && r.registered.containsKey(user.id) ? 1 : 0);
        }
        JsonObject a = additionalInfo(r);
        a.addProperty("register_url", r.registerUrl);
        a.addProperty("detailinfo", r.detail);
        a.addProperty("head_pic_url", "");
        JsonArray groups = new JsonArray();
        r.groups.forEach(groups::add);
        a.add("groups", groups);
        d.add("additionalInfo", a);
        JsonObject message = new JsonObject();
        message.add("matchDetail", d);
        return Endpoints.ok(message);
    }

    static String registrationList(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        Race r = races.get(num(body, "yearid", -1));
        if (r == null) {
            return Endpoints.fail(1, "no such race");
        }
        List<Map.Entry<Integer, String>> entries;
        synchronized (r) {
            entries = new ArrayList<>(r.registered.entrySet());
        }
        JsonArray list = new JsonArray();
        int index = num(body, "start", 0);
        for (Map.Entry<Integer, String> e : page(entries, body)) {
            Store.User u = store.users.get(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("index", ++index);
            o.addProperty("uName", String.valueOf(u.id));
            o.addProperty("nickName", AccountEndpoints.nz(u.nickName));
            o.addProperty("pic", pic(u));
            o.addProperty("sex", u.sex);
            o.addProperty("group_cname", e.getValue());
            list.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("registrationList", list);
        return Endpoints.ok(message);
    }

    /** Signs the user up (in a group the race has, when it has groups) or cancels the sign-up. */
    static String signUp(AppServer.Request request, Store store) {
        Store.User user = AccountEndpoints.user(request, store);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject body = request.json();
        Race r = races.get(num(body, "yearid", -1));
        if (r == null) {
            return Endpoints.fail(1, "no such race");
        }
        synchronized (r) {
            if (request.path.endsWith("cancelRegistration")) {
                return r.registered.remove(user.id) == null ? Endpoints.fail(2, "not signed up") : Endpoints.ok(null);
            }
            if (r.applyStatus != 1) {
                return Endpoints.fail(3, "sign-up closed");
            }
            if (r.registered.containsKey(user.id)) {
                return Endpoints.fail(2, "already signed up");
            }
            String group = "";
            if (!r.groups.isEmpty()) {
                for (JsonObject g : r.groups) {
                    if (g.get("group_id").getAsInt() == num(body, "group_id", -1)) {
                        group = g.get("group_cname").getAsString();
                    }
                }
                if (group.isEmpty()) {
                    return Endpoints.fail(4, "no such group");
                }
            }
            r.registered.put(user.id, group);
        }
        return Endpoints.ok(null);
    }

    /**
     * The runners' ranking over their finished results of one distance (type, as the results'
     * type: 1 half, 2 full): query "time" by best time, "num" by the number of such results.
     */
    static String rankList(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        int type = num(body, "type", 2);
        boolean byNum = "num".equals(str(body, "query"));
        Map<Integer, Score> best = new ConcurrentHashMap<>();
        Map<Integer, Integer> count = new ConcurrentHashMap<>();
        for (Score s : scores.values()) {
            if (s.type != type || s.status != 0) {
                continue;
            }
            count.merge(s.userId, 1, Integer::sum);
            Score b = best.get(s.userId);
            if (b == null || s.finishTime < b.finishTime) {
                best.put(s.userId, s);
            }
        }
        List<Score> rows = new ArrayList<>(best.values());
        rows.sort(byNum ? Comparator.comparingInt((Score s) -> -count.get(s.userId)).thenComparingLong(s -> s.finishTime)
                : Comparator.comparingLong((Score s) -> s.finishTime).thenComparingInt(s -> s.scoreid));
        JsonArray list = new JsonArray();
        int index = num(body, "start", 0);
        for (Score s : page(rows, body)) {
            Store.User u = store.users.get(s.userId);
            JsonObject o = new JsonObject();
            o.addProperty("index", ++index);
            o.addProperty("matchname", s.race.name);
            o.addProperty("score", byNum ? count.get(s.userId) : s.finishTime);
            o.addProperty("uName", String.valueOf(u.id));
            o.addProperty("nickName", AccountEndpoints.nz(u.nickName));
            o.addProperty("pic", pic(u));
            o.addProperty("sex", u.sex);
            o.addProperty("yearid", s.race.yearid);
            o.addProperty("zone", AccountEndpoints.nz(u.zoneName));
            list.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("scores", list);
        return Endpoints.ok(message);
    }

    // ---- race records ----

    /** The races one can add a result for: one row per race with its years, yearids and distances. */
    static String history(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        String name = str(body, "name");
        Map<Integer, JsonObject> byMatch = new java.util.TreeMap<>();
        List<Race> list = new ArrayList<>(races.values());
        list.sort(Comparator.comparing((Race r) -> r.year).reversed());
        for (Race r : list) {
            if (!r.name.contains(name)) {
                continue;
            }
            JsonObject o = byMatch.get(r.matchid);
            if (o == null) {
                o = new JsonObject();
                o.addProperty("name", r.name);
                o.addProperty("runtype", r.runtype);
                o.add("year", new JsonArray());
                o.add("yearid", new JsonArray());
                JsonArray types = new JsonArray();
                r.types.forEach(types::add);
                o.add("types", types);
                byMatch.put(r.matchid, o);
            }
            o.getAsJsonArray("year").add(r.year);
            o.getAsJsonArray("yearid").add(String.valueOf(r.yearid));
        }
        JsonArray matchs = new JsonArray();
        page(new ArrayList<>(byMatch.values()), body).forEach(matchs::add);
        JsonObject message = new JsonObject();
        message.add("matchs", matchs);
        return Endpoints.ok(message);
    }

    static String newScore(AppServer.Request request, Store store) {
        Store.User user = AccountEndpoints.user(request, store);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject body = request.json();
        Race r = races.get(num(body, "yearid", -1));
        if (r == null) {
            return Endpoints.fail(1, "没有这个赛事");
        }
        Score s = new Score(ids.incrementAndGet(), user.id, r);
        s.status = num(body, "status", 0);
        s.type = num(body, "type", 5);
        s.distance = lng(body, "distance");
        s.finishTime = lng(body, "finishTime");
        s.no = str(body, "no");
        s.info = str(body, "info");
        scores.put(s.scoreid, s);
        JsonObject message = new JsonObject();
        message.addProperty("scoreid", s.scoreid);
        return Endpoints.ok(message);
    }

    public static List<Score> scoresOf(int userId) {
        List<Score> list = new ArrayList<>();
        for (Score s : scores.values()) {
            if (s.userId == userId) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingLong((Score s) -> -s.race.time).thenComparingInt(s -> -s.scoreid));
        return list;
    }

    private static Store.User subject(AppServer.Request request, Store store, JsonObject body) {
        if (request.path.endsWith("selfStatistics") || request.path.endsWith("selfList")) {
            return AccountEndpoints.user(request, store);
        }
        try {
            return store.users.get(Integer.parseInt(str(body, "uname")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int finished(int userId) {
        int n = 0;
        for (Score s : scoresOf(userId)) {
            n += s.status == 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * Best half and full times, the numbers of finished halves, fulls, 50-99 km and 100 km+ races,
     * and the share of the other runners with results who finished fewer races.
     */
    static String statistics(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        Store.User user = subject(request, store, body);
        if (user == null) {
            return request.path.endsWith("selfStatistics") ? Endpoints.expired() : Endpoints.fail(1, "no such user");
        }
        long half = 0, full = 0;
        int halves = 0, fulls = 0, fifty = 0, hundred = 0;
        for (Score s : scoresOf(user.id)) {
            if (s.status != 0) {
                continue;
            }
            if (s.type == 1) {
                halves++;
                half = half == 0 ? s.finishTime : Math.min(half, s.finishTime);
            } else if (s.type == 2) {
                fulls++;
                full = full == 0 ? s.finishTime : Math.min(full, s.finishTime);
            }
            if (s.distance >= 100) {
                hundred++;
            } else if (s.distance >= 50) {
                fifty++;
            }
        }
        java.util.Set<Integer> others = new java.util.HashSet<>();
        for (Score s : scores.values()) {
            if (s.userId != user.id) {
                others.add(s.userId);
            }
        }
        int mine = finished(user.id), fewer = 0;
        for (int other : others) {
            fewer += finished(other) < mine ? 1 : 0;
        }
        JsonObject st = new JsonObject();
        st.addProperty("hfinishTime", half);
        st.addProperty("cfinishTime", full);
        st.addProperty("halfmarathon", halves);
        st.addProperty("marathon", fulls);
        st.addProperty("fiftynum", fifty);
        st.addProperty("hundrednum", hundred);
        st.addProperty("percent", others.isEmpty() ? 0 : fewer * 100 / others.size());
        JsonObject message = new JsonObject();
        message.add("statistic", st);
        return Endpoints.ok(message);
    }

    /** The user's results, newest race first; best_* marks the best time of its distance, first_* the first race run. */
    static String scoreList(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        Store.User user = subject(request, store, body);
        if (user == null) {
            return request.path.endsWith("selfList") ? Endpoints.expired() : Endpoints.fail(1, "no such user");
        }
        List<Score> all = scoresOf(user.id);
        Map<Integer, Score> best = new ConcurrentHashMap<>();
        Map<Integer, Score> first = new ConcurrentHashMap<>();
        for (Score s : all) {
            if (s.status != 0) {
                continue;
            }
            Score b = best.get(s.type);
            if (b == null || s.finishTime < b.finishTime) {
                best.put(s.type, s);
            }
            Score f = first.get(s.type);
            if (f == null || s.race.time <= f.race.time) {
                first.put(s.type, s);
            }
        }
        JsonArray list = new JsonArray();
        int index = num(body, "start", 0);
        for (Score s : page(all, body)) {
            JsonObject o = new JsonObject();
            o.addProperty("index", ++index);
            o.addProperty("scoreid", s.scoreid);
            o.addProperty("yearid", s.race.yearid);
            o.addProperty("name", s.race.name);
            o.addProperty("year", s.race.year);
            o.addProperty("time", s.race.time);
            o.addProperty("runtype", s.race.runtype);
            o.addProperty("type", s.type);
            o.addProperty("status", s.status);
            o.addProperty("distance", s.distance);
            o.addProperty("finishTime", s.finishTime);
            o.addProperty("no", s.no);
            o.addProperty("info", s.info);
            o.addProperty("best_half", best.get(1) == s ? 1 : 0);
            o.addProperty("best_full", best.get(2) == s ? 1 : 0);
            o.addProperty("first_half", first.get(1) == s ? 1 : 0);
            o.addProperty("first_full", first.get(2) == s ? 1 : 0);
            list.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("matchs", list);
        return Endpoints.ok(message);
    }

    static String deleteScore(AppServer.Request request, Store store) {
        Store.User user = AccountEndpoints.user(request, store);
        if (user == null) {
            return Endpoints.expired();
        }
        Score s = scores.get(num(request.json(), "scoreid", -1));
        if (s == null || s.userId != user.id) {
            return Endpoints.fail(1, "没有这条成绩");
        }
        scores.remove(s.scoreid);
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("result", "成功");
        o.add("message", new JsonObject());
        return o.toString();
    }

    // ---- perks ----

    private static JsonObject perkRow(Perk p, Store.User user) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("picture", p.picture);
        o.addProperty("url", p.url);
        o.addProperty("originalURL", p.originalURL);
        o.addProperty("startTime", p.startTime);
        o.addProperty("currentTime", now);
        o.addProperty("remainTime", p.endTime == 0 ? 0 : Math.max(0, p.endTime - now));
        o.addProperty("isSignUp", user != null && p.signedUp.contains(user.id) ? 1 : 0);
        o.addProperty("participatorCount", p.signedUp.size());
        return o;
    }

    /** The perks that have started, newest first; for "no_login" without the user's sign-up state. */
    static String wealList(AppServer.Request request, Store store) {
        Store.User user = store.session(request.match.group(1));
        long now = System.currentTimeMillis() / 1000;
        List<Perk> list = new ArrayList<>();
        for (Perk p : perks.values()) {
            if (p.startTime <= now) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingLong((Perk p) -> -p.startTime).thenComparingInt(p -> -p.id));
        JsonObject body = request.json();
        int size = num(body, "size", 1000);
        int pageNo = Math.max(1, num(body, "currentPage", 1));
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(list.size(), pageNo * size); i++) {
            rows.add(perkRow(list.get(i), user));
        }
        JsonObject message = new JsonObject();
        message.add("wealList", rows);
        return Endpoints.ok(message);
    }

    static String fetchWeal(AppServer.Request request, Store store) {
        Perk p = perks.get(num(request.json(), "id", -1));
        JsonObject message = new JsonObject();
        if (p != null) {
            message.add("weal", perkRow(p, AccountEndpoints.user(request, store)));
        }
        return Endpoints.ok(message);
    }

    /** How many perks started after lastTime (seconds; 0 for a first request counts none). */
    static String countNewWeal(AppServer.Request request, Store store) {
        long last = lng(request.json(), "lastTime");
        long now = System.currentTimeMillis() / 1000;
        int n = 0;
        for (Perk p : perks.values()) {
            n += last != 0 && p.startTime > last && p.startTime <= now ? 1 : 0;
        }
        JsonObject message = new JsonObject();
        message.addProperty("newWealCount", n);
        message.addProperty("currentServerTime", now);
        return Endpoints.ok(message);
    }

    // ---- treasure hunt ----

    private static JsonObject goods(Contest c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("pic", c.pic);
        o.addProperty("price", c.price);
        o.addProperty("type", c.type);
        o.addProperty("mileage", c.mileage);
        o.addProperty("cpeople", c.joined.size());
        o.addProperty("usetime", c.usetime);
        o.addProperty("cmileage", Math.min(c.total(), c.mileage));
        return o;
    }

    /** type 1: the contests still running; type 2: those the user joined (signed in only). */
    static String competeItemList(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        Store.User user = store.session(request.match.group(1));
        int type = num(body, "type", 1);
        if (type == 2 && user == null) {
            return Endpoints.expired();
        }
        List<Contest> list = new ArrayList<>();
        for (Contest c : contests.values()) {
            if (type == 2 ? c.joined.containsKey(user.id) : !c.finished()) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> c.id));
        JsonArray items = new JsonArray();
        page(list, body).forEach(c -> items.add(goods(c)));
        JsonObject message = new JsonObject();
        message.add("items", items);
        return Endpoints.ok(message);
    }

    static String finishItemList(AppServer.Request request, Store store) {
        JsonObject body = request.json();
        List<Contest> list = new ArrayList<>();
        for (Contest c : contests.values()) {
            if (c.finished()) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> -c.id));
        JsonArray items = new JsonArray();
        for (Contest c : page(list, body)) {
            JsonObject o = goods(c);
            Store.User w = store.users.get(c.winner);
            o.addProperty("winner", w == null ? "" : AccountEndpoints.nz(w.nickName));
            o.addProperty("uname", c.winner);
            items.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("items", items);
        return Endpoints.ok(message);
    }

    static String competeItemDetail(AppServer.Request request, Store store) {
        Contest c = contests.get(num(request.json(), "id", -1));
        if (c == null) {
            return Endpoints.fail(1, "活动不存在");
        }
        Store.User user = store.session(request.match.group(1));
        JsonObject o = goods(c);
        o.addProperty("join", user != null && c.joined.containsKey(user.id) ? 1 : 0);
        o.addProperty("mymileage", user == null ? 0 : c.joined.getOrDefault(user.id, 0f));
        o.addProperty("minmileage", c.minmileage);
        o.addProperty("info", c.info);
        // the contest's page, the link that the detail's share sheet hands on
        o.addProperty("share", "http://app.example/obtion/detail.jsp?id=" + c.id);
        Store.User w = store.users.get(c.winner);
        JsonObject winner = new JsonObject();
        winner.addProperty("nickName", w == null ? "" : AccountEndpoints.nz(w.nickName));
        winner.addProperty("pic", w == null ? "" : pic(w));
        winner.addProperty("mileage", w == null ? 0 : c.joined.getOrDefault(w.id, 0f));
        o.add("user", winner);
        JsonObject message = new JsonObject();
        message.add("item", o);
        return Endpoints.ok(message);
    }

    static String joinCompete(AppServer.Request request, Store store) {
        Store.User user = store.session(request.match.group(1));
        if (user == null) {
            return Endpoints.expired();
        }
        Contest c = contests.get(num(request.json(), "id", -1));
        if (c == null) {
            return Endpoints.fail(1, "活动不存在");
        }
        synchronized (c) {
            if (c.finished()) {
                return Endpoints.fail(2, "活动已结束");
            }
            if (c.joined.containsKey(user.id)) {
                return Endpoints.fail(3, "已经参加");
            }
            c.joined.put(user.id, 0f);
        }
        return Endpoints.ok(null);
    }

    /** The contributors, most kilometres first. */
    static String competeRank(AppServer.Request request, Store store) {
        Contest c = contests.get(num(request.json(), "id", -1));
        if (c == null) {
            return Endpoints.fail(1, "活动不存在");
        }
        List<Map.Entry<Integer, Float>> entries;
        synchronized (c) {
            entries = new ArrayList<>(c.joined.entrySet());
        }
        entries.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        JsonArray users = new JsonArray();
        for (Map.Entry<Integer, Float> e : entries) {
            Store.User u = store.users.get(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("uName", String.valueOf(u.id));
            o.addProperty("nickName", AccountEndpoints.nz(u.nickName));
            o.addProperty("pic", pic(u));
            o.addProperty("zone", AccountEndpoints.nz(u.zoneName));
            o.addProperty("mileage", e.getValue());
            users.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("users", users);
        return Endpoints.ok(message);
    }
}
