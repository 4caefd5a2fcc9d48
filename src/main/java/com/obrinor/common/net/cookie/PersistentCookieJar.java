/*
 * Acts as an OkHttp CookieJar. It writes cookies from responses to a CookieDatabase. For each
 * request it returns the stored cookies for the URL, merged with an in-memory set that is filled
 * only through cacheCookies. The memory cache is grouped by cookie domain but searched in full,
 * and each cookie is filtered by Cookie.matches and its expiry. saveFromResponse and
 * loadForRequest are synchronized; cacheCookies is not.
 */
package com.obrinor.common.net.cookie;

import android.content.Context;

import com.obrinor.common.net.cookie.db.CookieDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private CookieDatabase store;
    /**
     * Each set is a HashSet, so adding a cookie equal to one already stored keeps the first; a
     * cookie with a new value is a different element, and both stay.
     */
    private Map<String,Set<Cookie>> cookiesByHost;

    public PersistentCookieJar(Context context) {
        store = new CookieDatabase(context);
        cookiesByHost = new HashMap<>();
    }

    public void cacheCookies(List<Cookie> cookies) {
        for (Cookie c : cookies) {
            String domain = c.domain();
            Set<Cookie> tmp = cookiesByHost.get(domain);
            if (tmp == null) {
                tmp = new HashSet<>();
                cookiesByHost.put(domain, tmp);
            }
            tmp.add(c);
        }
    }
    @Override public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.saveCookies(url,cookies);
    }

    @Override public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> storedCookies = store.loadCookies(url);
        // Keyed by c.domain() in cacheCookies; each cached cookie is matched against the url here.
        Set<Cookie> memory = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Set<Cookie> cached : cookiesByHost.values()) {
            for (Cookie c : cached) {
                // Expired cookies stay in memory but are left out; one expiring at the current
                // millisecond is still sent.
                if (c.matches(url) && c.expiresAt() >= now) {
                    memory.add(c);
                }
            }
        }
        // Merging into a set returns cookies that are equal under Cookie's equals only once, in no
        // fixed order.
        Set<Cookie> cookies=new HashSet<>();

        if (storedCookies!=null) {
            cookies.addAll(storedCookies);
        }
        if (memory!=null) {
            cookies.addAll(memory);
        }

        // A new list is returned each time, so changing it does not affect the stored or cached
        // cookies.
        return new ArrayList<>(cookies);
    }
}
