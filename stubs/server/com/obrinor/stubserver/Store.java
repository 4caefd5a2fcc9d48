// Part of the app-server stand-in (see AppServer): its in-memory store of users, sessions, third-party
// bindings, sent verification codes, uploads and ads.
package com.obrinor.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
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
        public int sex;
        public int height;
        public int weight;
        public String headPhoto = "";
        public int areaId;
        public String zoneName = "";
        public int showScope = 2;
        public int backgroundId = 2;
        /** 4 once the account is complete, 5 while a third-party account still needs its nickname. */
        public int state = 4;
        public boolean emailVerified;
        public boolean mobileVerified;

        User(int id) {
            this.id = id;
        }

        /** The app's verifiedState: 0 none, 1 mobile, 2 email, 4 both. */
        public int verifiedState() {
            return emailVerified && mobileVerified ? 4 : emailVerified ? 2 : mobileVerified ? 1 : 0;
        }
    }

    /** A third-party account (userType 2 Sina Weibo, 3 Tencent Weibo, 5 QQ, 6 WeChat) bound to a user. */
    public static class Binding {
        public final int userType;
        public final String outerId;
        public final int userId;
        public String unionId = "";
        public String accessToken = "";
        public String expireTime = "";

        Binding(int userType, String outerId, int userId) {
            this.userType = userType;
            this.outerId = outerId;
            this.userId = userId;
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
    /** userType:outerId -> binding. */
    public final Map<String, Binding> bindings = new ConcurrentHashMap<>();
    /** The verification codes the server has "sent", by the email or mobile they went to; tests read them here. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Client (its MAC and User-Agent headers) -> authCode of its last sign-in, for requests that carry no authCode. */
    public final Map<String, String> deviceSessions = new ConcurrentHashMap<>();
    /** Uploaded pictures by the path of the URL given back. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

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

    /** Signs the user in from a client; later requests of that client without an authCode use this session. */
    public String signIn(User user, String device) {
        String code = signIn(user);
        if (device != null) {
            deviceSessions.put(device, code);
        }
        return code;
    }

    public User findByNickname(String nickName) {
        for (User user : users.values()) {
            if (nickName != null && nickName.equals(user.nickName)) {
                return user;
            }
        }
        return null;
    }

    public Binding binding(int userType, String outerId) {
        return bindings.get(userType + ":" + outerId);
    }

    public Binding bind(User user, int userType, String outerId) {
        Binding binding = new Binding(userType, outerId, user.id);
        bindings.put(userType + ":" + outerId, binding);
        return binding;
    }

    public List<Binding> bindingsOf(User user) {
        List<Binding> list = new ArrayList<>();
        for (Binding binding : bindings.values()) {
            if (binding.userId == user.id) {
                list.add(binding);
            }
        }
        return list;
    }

    public void unbind(Binding binding) {
        bindings.remove(binding.userType + ":" + binding.outerId);
    }

    /** "Sends" a six-digit code to an email or mobile and keeps it until it is used. */
    public String sendCode(String address) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(address, code);
        return code;
    }

    public boolean codeMatches(String address, String code) {
        return address != null && code != null && code.equals(sentCodes.get(address));
    }

    public Ad putAd(String pic, String link, int time) {
        Ad ad = new Ad(ids.incrementAndGet(), pic, link, time);
        ads.put(ad.id, ad);
        currentAd = ad;
        return ad;
    }
}
