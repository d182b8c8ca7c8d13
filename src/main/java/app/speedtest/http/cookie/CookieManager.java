/*
 * Holds the process-wide PersistentCookieJar, which is built once from the first context given,
 * and provides ways to wipe all cookies and to read a single named cookie. The jar loads its saved
 * cookies when CookieManager is constructed.
 */
package app.speedtest.http.cookie;

import android.content.Context;
import android.text.TextUtils;

import app.cookie.persistence.SharedPrefsCookiePersistor;
import app.cookie.store.CookieStore;

import okhttp3.Cookie;

public class CookieManager {

    /**
     * Created lazily by getInstance; later contexts are ignored.
     */
    public static CookieManager instance = null;

    public PersistentCookieJar jar = null;
    public Context context;

    public CookieManager(Context context) {
        this.context = context;
        jar = new PersistentCookieJar(new CookieStore(), new SharedPrefsCookiePersistor(this.context));
    }

    public static synchronized CookieManager getInstance(Context context) {
        if (instance == null) {
            instance = new CookieManager(context);
        }

        return instance;
    }

    public void clearCookies() {
        PersistentCookieJar cookieJar = jar;
        // Locks on the jar, the same monitor that its synchronized save and load methods use, so a
        // clear does not run between them; the casts require these concrete store and persistor
        // types.
        synchronized (cookieJar) {
            ((CookieStore) cookieJar.cookieStore).cookies.clear();
            ((SharedPrefsCookiePersistor) cookieJar.persistence).sharedPreferences.edit().clear().commit();
        }
    }

    /**
     * Returns "name=value" for the first cookie whose name equals "wassup", ignoring case, or an
     * empty string when there is none; for example, a cookie WASSUP=abc gives "WASSUP=abc".
     */
    public String getWassupCookie()  {
        Cookie cookie = null;
        for (Cookie c : jar.cookieStore) {
            if (!TextUtils.isEmpty("wassup") && !TextUtils.isEmpty(c.name())) {
                if (c.name().equalsIgnoreCase("wassup")) {
                    cookie = c;
                    break;
                }
            }
        }

        String wassupCookie = "";

        if (cookie != null) {
            wassupCookie = cookie.name() + "=" + cookie.value();
        }

        return wassupCookie;
    }
}
