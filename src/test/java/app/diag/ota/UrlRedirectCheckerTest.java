package app.diag.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UrlRedirectCheckerTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            int code = p.equals("/portal") ? 302 : p.equals("/err") ? 500 : 200;
            if (code == 302) ex.getResponseHeaders().add("Location", "http://login.portal/");
            byte[] body = "Success".getBytes();
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private RedirectResult check(String path, String expected) {
        UrlRedirectChecker c = new UrlRedirectChecker(RuntimeEnvironment.getApplication(), base + path, expected);
        c.run();
        return c.result;
    }

    /** Captive-portal probe: exact body match, redirect not followed, error and unreachable cases. */
    @Test
    public void probeResults() throws Exception {
        RedirectResult ok = check("/ok", "Success");
        assertTrue(ok.matches);
        assertEquals(200, ok.statusCode);

        assertFalse(check("/ok", "Succes").matches);

        RedirectResult portal = check("/portal", "Success");
        assertEquals(302, portal.statusCode);
        assertEquals("http://login.portal/", portal.location);

        RedirectResult err = check("/err", "Success");
        assertEquals(-1, err.statusCode);
        assertFalse(err.matches);

        server.stop(0);
        assertEquals(-1, check("/ok", "Success").statusCode);
    }
}
