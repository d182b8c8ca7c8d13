/*
 * Wraps a cookie so that hash-based collections treat cookies with the same name, domain, path,
 * secure flag and host-only flag as one, whatever their value or expiry.
 */
package app.cookie.store;

import okhttp3.Cookie;

public class CookieKey {
    public Cookie cookie;

    public CookieKey(Cookie cookie) {
        this.cookie = cookie;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CookieKey)) {
            return false;
        } else {
            CookieKey that = (CookieKey) other;
            return that.cookie.name().equals(this.cookie.name()) && that.cookie.domain().equals(this.cookie.domain()) && that.cookie.path().equals(this.cookie.path()) && that.cookie.secure() == this.cookie.secure() && that.cookie.hostOnly() == this.cookie.hostOnly();
        }
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + this.cookie.name().hashCode();
        hash = 31 * hash + this.cookie.domain().hashCode();
        hash = 31 * hash + this.cookie.path().hashCode();
        // Each flag folds in as 0 or 1; the fields match those in equals, so equal keys hash
        // alike.
        hash = 31 * hash + (this.cookie.secure() ? 0 : 1);
        hash = 31 * hash + (this.cookie.hostOnly() ? 0 : 1);
        return hash;
    }
}
