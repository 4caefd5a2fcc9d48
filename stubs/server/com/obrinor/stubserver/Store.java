// Part of the app-server stand-in (see AppServer): its in-memory store of users, sessions and ads.
package com.obrinor.stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    /** One account. */
    public static class User {
        public final int id;
        public String userName;
        public String email;
        public String phone;
        public String password;
        public String nickName;

        User(int id) {
            this.id = id;
        }
    }

    /** A splash ad as the openScreenAds endpoint serves it. */
    public static class Ad {
        public final int id;
        public final String pic;
        public final String link;
        public final int time;
        public int clicks;
        public int shows;

        public Ad(int id, String pic, String link, int time) {
            this.id = id;
            this.pic = pic;
            this.link = link;
            this.time = time;
        }
    }

    private final AtomicInteger ids = new AtomicInteger(1000);
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    /** authCode -> user id. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    public final Map<Integer, Ad> ads = new ConcurrentHashMap<>();
    public volatile Ad currentAd;

    public synchronized User addUser(String userName, String password) {
        User user = new User(ids.incrementAndGet());
        user.userName = userName;
        user.password = password;
        users.put(user.id, user);
        return user;
    }

    public User findUser(String userName) {
        for (User user : users.values()) {
            if (userName != null && (userName.equals(user.userName) || userName.equals(user.email) || userName.equals(user.phone))) {
                return user;
            }
        }
        return null;
    }

    /** Signs the user in and gives the code that later requests carry. */
    public String signIn(User user) {
        String code = UUID.randomUUID().toString().replace("-", "");
        sessions.put(code, user.id);
        return code;
    }

    /** The signed-in user of a code, or null when the code is unknown or was signed out. */
    public User session(String authCode) {
        Integer id = authCode == null ? null : sessions.get(authCode);
        return id == null ? null : users.get(id);
    }

    public void signOut(String authCode) {
        if (authCode != null) {
            sessions.remove(authCode);
        }
    }

    public Ad putAd(String pic, String link, int time) {
        Ad ad = new Ad(ids.incrementAndGet(), pic, link, time);
        ads.put(ad.id, ad);
        currentAd = ad;
        return ad;
    }
}
