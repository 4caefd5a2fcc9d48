package com.obrinor.common.net.cookie;

import b.ab;
import b.q;
import b.r;

import com.obrinor.common.net.cookie.db.CookieDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentCookieJar implements r {
    private CookieDatabase store;
    private Map<String,Set<q>> cookiesByHost;
    public void cacheCookies(List<q> cookies) {
        for (q c : cookies) {
            String domain = c.c();
            Set<q> tmp = cookiesByHost.get(domain);
            if (tmp == null) {
                tmp = new HashSet<>();
                cookiesByHost.put(domain, tmp);
            }
            tmp.add(c);
        }
    }
    /**
     * Incoming cookies are saved only to the database; the memory map is filled only through
     * cacheCookies.
     */
    @Override public synchronized void a(ab request, List<q> cookies) {
        store.saveCookies(request,cookies);
    }

    @Override public synchronized List<q> a(ab request) {
        List<q> storedCookies = store.loadCookies(request);
        // Keyed by c.c() in cacheCookies and looked up here with request.f().
        Set<q> memory = cookiesByHost.get(request.f());
        // Merging into a set returns cookies that are equal under q's equals only once, in no
        // fixed order.
        Set<q> cookies=new HashSet<>();

        if (storedCookies!=null) {
            cookies.addAll(storedCookies);
        }
        if (memory!=null) {
            cookies.addAll(memory);
        }

        return new ArrayList<>(cookies);
    }
}
