package app.cookie.persistence;

import static org.junit.Assert.assertEquals;

import app.cookie.store.CookieStore;
import app.speedtest.http.cookie.CookieManager;
import app.speedtest.http.cookie.PersistentCookieJar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsCookiePersistorTest {

    private static final HttpUrl URL = HttpUrl.get("https://example.test/api");

    private static Cookie cookie(String name, String value, long expiresAt) {
        Cookie.Builder b = new Cookie.Builder().name(name).value(value).domain("example.test").path("/");
        return (expiresAt > 0 ? b.expiresAt(expiresAt) : b).build();
    }

    /** Persistent cookies survive a restart (a new jar on the same prefs); session cookies do not. */
    @Test
    public void persistentCookiesSurviveRestartAndLatestWins() {
        CookieManager.instance = null;
        CookieManager manager = CookieManager.getInstance(RuntimeEnvironment.getApplication());
        manager.clearCookies();
        long later = System.currentTimeMillis() + 3_600_000;
        manager.jar.saveFromResponse(URL, Arrays.asList(cookie("wassup", "old", later), cookie("session", "s", 0)));
        manager.jar.saveFromResponse(URL, Arrays.asList(cookie("wassup", "new", later)));
        assertEquals("wassup=new", manager.getWassupCookie());
        assertEquals(2, manager.jar.loadForRequest(URL).size());

        PersistentCookieJar restarted = new PersistentCookieJar(new CookieStore(),
                new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()));
        List<Cookie> sent = restarted.loadForRequest(URL);
        assertEquals(1, sent.size());
        assertEquals("new", sent.get(0).value());
        assertEquals(0, restarted.loadForRequest(HttpUrl.get("https://other.test/")).size());

        manager.clearCookies();
        assertEquals("", manager.getWassupCookie());
        assertEquals(0, new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()).loadCookies().size());
    }

    /** An expired cookie is not sent, and is removed from storage as well. */
    @Test
    public void expiredCookieIsDroppedFromStorage() {
        SharedPrefsCookiePersistor prefs = new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication());
        prefs.sharedPreferences.edit().clear().commit();
        prefs.saveCookies(Arrays.asList(cookie("gone", "x", System.currentTimeMillis() - 1000)));
        PersistentCookieJar jar = new PersistentCookieJar(new CookieStore(), prefs);
        assertEquals(0, jar.loadForRequest(URL).size());
        assertEquals(0, prefs.loadCookies().size());
    }
}
