/*
 * Stand-in for okhttputils' MemoryCookieStore (not served by any registry): cookies per host in
 * memory; a new cookie replaces one of the same name, domain and path; expired ones are dropped.
 */
package com.zhy.http.okhttp.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {
    private final Map<String, List<Cookie>> byHost = new HashMap<>();

    @Override
    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> stored = byHost.get(url.host());
        if (stored == null) {
            stored = new ArrayList<>();
            byHost.put(url.host(), stored);
        }
        for (Cookie cookie : cookies) {
            for (Iterator<Cookie> it = stored.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                // Matching on domain and path as well as name is stricter than the library's
                // store, which replaces by name alone.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            stored.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<Cookie> stored = byHost.get(url.host());
        if (stored == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        // The library's store returns the host's list as kept, without dropping expired cookies or
        // checking matches(url).
        for (Iterator<Cookie> it = stored.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
