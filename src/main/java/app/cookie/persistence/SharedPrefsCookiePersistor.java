/*
 * Persists cookies in a private preferences file, with one string entry per cookie. Each key comes
 * from toKey, so a cookie with the same scheme, domain, path and name overwrites its earlier
 * entry, and no entry is ever removed here. Each value is the cookie wrapped in
 * SerializableCookie, written with Java serialization and stored as a lowercase hex string;
 * loadCookies reverses both steps for every entry in the file.
 */
package app.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.labs.speedtestcore.connectivity.persistentcookiejar.persistence.SerializableCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    public final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.sharedPreferences = context.getSharedPreferences("CookiePersistence", 0);
    }

    public static String toKey(Cookie cookie) {
        // The host-only flag is not part of the key, so two cookies that differ only there share
        // one entry.
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public List<Cookie> loadCookies() {
        List<Cookie> cookies = new ArrayList<>(this.sharedPreferences.getAll().size());

        for (Map.Entry<String, ?> entry : this.sharedPreferences.getAll().entrySet()) {
            // The cast expects every value in this file to be a String, as saveCookies writes
            // them.
            String encoded = (String) entry.getValue();

            // hex string back to the serialized bytes
            int length = encoded.length();
            byte[] bytes = new byte[length / 2];
            for (int i = 0; i < length; i += 2) {
                // Two hex digits make one byte: "ac" gives 10 << 4 plus 12, which is 172, stored
                // as byte -84.
                bytes[i / 2] = (byte) ((Character.digit(encoded.charAt(i), 16) << 4) + Character.digit(encoded.charAt(i + 1), 16));
            }

            Cookie cookie = null;
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
                // Only the wrapped cookie is kept from the deserialized object.
                cookie = ((SerializableCookie) objectInputStream.readObject()).cookie;
            } catch (IOException | ClassNotFoundException e) {
                // unreadable entries are skipped
            } finally {
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            if (cookie != null) {
                cookies.add(cookie);
            }
        }

        return cookies;
    }

    public void saveCookies(Collection<Cookie> cookies) {
        // All puts go through one editor and are written together by the commit below.
        SharedPreferences.Editor editor = this.sharedPreferences.edit();

        for (Cookie cookie : cookies) {
            String key = toKey(cookie);
            SerializableCookie serializableCookie = new SerializableCookie();
            serializableCookie.cookie = cookie;

            String encoded = null;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = null;
            // Set only after writeObject returns, so only a complete write gets encoded.
            boolean written = false;
            try {
                objectOutputStream = new ObjectOutputStream(byteStream);
                objectOutputStream.writeObject(serializableCookie);
                written = true;
            } catch (IOException e) {
                // a null value is stored for this cookie
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            if (written) {
                // serialized bytes as a lowercase hex string
                byte[] bytes = byteStream.toByteArray();
                StringBuilder builder = new StringBuilder(bytes.length * 2);
                for (byte b : bytes) {
                    // Masking turns a signed byte such as -84 into 172, hex "ac".
                    int value = b & 0xff;
                    // toHexString gives one digit below 16, so 10 becomes "0a" here, keeping the
                    // two digits per byte that loadCookies reads.
                    if (value < 16) {
                        builder.append('0');
                    }
                    builder.append(Integer.toHexString(value));
                }
                encoded = builder.toString();
            }

            editor.putString(key, encoded);
        }

        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }
}
