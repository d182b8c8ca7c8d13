package app.cookie.store;

import okhttp3.Cookie;

/**
 * Lets the store be walked as plain cookies, hiding the key wrapper.
 */
public interface CookieIterable extends Iterable<Cookie> {
}
