/*
 * A cookie sequence that can be iterated and bulk-updated through saveAll.
 */
package app.cookie.store;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieIterable extends Iterable<Cookie> {
    void saveAll(Collection<Cookie> cookies);
}
