/*
 * Keeps an in-memory set of cookies that are unique by CookieKey identity. saveAll merges a batch
 * into the set, and iteration yields the wrapped cookies.
 */
package app.cookie.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Cookie;

public class CookieStore implements CookieIterable {
    public Set<CookieKey> cookies = new HashSet<>();

    public void saveAll(Collection<Cookie> newCookies) {
        ArrayList<CookieKey> keys = new ArrayList<>(newCookies.size());

        for(Cookie cookie : newCookies) {
            keys.add(new CookieKey(cookie));
        }

        // remove first so the newer cookie replaces an equal one
        for(CookieKey key : keys) {
            this.cookies.remove(key);
            this.cookies.add(key);
        }

    }

    @Override
    public Iterator<Cookie> iterator() {
        return new CookieIterator();
    }

    /**
     * Unwraps keys on the fly. Removal goes through the set's own iterator, so it deletes the
     * cookie from the store.
     */
    public class CookieIterator implements Iterator<Cookie> {
        public Iterator<CookieKey> entries;

        public CookieIterator() {
            this.entries = CookieStore.this.cookies.iterator();
        }

        @Override
        public boolean hasNext() {
            return this.entries.hasNext();
        }

        @Override
        public Cookie next() {
            CookieKey key = this.entries.next();
            return key.cookie;
        }

        @Override
        public void remove() {
            // Fails as the HashSet iterator does if called before next or twice in a row.
            this.entries.remove();
        }
    }
}
