/*
 * Implements OkHttp's CookieJar over an in-memory CookieIterable and a CookiePersistor. Saved
 * cookies are loaded into memory at construction, and after that responses add to both stores.
 * Each request lookup also removes expired cookies. Both overridden methods are synchronized on
 * the jar.
 */
package app.speedtest.http.cookie;

import android.content.SharedPreferences;

import app.cookie.persistence.CookiePersistor;
import app.cookie.persistence.SharedPrefsCookiePersistor;
import app.cookie.store.CookieIterable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A persistent cookie jar.
 * <p>
 * Cookies accepted from responses are kept in memory, and the persistent ones
 * are also saved to SharedPreferences. Expired cookies are removed from memory
 * and from SharedPreferences when cookies are loaded for a request.
 */
public class PersistentCookieJar implements CookieJar{

    /**
     * In-memory source that requests are matched against.
     */
    public CookieIterable cookieStore;
    public CookiePersistor persistence;

    public PersistentCookieJar(CookieIterable cookieStore,
                               CookiePersistor persistence) {
        this.cookieStore = cookieStore;
        this.persistence = persistence;

        // Cookies saved on disk are copied into memory at construction, so they are available for
        // the first request.
        cookieStore.saveAll(persistence.loadCookies());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Session cookies go to memory only; the filter below writes only persistent cookies to
        // storage.
        cookieStore.saveAll(cookies);
        List<Cookie> persistentCookies = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistentCookies.add(cookie);
            }
        }
        persistence.saveCookies(persistentCookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> removeCookies = new ArrayList<>();
        List<Cookie> okReturnCookies = new ArrayList<>();
        Iterator<Cookie> iterator = cookieStore.iterator();
        while (iterator.hasNext()) {
            Cookie c = iterator.next();
            // Expiry is compared in epoch milliseconds; OkHttp gives session cookies a far-future
            // expiry, so they are kept.
            if (c.expiresAt() < System.currentTimeMillis()) {
                removeCookies.add(c);
                // Removing through the iterator lets the store shrink during the loop without a
                // ConcurrentModificationException.
                iterator.remove();
                String message = "loadForRequest : suppression du cookie : " + c;
                continue;
            }
            // An unexpired cookie is returned only if matches() accepts the URL's domain, path and
            // scheme.
            if (c.matches(url)) {
                okReturnCookies.add(c);
            }
        }
        // The cast requires the SharedPreferences persistor; commit() writes synchronously, even
        // when no cookie was removed.
        SharedPreferences.Editor editor = ((SharedPrefsCookiePersistor) persistence).sharedPreferences.edit();
        for (Cookie cookie : removeCookies) {
            editor.remove(SharedPrefsCookiePersistor.toKey(cookie));
        }
        editor.commit();
        return okReturnCookies;
    }
}
