// Stand-in for the speed-test servers (principal and secondary) and the network checks (see
// StandInServers): a GET of /<dir>/<N>.bin sends N bytes, a POST to upctl.php reads and counts what
// is uploaded, a GET of it gives the address the client comes from. Sending and reading follow
// bytesPerSecond, as a link of that throughput would.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeedTestServer implements HttpHandler {
    /** The link's throughput in each direction, in bytes per second; 0: as fast as it goes. */
    public static volatile long bytesPerSecond = 10_000_000;
    static final Pattern FILE = Pattern.compile(".*/(\\d+)\\.bin");
    final Pacer down = new Pacer(), up = new Pacer();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher file = FILE.matcher(path);
        if (file.matches() && ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod()))) {
            long size = Long.parseLong(file.group(1));
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(size));
                ex.sendResponseHeaders(200, -1);
                return;
            }
            ex.sendResponseHeaders(200, size);
            byte[] chunk = new byte[16384];
            try (OutputStream out = ex.getResponseBody()) {
                for (long left = size; left > 0; left -= chunk.length) {
                    int n = (int) Math.min(chunk.length, left);
                    down.pace(n);
                    out.write(chunk, 0, n);
                }
            } catch (IOException stopped) {
                // the client has what it wanted
            }
        } else if (path.endsWith("/upctl.php")) {
            long size = 0;
            byte[] b = new byte[16384];
            try (InputStream in = ex.getRequestBody()) {
                for (int n; (n = in.read(b)) > 0; ) {
                    size += n;
                    up.pace(n);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("tfRemoteAddress", ex.getRemoteAddress().getAddress().getHostAddress());
            if ("POST".equals(ex.getRequestMethod())) answer.addProperty("tfSize", size);
            StandInServers.json(ex, 200, answer);
        } else {
            StandInServers.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The connectivity and Internet checks: the page that the data file gives for the path. */
    void check(HttpExchange ex) throws IOException {
        JsonObject pages = StandInServers.data("checks.json").getAsJsonObject();
        String path = ex.getRequestURI().getPath();
        if (pages.has(path)) StandInServers.reply(ex, 200, "text/html", pages.get(path).getAsString().getBytes(StandardCharsets.UTF_8));
        else StandInServers.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Shares one direction of the link between its connections at bytesPerSecond. */
    static class Pacer {
        long next = System.nanoTime();

        void pace(int bytes) throws IOException {
            long rate = bytesPerSecond;
            if (rate <= 0) return;
            long until;
            synchronized (this) {
                next = Math.max(next, System.nanoTime()) + bytes * 1_000_000_000L / rate;
                until = next;
            }
            try {
                for (long wait; (wait = until - System.nanoTime()) > 0; ) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
    }
}
