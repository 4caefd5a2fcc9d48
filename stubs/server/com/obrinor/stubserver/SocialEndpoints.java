// Part of the app-server stand-in (see AppServer): the endpoints of friends, people nearby, messages, chat and circles.
// It keeps friendships, friend and circle requests, private messages, comments and likes on records,
// positions and circles. Users are named by their id as text ("uName"), as the sign-in gives it.
// The sport records of a user come from the record area through RECORDS (see SportEndpoints).
package com.obrinor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocialEndpoints {

    /** A friend request, a request to join a circle ("applyjoin") or an invitation into one ("inviteuser"). */
    public static final class Request {
        final String type;
        final int from;
        final int to;
        final int groupId;
        final String info;
        final long time = now();

        Request(String type, int from, int to, int groupId, String info) {
            this.type = type;
            this.from = from;
            this.to = to;
            this.groupId = groupId;
            this.info = info;
        }
    }

    /** A private message; each side may delete it for itself. */
    public static final class Message {
        final int id;
        final int from;
        final int to;
        final String content;
        final long time = now();
        boolean read;
        final Set<Integer> deletedFor = ConcurrentHashMap.newKeySet();

        Message(int id, int from, int to, String content) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.content = content;
        }
    }

    /** A comment (content set) or a like on a user's record. */
    public static final class Note {
        final int owner;
        final int from;
        final String content;
        final JsonObject record;
        final long time = now();
        boolean read;

        Note(int owner, int from, String content, JsonObject record) {
            this.owner = owner;
            this.from = from;
            this.content = content;
            this.record = record;
        }
    }

    /** A circle. */
    public static final class Group {
        final int id;
        String name;
        String domain;
        String info;
        String logo;
        int type;
        int zone;
        int joinType;
        final int creator;
        final long created = now();
        final Set<Integer> members = Collections.synchronizedSet(new LinkedHashSet<>());

        Group(int id, int creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    /**
     * A user's sport records, each a JSON object with id, sportType, source, distance (m),
     * startTime and endTime (s), sportTime (s) and calories. The record area sets this to its own
     * store; until then a user has none.
     */
    public static volatile BiFunction<Store, Store.User, List<JsonObject>> RECORDS = (s, u) -> new ArrayList<>();

    /** The regions a circle can be in, as the app's area_id / area_region / area arrays list them: id, city, district. */
    static final Object[][] REGIONS = {
            {1, "北京", "东城"}, {2, "北京", "西城"}, {3, "北京", "朝阳"}, {4, "北京", "海淀"}, {5, "北京", "丰台"},
            {6, "上海", "黄浦"}, {7, "上海", "浦东新"}, {8, "上海", "徐汇"}, {9, "广州", "天河"}, {10, "深圳", "南山"},
            {11, "杭州", "西湖"}, {12, "成都", "武侯"},
    };

    static final Map<Integer, Set<Integer>> FRIENDS = new ConcurrentHashMap<>();
    static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    static final List<Message> MESSAGES = new CopyOnWriteArrayList<>();
    static final List<Note> COMMENTS = new CopyOnWriteArrayList<>();
    static final List<Note> LIKES = new CopyOnWriteArrayList<>();
    /** user id -> {latitude, longitude, time}; absent when the user cleared it. */
    static final Map<Integer, double[]> POSITIONS = new ConcurrentHashMap<>();
    static final Map<Integer, Group> GROUPS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger(5000);

    private SocialEndpoints() {
    }

    static void register(AppServer server) {
        server.route("*", ".*/commInterface/v1/user/newmsg", SocialEndpoints::newMessages)
                .route("POST", ".*/commInterface/v1/user/searchUser", SocialEndpoints::searchUser)
                .route("POST", ".*/commInterface/v1/user/checkSinaUsers", SocialEndpoints::checkSinaUsers)
                .route("POST", ".*/commInterface/v1/user/checkRegByWeiboToken", SocialEndpoints::weiboFriends)
                .route("POST", ".*/commInterface/v1/user/addFriend", SocialEndpoints::addFriend)
                .route("POST", ".*/commInterface/v1/user/removeFriend", SocialEndpoints::removeFriend)
                .route("POST", ".*/commInterface/v1/user/isFriend", SocialEndpoints::isFriend)
                .route("POST", ".*/commInterface/v1/user/friendList", SocialEndpoints::friendList)
                .route("*", ".*/commInterface/v1/user/requestlist", SocialEndpoints::requestList)
                .route("POST", ".*/commInterface/v1/user/processRequest", SocialEndpoints::processRequest)
                .route("POST", ".*/commInterface/v1/user/notelist", (r, s) -> notes(r, s, COMMENTS, "notes"))
                .route("POST", ".*/commInterface/v1/user/likelist", (r, s) -> notes(r, s, LIKES, "likes"))
                .route("POST", ".*/commInterface/v1/user/pmlist", SocialEndpoints::pmList)
                .route("POST", ".*/commInterface/v1/user/chatlist", SocialEndpoints::chatList)
                .route("POST", ".*/commInterface/v1/user/postPm", SocialEndpoints::postPm)
                .route("POST", ".*/commInterface/v1/user/delPm", SocialEndpoints::delPm)
                .route("POST", ".*/commInterface/v1/user/delChat", SocialEndpoints::delChat)
                .route("POST", ".*/commInterface/v1/lbs/friends", SocialEndpoints::nearby)
                .route("POST", ".*/commInterface/v1/lbs/stateReport", SocialEndpoints::stateReport)
                .route("*", ".*/clientInterface/v1_1/sport/([^/]*)/friendsSports", SocialEndpoints::friendsSports)
                .route("POST", ".*/clientInterface/v1_1/sport/([^/]*)/friendsRank", SocialEndpoints::friendsRank)
                .route("POST", ".*/clientInterface/v1_1/sport/([^/]*)/friendSports", SocialEndpoints::friendSports)
                .route("POST", ".*/commInterface/v1/group/list", SocialEndpoints::myGroups)
                .route("POST", ".*/commInterface/v1/group/searchGroup", SocialEndpoints::searchGroup)
                .route("POST", ".*/commInterface/v1/group/createGroup", SocialEndpoints::createGroup)
                .route("POST", ".*/commInterface/v1/group/view", SocialEndpoints::viewGroup)
                .route("POST", ".*/commInterface/v1/group/infoGroup", SocialEndpoints::infoGroup)
                .route("POST", ".*/commInterface/v1/group/join", SocialEndpoints::join)
                .route("POST", ".*/commInterface/v1/group/quit", SocialEndpoints::quit)
                .route("POST", ".*/commInterface/v1/group/rank", SocialEndpoints::groupRank)
                .route("POST", ".*/commInterface/v1/group/userList", SocialEndpoints::groupMembers)
                .route("POST", ".*/commInterface/v1/group/friendsList", SocialEndpoints::groupFriends)
                .route("POST", ".*/commInterface/v1/group/invite", SocialEndpoints::invite);
    }

    // ---- what other areas call

    /** A comment by {@code from} on a record of {@code owner} (the record as RECORDS gives it). */
    public static void comment(Store.User owner, Store.User from, String content, JsonObject record) {
        COMMENTS.add(new Note(owner.id, from.id, content, record));
    }

    /** A like by {@code from} on a record of {@code owner}. */
    public static void like(Store.User owner, Store.User from, JsonObject record) {
        LIKES.add(new Note(owner.id, from.id, null, record));
    }

    public static boolean isRequested(Store.User from, Store.User to) {
        return pending("addfriend", from.id, to.id, 0) != null;
    }

    public static boolean areFriends(Store.User a, Store.User b) {
        return friendsOf(a.id).contains(b.id);
    }

    // ---- helpers

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static Set<Integer> friendsOf(int id) {
        return FRIENDS.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    /** The body as JSON; a form or query body ("a=1&b=2") is read into an object too. */
    static JsonObject body(AppServer.Request r) {
        try {
            JsonObject o = r.json();
            if (o.size() > 0) {
                return o;
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        JsonObject o = new JsonObject();
        for (String text : new String[] {r.query, r.text()}) {
            if (text == null) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    o.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), java.nio.charset.StandardCharsets.UTF_8),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        }
        return o;
    }

    /** The user a request names by "uname" or "uName". */
    static Store.User named(Store s, JsonObject b) {
        String name = AccountEndpoints.str(b, "uname");
        if (name.isEmpty()) {
            name = AccountEndpoints.str(b, "uName");
        }
        try {
            return s.users.get(Integer.parseInt(name.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String zone(Store.User u) {
        return AccountEndpoints.nz(u.zoneName);
    }

    /** A user as the lists show one, under every key the app's models read. */
    static JsonObject person(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uname", String.valueOf(u.id));
        o.addProperty("uName", String.valueOf(u.id));
        o.addProperty("nickName", AccountEndpoints.nz(u.nickName));
        o.addProperty("nickname", AccountEndpoints.nz(u.nickName));
        o.addProperty("name", AccountEndpoints.nz(u.nickName));
        o.addProperty("pic", AccountEndpoints.nz(u.headPhoto));
        o.addProperty("headPic", AccountEndpoints.nz(u.headPhoto));
        o.addProperty("sex", u.sex);
        o.addProperty("zone", zone(u));
        return o;
    }

    static <T> List<T> page(List<T> list, JsonObject b) {
        int start = Math.max(0, AccountEndpoints.num(b, "start", 0));
        int size = AccountEndpoints.num(b, "size", 20);
        if (size <= 0) {
            size = 20;
        }
        if (start >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(start, Math.min(list.size(), start + size)));
    }

    static JsonObject list(String key, JsonArray array) {
        JsonObject o = new JsonObject();
        o.add(key, array);
        return o;
    }

    static Request pending(String type, int from, int to, int groupId) {
        for (Request q : REQUESTS) {
            if (q.type.equals(type) && q.from == from && q.to == to && q.groupId == groupId) {
                return q;
            }
        }
        return null;
    }

    // ---- messages

    /** The unread counts: comments and likes not yet listed, pending requests, unread private messages. */
    static String newMessages(AppServer.Request request, Store store) {
        Store.User user = AccountEndpoints.user(request, store);
        if (user == null) {
            return Endpoints.expired();
        }
        int notes = 0;
        int likes = 0;
        int requests = 0;
        int pms = 0;
        for (Note n : COMMENTS) {
            notes += n.owner == user.id && !n.read ? 1 : 0;
        }
        for (Note n : LIKES) {
            likes += n.owner == user.id && !n.read ? 1 : 0;
        }
        for (Request q : REQUESTS) {
            requests += q.to == user.id ? 1 : 0;
        }
        for (Message m : MESSAGES) {
            pms += m.to == user.id && !m.read && !m.deletedFor.contains(user.id) ? 1 : 0;
        }
        JsonObject message = new JsonObject();
        message.addProperty("notenum", notes);
        message.addProperty("likenum", likes);
        message.addProperty("requestnum", requests);
        message.addProperty("pmnum", pms);
        return Endpoints.ok(message);
    }

    /** CommentActivity (notes) and SuppportActivity (likes): the newest first; listing marks them read. */
    static String notes(AppServer.Request r, Store s, List<Note> source, String key) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        List<Note> mine = new ArrayList<>();
        for (Note n : source) {
            if (n.owner == user.id) {
                mine.add(0, n);
            }
        }
        JsonArray array = new JsonArray();
        for (Note n : page(mine, body(r))) {
            n.read = true;
            Store.User from = s.users.get(n.from);
            JsonObject o = from == null ? new JsonObject() : person(from);
            o.addProperty("time", n.time);
            if (n.content != null) {
                o.addProperty("content", n.content);
            }
            JsonObject record = n.record == null ? new JsonObject() : n.record;
            o.addProperty("objectid", AccountEndpoints.str(record, "id"));
            JsonObject parameter = new JsonObject();
            for (String field : new String[] {"id", "source", "sportType", "distance"}) {
                if (record.has(field)) {
                    parameter.add(field, record.get(field));
                }
            }
            parameter.addProperty("start", AccountEndpoints.num(record, "startTime", 0));
            parameter.addProperty("time", AccountEndpoints.num(record, "sportTime", 0));
            o.add("parameter", parameter);
            array.add(o);
        }
        return Endpoints.ok(list(key, array));
    }

    // ---- friends

    /** AddFriendActivity and ChatInviteFriendActivity: users whose nickname holds the query, or whose account is it. */
    static String searchUser(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        String query = AccountEndpoints.str(b, "query").trim();
        List<Store.User> found = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Store.User u : s.users.values()) {
                if (AccountEndpoints.nz(u.nickName).contains(query) || query.equals(u.userName)
                        || query.equals(u.email) || query.equals(u.phone) || query.equals(String.valueOf(u.id))) {
                    found.add(u);
                }
            }
        }
        found.sort(Comparator.comparingInt(u -> u.id));
        JsonArray array = new JsonArray();
        for (Store.User u : page(found, b)) {
            array.add(related(user, u));
        }
        return Endpoints.ok(list("users", array));
    }

    /** A user with relationType: 1 oneself, 0 a friend, -3 a request waiting on them, -2 a stranger. */
    static JsonObject related(Store.User me, Store.User u) {
        JsonObject o = person(u);
        int relation = u.id == me.id ? 1 : friendsOf(me.id).contains(u.id) ? 0
                : pending("addfriend", me.id, u.id, 0) != null ? -3 : -2;
        o.addProperty("relationType", relation);
        o.addProperty("isObrinorUser", 1);
        return o;
    }

    /** AddFriendActivity, BoundActivity: which of the given Weibo ids have an account bound here. */
    static String checkSinaUsers(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonArray array = new JsonArray();
        Matcher m = Pattern.compile("[0-9A-Za-z_]+").matcher(r.text());
        Set<String> ids = new LinkedHashSet<>();
        while (m.find()) {
            ids.add(m.group());
        }
        for (String id : ids) {
            Store.Binding binding = s.binding(2, id);
            Store.User u = binding == null ? null : s.users.get(binding.userId);
            if (u != null && u.id != user.id) {
                JsonObject o = related(user, u);
                o.addProperty("outerId", id);
                array.add(o);
            }
        }
        return Endpoints.ok(list("users", array));
    }

    /**
     * BoundActivity: the Weibo account of "accessToken" asks the Weibo service (its stand-in's
     * "friendIds") whom it follows, and gets those without an account here, to invite
     * (isObrinorUser 0); checkSinaUsers gives the others. "start" counts pages of "size" from 1.
     */
    static String weiboFriends(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        String token = AccountEndpoints.str(b, "accessToken");
        String ids = !token.isEmpty() && token.equals(standin.StandInSettings.get("sina", "token"))
                ? standin.StandInSettings.get("sina", "friendIds", "") : "";
        List<JsonObject> others = new ArrayList<>();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (!id.isEmpty() && s.binding(2, id) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("outerId", id);
                o.addProperty("name", "weibo_" + id);
                o.addProperty("isObrinorUser", 0);
                others.add(o);
            }
        }
        int size = Math.max(1, AccountEndpoints.num(b, "size", 20));
        JsonObject paging = new JsonObject();
        paging.addProperty("start", Math.max(0, AccountEndpoints.num(b, "start", 1) - 1) * size);
        paging.addProperty("size", size);
        JsonArray array = new JsonArray();
        page(others, paging).forEach(array::add);
        return Endpoints.ok(list("users", array));
    }

    /** A friend request; code 1 once it waits for the other's answer, code 3 when they are friends already. */
    static String addFriend(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Store.User other = named(s, body(r));
        if (other == null) {
            return Endpoints.fail(2, "该用户不存在");
        }
        if (other.id == user.id) {
            return Endpoints.fail(4, "cannot add oneself");
        }
        if (friendsOf(user.id).contains(other.id)) {
            return Endpoints.fail(3, "already friends");
        }
        if (pending("addfriend", user.id, other.id, 0) == null) {
            REQUESTS.add(new Request("addfriend", user.id, other.id, 0, ""));
        }
        // the callers take a code other than 0 as "sent, waiting for the other's answer"
        return Endpoints.fail(1, "请等待对方验证");
    }

    static String removeFriend(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Store.User other = named(s, body(r));
        if (other == null || !friendsOf(user.id).remove(other.id)) {
            return Endpoints.fail(2, "not a friend");
        }
        friendsOf(other.id).remove(user.id);
        // as with addFriend, FriendHomeStateCallback takes a code other than 0 as done (friendState 1 -> 0)
        return Endpoints.fail(1, "已删除好友");
    }

    /** FriendHomePageActivity, FriendFragment: "state" 1 friends, 2 waiting for them, 0 neither. */
    static String isFriend(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Store.User other = named(s, body(r));
        if (other == null) {
            return Endpoints.fail(2, "该用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("state", friendsOf(user.id).contains(other.id) ? 1
                : pending("addfriend", user.id, other.id, 0) != null ? 2 : 0);
        return Endpoints.ok(o);
    }

    /** The friends of the named user (else of the signed-in one), by nickname. */
    static String friendList(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Store.User of = named(s, body(r));
        JsonArray array = new JsonArray();
        for (Store.User u : friendUsers(s, of == null ? user : of)) {
            array.add(person(u));
        }
        JsonObject message = list("friends", array);
        message.addProperty("size", array.size());
        return Endpoints.ok(message);
    }

    static List<Store.User> friendUsers(Store s, Store.User user) {
        List<Store.User> list = new ArrayList<>();
        for (Integer id : friendsOf(user.id)) {
            Store.User u = s.users.get(id);
            if (u != null) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparing(u -> AccountEndpoints.nz(u.nickName)));
        return list;
    }

    /** RequestActivity: the requests waiting on the user, newest first. */
    static String requestList(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Request q : REQUESTS) {
            Store.User from = s.users.get(q.from);
            if (q.to != user.id || from == null) {
                continue;
            }
            JsonObject o = person(from);
            o.addProperty("type", q.type);
            o.addProperty("time", q.time);
            Group g = GROUPS.get(q.groupId);
            o.addProperty("groupid", String.valueOf(q.groupId));
            o.addProperty("name", g == null ? "" : g.name);
            o.addProperty("info", q.info);
            rows.add(0, o);
        }
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return Endpoints.ok(list("requests", array));
    }

    /** Accept (op 1) or refuse (op 0) a request: a friendship, a join, an invitation. */
    static String processRequest(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        Store.User other = named(s, b);
        String type = AccountEndpoints.str(b, "type");
        int gid = AccountEndpoints.num(b, "gid", 0);
        if (other == null) {
            return Endpoints.fail(2, "该用户不存在");
        }
        if (type.isEmpty()) {
            type = "addfriend";
        }
        // an invitation was sent by the other user to this one; a join asks this one (the creator)
        Request q = pending(type, other.id, user.id, "addfriend".equals(type) ? 0 : gid);
        if (q == null) {
            return Endpoints.fail(5, "no such request");
        }
        REQUESTS.remove(q);
        if (AccountEndpoints.num(b, "op", 0) == 1) {
            if ("addfriend".equals(type)) {
                friendsOf(user.id).add(other.id);
                friendsOf(other.id).add(user.id);
                REQUESTS.remove(pending("addfriend", user.id, other.id, 0));
            } else {
                Group g = GROUPS.get(gid);
                if (g != null) {
                    g.members.add("inviteuser".equals(type) ? user.id : other.id);
                }
            }
        }
        return Endpoints.ok(null);
    }

    // ---- private messages

    /** PrivatelyActivity: one row per partner with the last message, newest first; "index" counts the unread. */
    static String pmList(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Map<Integer, JsonObject> rows = new java.util.LinkedHashMap<>();
        List<Message> all = new ArrayList<>(MESSAGES);
        Collections.reverse(all);
        for (Message m : all) {
            if ((m.from != user.id && m.to != user.id) || m.deletedFor.contains(user.id)) {
                continue;
            }
            int partner = m.from == user.id ? m.to : m.from;
            Store.User p = s.users.get(partner);
            if (p == null) {
                continue;
            }
            JsonObject row = rows.get(partner);
            if (row == null) {
                row = person(p);
                row.addProperty("pmid", m.id);
                row.addProperty("content", m.content);
                row.addProperty("time", m.time);
                row.addProperty("index", 0);
                rows.put(partner, row);
            }
            if (m.to == user.id && !m.read) {
                row.addProperty("index", row.get("index").getAsInt() + 1);
            }
        }
        JsonArray array = new JsonArray();
        for (JsonObject row : page(new ArrayList<>(rows.values()), body(r))) {
            array.add(row);
        }
        return Endpoints.ok(list("pms", array));
    }

    /** ChatActivity: the messages with one partner, newest first (the app reverses them); reading marks them read. */
    static String chatList(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        Store.User other = named(s, b);
        if (other == null) {
            return Endpoints.fail(2, "该用户不存在");
        }
        List<Message> chat = new ArrayList<>();
        for (Message m : MESSAGES) {
            boolean between = (m.from == user.id && m.to == other.id) || (m.from == other.id && m.to == user.id);
            if (between && !m.deletedFor.contains(user.id)) {
                chat.add(0, m);
            }
        }
        JsonArray array = new JsonArray();
        for (Message m : page(chat, b)) {
            if (m.to == user.id) {
                m.read = true;
            }
            JsonObject o = person(s.users.get(m.from));
            o.addProperty("pmid", m.id);
            o.addProperty("content", m.content);
            o.addProperty("time", m.time);
            array.add(o);
        }
        return Endpoints.ok(list("pms", array));
    }

    static String postPm(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        Store.User other = named(s, b);
        String content = AccountEndpoints.str(b, "content");
        if (other == null) {
            return Endpoints.fail(2, "该用户不存在");
        }
        if (content.trim().isEmpty()) {
            return Endpoints.fail(3, "empty message");
        }
        Message m = new Message(IDS.incrementAndGet(), user.id, other.id, content);
        MESSAGES.add(m);
        JsonObject o = new JsonObject();
        o.addProperty("pmid", m.id);
        return Endpoints.ok(o);
    }

    /** Deletes one message for the signed-in side. */
    static String delPm(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        int id = AccountEndpoints.num(body(r), "id", -1);
        for (Message m : MESSAGES) {
            if (m.id == id && (m.from == user.id || m.to == user.id)) {
                m.deletedFor.add(user.id);
                return Endpoints.ok(null);
            }
        }
        return Endpoints.fail(2, "no such message");
    }

    /** Clears the chat with one partner for the signed-in side. */
    static String delChat(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Store.User other = named(s, body(r));
        if (other == null) {
            return Endpoints.fail(2, "该用户不存在");
        }
        for (Message m : MESSAGES) {
            if ((m.from == user.id && m.to == other.id) || (m.from == other.id && m.to == user.id)) {
                m.deletedFor.add(user.id);
            }
        }
        return Endpoints.ok(null);
    }

    // ---- people nearby

    /** Keeps the asker's position and lists the others with a position, nearest first, by sex 1 or 2 when given. */
    static String nearby(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        double lat = b.has("latitude") ? b.get("latitude").getAsDouble() : 0;
        double lng = b.has("longitude") ? b.get("longitude").getAsDouble() : 0;
        if (lat != 0 || lng != 0) {
            POSITIONS.put(user.id, new double[] {lat, lng, now()});
        }
        int sex = AccountEndpoints.num(b, "sex", 0);
        List<Object[]> near = new ArrayList<>();
        for (Map.Entry<Integer, double[]> e : POSITIONS.entrySet()) {
            Store.User u = s.users.get(e.getKey());
            if (u == null || u.id == user.id || (sex != 0 && u.sex != sex)) {
                continue;
            }
            near.add(new Object[] {u, distance(lat, lng, e.getValue()[0], e.getValue()[1]), (long) e.getValue()[2]});
        }
        near.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        JsonArray array = new JsonArray();
        for (Object[] o : page(near, b)) {
            JsonObject p = person((Store.User) o[0]);
            p.addProperty("distance", Math.round((Double) o[1]));
            p.addProperty("time", (Long) o[2]);
            array.add(p);
        }
        return Endpoints.ok(list("friends", array));
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** state 0 clears the user's position (no longer listed nearby). */
    static String stateReport(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        if (AccountEndpoints.num(body(r), "state", 1) == 0) {
            POSITIONS.remove(user.id);
        }
        return Endpoints.ok(null);
    }

    // ---- friends' records and ranking

    static List<JsonObject> friendRecords(Store s, Store.User user) {
        List<JsonObject> all = new ArrayList<>();
        for (Store.User f : friendUsers(s, user)) {
            for (JsonObject rec : RECORDS.apply(s, f)) {
                JsonObject o = rec.deepCopy();
                o.addProperty("uName", String.valueOf(f.id));
                o.addProperty("nickName", AccountEndpoints.nz(f.nickName));
                o.addProperty("headPic", AccountEndpoints.nz(f.headPhoto));
                all.add(o);
            }
        }
        all.sort(Comparator.comparingLong((JsonObject o) -> o.has("startTime") ? o.get("startTime").getAsLong() : 0).reversed());
        return all;
    }

    /** FriendFragment: the friends' records, newest first; direction 0 pages on after the record id "start". */
    static String friendsSports(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        List<JsonObject> all = friendRecords(s, user);
        long start = b.has("start") ? b.get("start").getAsLong() : 0;
        int from = 0;
        if (AccountEndpoints.num(b, "direction", 1) == 0 && start != 0) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).has("id") && all.get(i).get("id").getAsLong() == start) {
                    from = i + 1;
                }
            }
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("start", from);
        paging.add("size", b.has("size") ? b.get("size") : new com.google.gson.JsonPrimitive(20));
        JsonArray array = new JsonArray();
        for (JsonObject o : page(all, paging)) {
            array.add(o);
        }
        return Endpoints.ok(list("friendsSport", array));
    }

    /**
     * FriendHomePageActivity, FriendHistoryActivity: one user's records, newest first, shown to the
     * user and the friends; to others none, with "isshow" 1 (the app then shows its privacy notice);
     * direction 0 pages on to those that started before "start".
     */
    static String friendSports(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        Store.User of = named(s, b);
        if (of == null) {
            return Endpoints.fail(2, "该用户不存在");
        }
        boolean shown = of.id == user.id || friendsOf(user.id).contains(of.id);
        long start = b.has("start") ? b.get("start").getAsLong() : 0;
        boolean older = AccountEndpoints.num(b, "direction", 1) == 0 && start > 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rec : shown ? RECORDS.apply(s, of) : new ArrayList<JsonObject>()) {
            long t = rec.has("startTime") ? rec.get("startTime").getAsLong() : 0;
            if (!older || t < start) {
                list.add(rec);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.has("startTime") ? o.get("startTime").getAsLong() : 0).reversed());
        JsonObject paging = new JsonObject();
        paging.add("size", b.has("size") ? b.get("size") : new com.google.gson.JsonPrimitive(20));
        JsonArray array = new JsonArray();
        for (JsonObject o : page(list, paging)) {
            array.add(o);
        }
        JsonObject message = list("friendsSport", array);
        message.addProperty("isshow", shown ? 0 : 1);
        return Endpoints.ok(message);
    }

    /** The first second of the period of "time": 4 this week, 3 this month, 2 this year, 1 all time. */
    static long periodStart(int time) {
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now();
        java.time.ZonedDateTime day = now.toLocalDate().atStartOfDay(now.getZone());
        switch (time) {
            case 4:
                return day.with(java.time.DayOfWeek.MONDAY).toEpochSecond();
            case 3:
                return day.withDayOfMonth(1).toEpochSecond();
            case 2:
                return day.withDayOfYear(1).toEpochSecond();
            default:
                return 0;
        }
    }

    /**
     * Users ranked in the period by "unit" (0 distance, 1 calories, 2 times): "count" holds the
     * metres, kcal or times, "number" the km, kcal or times.
     */
    static JsonArray rank(Store s, List<Store.User> users, JsonObject b, int unit) {
        long from = periodStart(AccountEndpoints.num(b, "time", 1));
        int sportType = AccountEndpoints.num(b, "sportType", -1);
        List<Object[]> rows = new ArrayList<>();
        for (Store.User u : users) {
            double metres = 0;
            double calories = 0;
            int times = 0;
            for (JsonObject rec : RECORDS.apply(s, u)) {
                long start = rec.has("startTime") ? rec.get("startTime").getAsLong() : 0;
                int st = AccountEndpoints.num(rec, "sportType", 0);
                if (start >= from && (sportType < 0 || st == sportType)) {
                    metres += rec.has("distance") ? rec.get("distance").getAsDouble() : 0;
                    calories += rec.has("calories") ? rec.get("calories").getAsDouble() : 0;
                    times++;
                }
            }
            double count = unit == 1 ? calories : unit == 2 ? times : metres;
            rows.add(new Object[] {u, count, unit == 0 ? metres / 1000 : count});
        }
        rows.sort(Comparator.comparingDouble((Object[] o) -> (Double) o[1]).reversed());
        JsonArray array = new JsonArray();
        for (Object[] o : page(rows, b)) {
            JsonObject p = person((Store.User) o[0]);
            p.addProperty("count", (Double) o[1]);
            p.addProperty("number", (Double) o[2]);
            array.add(p);
        }
        return array;
    }

    /** FriendRankTabActivity: the user and the friends. */
    static String friendsRank(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        List<Store.User> users = friendUsers(s, user);
        users.add(0, user);
        JsonObject b = body(r);
        // the friends' ranking names its unit as 0 km, 1 kcal, 2 times
        int type = AccountEndpoints.num(b, "type", 0);
        return Endpoints.ok(list("message", rank(s, users, b, type == 1 || type == 2 ? type : 0)));
    }

    // ---- circles

    static String area(Group g) {
        for (Object[] region : REGIONS) {
            if ((Integer) region[0] == g.zone) {
                return region[1] + " " + region[2];
            }
        }
        return "";
    }

    static JsonObject groupRow(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("groupid", String.valueOf(g.id));
        o.addProperty("name", g.name);
        o.addProperty("logo", AccountEndpoints.nz(g.logo));
        o.addProperty("domain", g.domain);
        o.addProperty("area", area(g));
        o.addProperty("member", g.members.size());
        return o;
    }

    static JsonObject groups(List<Group> list, JsonObject b) {
        JsonArray array = new JsonArray();
        for (Group g : page(list, b)) {
            array.add(groupRow(g));
        }
        return list("groups", array);
    }

    static Group group(JsonObject b) {
        int id = AccountEndpoints.num(b, "groupid", AccountEndpoints.num(b, "gid", -1));
        return GROUPS.get(id);
    }

    static List<Group> allGroups() {
        List<Group> list = new ArrayList<>(GROUPS.values());
        list.sort(Comparator.comparingInt(g -> g.id));
        return list;
    }

    /** MyCircleActivity: the circles the user is in. */
    static String myGroups(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        List<Group> mine = new ArrayList<>();
        for (Group g : allGroups()) {
            if (g.members.contains(user.id)) {
                mine.add(g);
            }
        }
        return Endpoints.ok(groups(mine, body(r)));
    }

    /** By name or domain ("query"); without one, by city ("province") and district ("area") of the circle's region. */
    static String searchGroup(AppServer.Request r, Store s) {
        JsonObject b = body(r);
        String query = AccountEndpoints.str(b, "query").trim();
        String city = AccountEndpoints.str(b, "province");
        String district = AccountEndpoints.str(b, "area");
        List<Group> found = new ArrayList<>();
        for (Group g : allGroups()) {
            if (query.isEmpty() ? !city.isEmpty() && area(g).startsWith(city)
                    : g.name.contains(query) || g.domain.equalsIgnoreCase(query)) {
                found.add(g);
            }
        }
        if (query.isEmpty() && !district.isEmpty()) {
            // the circles of the district first
            found.sort(Comparator.comparingInt(g -> area(g).endsWith(" " + district) ? 0 : 1));
        }
        return Endpoints.ok(groups(found, b));
    }

    /** CircleAddActivity: a new circle with its creator as first member; the name and the domain must be free. */
    static String createGroup(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        String name = AccountEndpoints.str(b, "name").trim();
        String domain = AccountEndpoints.str(b, "domain").trim();
        if (name.isEmpty() || domain.isEmpty()) {
            return Endpoints.fail(2, "圈子名称和个性地址不能为空");
        }
        for (Group g : GROUPS.values()) {
            if (g.name.equals(name)) {
                return Endpoints.fail(3, "圈子名称已存在");
            }
            if (g.domain.equalsIgnoreCase(domain)) {
                return Endpoints.fail(3, "个性地址已存在");
            }
        }
        Group g = new Group(IDS.incrementAndGet(), user.id);
        g.name = name;
        g.domain = domain;
        g.info = AccountEndpoints.str(b, "info");
        g.logo = AccountEndpoints.str(b, "logo");
        g.type = AccountEndpoints.num(b, "type", 0);
        g.zone = AccountEndpoints.num(b, "zone", 0);
        g.joinType = AccountEndpoints.num(b, "jointype", 0);
        g.members.add(user.id);
        GROUPS.put(g.id, g);
        JsonArray array = new JsonArray();
        array.add(groupRow(g));
        return Endpoints.ok(list("groups", array));
    }

    /** CircleGroupRankTable, GroupDetailActivity: the circle and whether the user is in it (join 1), waits (2) or not (0). */
    static String viewGroup(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        Group g = group(body(r));
        if (g == null) {
            return Endpoints.fail(2, "圈子不存在");
        }
        Store.User creator = s.users.get(g.creator);
        JsonObject o = new JsonObject();
        o.addProperty("name", g.name);
        o.addProperty("domain", g.domain);
        o.addProperty("logo", AccountEndpoints.nz(g.logo));
        o.addProperty("join_type", g.joinType);
        o.addProperty("create_time", g.created);
        o.addProperty("member", g.members.size());
        o.addProperty("create_uname", String.valueOf(g.creator));
        o.addProperty("create_name", creator == null ? "" : AccountEndpoints.nz(creator.nickName));
        o.addProperty("create_sex", creator == null ? 0 : creator.sex);
        o.addProperty("create_zone", creator == null ? "" : zone(creator));
        o.addProperty("create_pic", creator == null ? "" : AccountEndpoints.nz(creator.headPhoto));
        o.addProperty("info", AccountEndpoints.nz(g.info));
        o.addProperty("pic", 0);
        o.addProperty("event", 0);
        o.addProperty("area", area(g));
        o.addProperty("topic", 0);
        o.addProperty("video", 0);
        o.addProperty("type", g.type);
        int join = user == null ? 0 : g.members.contains(user.id) ? 1 : pending("applyjoin", user.id, g.creator, g.id) != null ? 2 : 0;
        o.addProperty("join", join);
        JsonArray process = new JsonArray();
        for (Request q : REQUESTS) {
            Store.User from = s.users.get(q.from);
            if ("applyjoin".equals(q.type) && q.groupId == g.id && from != null) {
                process.add(person(from));
            }
        }
        o.add("joinprocess", process);
        return Endpoints.ok(o);
    }

    /** A push names a circle by id: {code, message: the circle's row}. */
    static String infoGroup(AppServer.Request r, Store s) {
        Group g = group(body(r));
        if (g == null) {
            return Endpoints.fail(2, "圈子不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("message", groupRow(g));
        return o.toString();
    }

    /** Joins a free circle (join_type 0 in the body or the query); a circle by approval takes a request (code 0, join 2). */
    static String join(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        Group g = group(b);
        if (g == null) {
            return Endpoints.fail(2, "圈子不存在");
        }
        if (g.members.contains(user.id)) {
            return Endpoints.fail(3, "已是圈子成员");
        }
        if (g.joinType == 0) {
            g.members.add(user.id);
        } else if (pending("applyjoin", user.id, g.creator, g.id) == null) {
            REQUESTS.add(new Request("applyjoin", user.id, g.creator, g.id, AccountEndpoints.str(b, "info")));
        }
        return Endpoints.ok(null);
    }

    /** Leaves a circle; its creator can't. */
    static String quit(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        Group g = group(body(r));
        if (g == null) {
            return Endpoints.fail(2, "圈子不存在");
        }
        if (g.creator == user.id) {
            return Endpoints.fail(4, "圈主不能退出圈子");
        }
        if (!g.members.remove(user.id)) {
            return Endpoints.fail(3, "不是圈子成员");
        }
        return Endpoints.ok(null);
    }

    /** GroupWeekActivity and its subclasses: the members ranked in the period. */
    static String groupRank(AppServer.Request r, Store s) {
        JsonObject b = body(r);
        Group g = group(b);
        if (g == null) {
            return Endpoints.fail(2, "圈子不存在");
        }
        List<Store.User> users = new ArrayList<>();
        for (Integer id : new ArrayList<>(g.members)) {
            if (s.users.get(id) != null) {
                users.add(s.users.get(id));
            }
        }
        // a circle's ranking names its unit as 1 km, 2 times, any other kcal
        int type = AccountEndpoints.num(b, "type", 1);
        return Endpoints.ok(list("users", rank(s, users, b, type == 1 ? 0 : type == 2 ? 2 : 1)));
    }

    /** GroupDetailActivity, CircleMemberActivity: the members, the creator first. */
    static String groupMembers(AppServer.Request r, Store s) {
        JsonObject b = body(r);
        Group g = group(b);
        if (g == null) {
            return Endpoints.fail(2, "圈子不存在");
        }
        List<Store.User> users = new ArrayList<>();
        for (Integer id : new ArrayList<>(g.members)) {
            if (s.users.get(id) != null) {
                users.add(s.users.get(id));
            }
        }
        JsonArray array = new JsonArray();
        // start counts from 1 here
        JsonObject paging = b.deepCopy();
        paging.addProperty("start", Math.max(0, AccountEndpoints.num(b, "start", 1) - 1));
        for (Store.User u : page(users, paging)) {
            array.add(person(u));
        }
        return Endpoints.ok(list("members", array));
    }

    /** CircleInviteFriend: the user's friends; state 3 for those in the circle already, -1 for those invited, else 4. */
    static String groupFriends(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        Group g = group(b);
        JsonArray array = new JsonArray();
        for (Store.User u : friendUsers(s, user)) {
            JsonObject o = person(u);
            o.addProperty("state", g != null && g.members.contains(u.id) ? 3
                    : g != null && pending("inviteuser", user.id, u.id, g.id) != null ? -1 : 4);
            array.add(o);
        }
        return Endpoints.ok(list("friends", array));
    }

    /** Invites friends ("unames", comma separated) into a circle the user is in. */
    static String invite(AppServer.Request r, Store s) {
        Store.User user = AccountEndpoints.user(r, s);
        if (user == null) {
            return Endpoints.expired();
        }
        JsonObject b = body(r);
        Group g = group(b);
        if (g == null) {
            return Endpoints.fail(2, "圈子不存在");
        }
        if (!g.members.contains(user.id)) {
            return Endpoints.fail(3, "不是圈子成员");
        }
        JsonElement names = b.get("unames");
        List<String> list = new ArrayList<>();
        if (names != null && names.isJsonArray()) {
            for (JsonElement e : names.getAsJsonArray()) {
                list.add(e.getAsString());
            }
        } else if (names != null) {
            for (String n : names.getAsString().split("[,;\\s]+")) {
                list.add(n);
            }
        }
        int sent = 0;
        for (String name : list) {
            Store.User u;
            try {
                u = s.users.get(Integer.parseInt(name.trim()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (u != null && !g.members.contains(u.id) && pending("inviteuser", user.id, u.id, g.id) == null) {
                REQUESTS.add(new Request("inviteuser", user.id, u.id, g.id, ""));
                sent++;
            }
        }
        if (sent == 0) {
            return Endpoints.fail(4, "没有可邀请的好友");
        }
        return Endpoints.ok(null);
    }
}
