// Part of the app-server stand-in (see AppServer): the endpoints of sharing and the photo watermark.
// The watermark catalogue (downloadable pictures, mood text templates) is put in by whoever runs the
// server (addWaterMark, addMoodText); the marathons offered to the countdown watermark are the races
// of RaceEndpoints. Lists are paged as the app asks: "start" counts pages of "size".
package com.obrinor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShareEndpoints {

    /** A downloadable watermark: type 0 small, 1 big; its two pictures are served under /watermark/. */
    public static final class WaterMark {
        public final int id;
        public final String name;
        public final int type;
        public final int position;
        public final long updateTime;
        final byte[] normal;
        final byte[] thumb;

        WaterMark(int id, String name, int type, int position, long updateTime, byte[] normal, byte[] thumb) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.position = position;
            this.updateTime = updateTime;
            this.normal = normal;
            this.thumb = thumb;
        }
    }

    private static final AtomicInteger ids = new AtomicInteger(700);
    public static final Map<Integer, WaterMark> waterMarks = new ConcurrentHashMap<>();
    public static final List<String> moodTexts = new CopyOnWriteArrayList<>();

    private ShareEndpoints() {
    }

    public static WaterMark addWaterMark(String name, int type, int position, byte[] normal, byte[] thumb) {
        WaterMark mark = new WaterMark(ids.incrementAndGet(), name, type, position, System.currentTimeMillis(), normal, thumb);
        waterMarks.put(mark.id, mark);
        return mark;
    }

    public static void addMoodText(String text) {
        moodTexts.add(text);
    }

    static void register(AppServer server) {
        String w = ".*/commInterface/v1/watermark/";
        server.route("*", w + "(?:getMarathonInfo|queryMarathonInfo)", ShareEndpoints::marathonInfo)
                .route("*", w + "getPicInfo", ShareEndpoints::picInfo)
                .route("*", w + "getTextTemplateInfo", ShareEndpoints::textTemplates)
                .route("GET", "/watermark/(?:normal|thumb)\\d+\\.png", ShareEndpoints::picture);
    }

    private static <T> List<T> page(List<T> list, JsonObject body) {
        int size = Math.max(0, AccountEndpoints.num(body, "size", 20));
        int from = Math.max(0, AccountEndpoints.num(body, "start", 0)) * size;
        return list.subList(Math.min(from, list.size()), Math.min(list.size(), from + size));
    }

    /** The races not yet begun, soonest first; queryMarathonInfo keeps those whose name holds "query". */
    static String marathonInfo(AppServer.Request r, Store s) {
        if (AccountEndpoints.user(r, s) == null) {
            return Endpoints.expired();
        }
        JsonObject body = r.json();
        String query = r.path.endsWith("queryMarathonInfo") ? AccountEndpoints.str(body, "query") : "";
        long now = System.currentTimeMillis();
        List<RaceEndpoints.Race> found = new ArrayList<>();
        for (RaceEndpoints.Race race : RaceEndpoints.races.values()) {
            if (race.time * 1000L > now && race.name.contains(query)) {
                found.add(race);
            }
        }
        found.sort(Comparator.comparingLong((RaceEndpoints.Race race) -> race.time).thenComparingInt(race -> race.yearid));
        JsonArray races = new JsonArray();
        for (RaceEndpoints.Race race : page(found, body)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", race.yearid);
            o.addProperty("beginTime", race.time * 1000L);
            o.addProperty("name", race.name);
            o.addProperty("alias", String.valueOf(race.yearid));
            races.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("races", races);
        return Endpoints.ok(message);
    }

    static String picInfo(AppServer.Request r, Store s) {
        if (AccountEndpoints.user(r, s) == null) {
            return Endpoints.expired();
        }
        List<WaterMark> list = new ArrayList<>(waterMarks.values());
        list.sort(Comparator.comparingInt((WaterMark m) -> m.id));
        String host = "http://img1.sportsapp.example/watermark/";
        JsonArray marks = new JsonArray();
        for (WaterMark m : page(list, r.json())) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("name", m.name);
            o.addProperty("url_normal", host + "normal" + m.id + ".png");
            o.addProperty("url_thumb", host + "thumb" + m.id + ".png");
            o.addProperty("type", m.type);
            o.addProperty("position", m.position);
            o.addProperty("update_time", m.updateTime);
            o.addProperty("download_type", 0);
            marks.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("watermarks", marks);
        return Endpoints.ok(message);
    }

    static String textTemplates(AppServer.Request r, Store s) {
        if (AccountEndpoints.user(r, s) == null) {
            return Endpoints.expired();
        }
        JsonArray texts = new JsonArray();
        for (String text : page(new ArrayList<>(moodTexts), r.json())) {
            JsonObject o = new JsonObject();
            o.addProperty("content", text);
            texts.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("moodTexts", texts);
        return Endpoints.ok(message);
    }

    private static AppServer.Answer picture(AppServer.Request r, Store s) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        boolean normal = name.startsWith("normal");
        WaterMark m = waterMarks.get(Integer.parseInt(name.replaceAll("\\D", "")));
        byte[] bytes = m == null ? null : normal ? m.normal : m.thumb;
        return bytes == null ? new AppServer.Answer(404, "text/plain", new byte[0]) : new AppServer.Answer(200, "image/png", bytes);
    }
}
