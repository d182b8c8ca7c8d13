/*
 * Two-method contract: one call returns the stored cookies as a list, the other writes a
 * collection of them.
 */
package app.cookie.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Stores cookies across restarts.
 */
public interface CookiePersistor {
    List<Cookie> loadCookies();

    void saveCookies(Collection<Cookie> cookies);
}
