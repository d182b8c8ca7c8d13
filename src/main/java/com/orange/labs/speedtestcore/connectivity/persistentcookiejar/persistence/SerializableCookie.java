/*
 * Makes an OkHttp Cookie Java-serializable by keeping it in a transient field and writing its
 * parts by hand. writeObject emits the name, value, expiry, domain and path, then the secure,
 * httpOnly and hostOnly flags. readObject reads them back in exactly that order to rebuild the
 * cookie through Cookie.Builder.
 */
package com.orange.labs.speedtestcore.connectivity.persistentcookiejar.persistence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableCookie implements Serializable {

    public static final long serialVersionUID = -8594045714036645534L;

    public static final String simpleName = SerializableCookie.class.getSimpleName();
    public static long defaultExpiry = -1L;
    public transient Cookie cookie;

    public SerializableCookie() {
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder();

        builder.name((String) in.readObject());
        builder.value((String) in.readObject());

        long expiresAt = in.readLong();
        // A value of -1 marks a session cookie, which writeObject stores for non-persistent
        // cookies, so the builder keeps its default expiry.
        if (expiresAt != -1L) builder.expiresAt(expiresAt);

        String domain = ((String) in.readObject());
        builder.domain(domain);

        builder.path((String) in.readObject());

        if (in.readBoolean()) builder.secure();
        if (in.readBoolean()) builder.httpOnly();
        // hostOnlyDomain reuses the domain read above, so a host-only cookie is rebuilt bound to
        // that same domain.
        if (in.readBoolean()) builder.hostOnlyDomain(domain);

        cookie = builder.build();
    }

    /**
     * The cookie must be set before serializing, and readObject depends on this exact write order,
     * so the two methods must change together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());

        long expiresAt = cookie.persistent() ? cookie.expiresAt() : -1L;
        out.writeLong(expiresAt);

        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());

        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }
}
