// Stand-in servers for what the app and its SDKs call on this machine (the shipped settings point
// them at 127.0.0.1 / localhost): the speed-test servers and network checks, the app's back end,
// the measurement SDK's back end and the sign-in platform. Not the real services: each answers
// from the data files in stubs/servers/data (and the app's own defaults in src/main/res/raw), from
// what the client sends, and keeps what is posted, in memory. Built on the JDK's
// com.sun.net.httpserver; compiled for test runs only, not into the app.
//
// A run starts them all with StandInServers.start(). The hosts being on this machine, plain
// sockets to them go through a local relay that takes linkLatencyMs to set up each connection, as
// a network link does (a loopback connect takes no measurable time). The byte counters count what
// the servers receive from and send to the app (the host's TrafficStats reads them). The HTTPS
// server (coverage tiles, which the app asks for over HTTPS) has its own certificate
// (data/standin.p12), which this JVM's HttpsURLConnections are made to trust.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServers {
    /** Bytes the servers have read from the app, and written to it. */
    public static final AtomicLong received = new AtomicLong(), sent = new AtomicLong();
    /** The requests the servers have had: "METHOD uri User-Agent", in arrival order. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Time each new connection to a server takes to set up. */
    public static volatile long linkLatencyMs = 5;
    /** The stand-in's data files, and the app's shipped defaults. */
    static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/servers/data"));
    static final Path RAW = Paths.get("src/main/res/raw");

    static final Set<Integer> PORTS = new TreeSet<>();
    static FileChannel lock;

    private StandInServers() {
    }

    /** Starts every server once for this JVM. A second JVM waits until the first one ends. */
    public static synchronized void start() throws IOException {
        if (lock != null) return;
        FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "standin-servers.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        channel.lock();
        lock = channel;
        System.setProperty("sun.net.httpserver.nodelay", "true");
        SpeedTestServer speed = new SpeedTestServer();
        AppBackEnd app = new AppBackEnd();
        SdkBackEnd sdk = new SdkBackEnd();
        SignInServer signIn = new SignInServer();
        listen(8080, app.customer(), sdk.routes());
        listen(8081, app.customer(), Map.of("/connectivity/check", speed::check));
        listen(8083, app.ota());
        listen(8084, Map.of("/", app::rom));
        listen(8085, app.urls());
        listen(8086, tls(), Map.of("/", app::tile));
        listen(8087, Map.of("/maps/api/geocode/json", app::geocode));
        listen(8090, Map.of("/", speed));
        listen(8091, Map.of("/", speed));
        listen(8092, Map.of("/internet/", speed::check));
        for (int port = 8480; port <= 8484; port++) listen(port, Map.of("/WT/userinfo/sdk", signIn::userInfo));
        listen(8490, signIn.mobileConnect());
        relayConnections();
    }

    @SafeVarargs
    static void listen(int port, Map<String, HttpHandler>... routes) throws IOException {
        listen(port, null, routes);
    }

    /** The stand-in's certificate, trusted by this JVM's HttpsURLConnections. */
    static SSLContext tls() throws IOException {
        try {
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(DATA.resolve("standin.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            return tls;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @SafeVarargs
    static void listen(int port, SSLContext tls, Map<String, HttpHandler>... routes) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        if (tls != null) {
            HttpsServer https = HttpsServer.create(address, 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        } else {
            server = HttpServer.create(address, 50);
        }
        Filter counting = new Filter() {
            @Override
            public void doFilter(HttpExchange ex, Chain chain) throws IOException {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("User-Agent"));
                ex.setStreams(new FilterInputStream(ex.getRequestBody()) {
                    @Override
                    public int read() throws IOException {
                        int b = super.read();
                        if (b >= 0) received.incrementAndGet();
                        return b;
                    }

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        int n = super.read(b, off, len);
                        if (n > 0) received.addAndGet(n);
                        return n;
                    }
                }, new FilterOutputStream(ex.getResponseBody()) {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException {
                        out.write(b, off, len);
                        sent.addAndGet(len);
                    }

                    @Override
                    public void write(int b) throws IOException {
                        out.write(b);
                        sent.incrementAndGet();
                    }
                });
                try {
                    chain.doFilter(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }

            @Override
            public String description() {
                return "counts the bytes of the app's exchanges";
            }
        };
        for (Map<String, HttpHandler> r : routes) {
            for (Map.Entry<String, HttpHandler> e : r.entrySet()) server.createContext(e.getKey(), e.getValue()).getFilters().add(counting);
        }
        server.setExecutor(Executors.newCachedThreadPool(daemon()));
        server.start();
        PORTS.add(port);
    }

    static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        };
    }

    /**
     * Plain sockets to the servers' ports go through a local SOCKS5 relay, which confirms each
     * connection after linkLatencyMs and then carries the bytes both ways.
     */
    static void relayConnections() throws IOException {
        ServerSocket relay = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = daemon().newThread(() -> {
            while (true) {
                try {
                    Socket s = relay.accept();
                    daemon().newThread(() -> relay(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.start();
        Proxy proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(InetAddress.getLoopbackAddress(), relay.getLocalPort()));
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("socket".equals(uri.getScheme()) && PORTS.contains(uri.getPort())
                        && ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost()))) {
                    return Collections.singletonList(proxy);
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                if (previous != null) previous.connectFailed(uri, sa, e);
            }
        });
    }

    static void relay(Socket client) {
        try (Socket c = client; Socket target = new Socket(Proxy.NO_PROXY)) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            // greeting: version, number of methods, methods; request: version, CONNECT, 0, address
            // type, address, port
            in.read();
            in.readNBytes(in.read());
            out.write(new byte[]{5, 0});
            byte[] head = in.readNBytes(4);
            byte[] address = in.readNBytes(head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.read());
            byte[] port = in.readNBytes(2);
            String host = head[3] == 3 ? new String(address, StandardCharsets.US_ASCII) : InetAddress.getByAddress(address).getHostAddress();
            target.connect(new InetSocketAddress(host, ((port[0] & 0xff) << 8) | (port[1] & 0xff)));
            c.setTcpNoDelay(true);
            target.setTcpNoDelay(true);
            Thread.sleep(linkLatencyMs);
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            Thread up = daemon().newThread(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            up.start();
            target.getInputStream().transferTo(out);
            c.shutdownOutput();
            up.join();
        } catch (IOException | InterruptedException | RuntimeException ignored) {
        }
    }

    // --- helpers for the handlers

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body.length == 0 || "HEAD".equals(ex.getRequestMethod()) || status == 204 || status == 304;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) ex.getResponseBody().write(body);
    }

    static void json(HttpExchange ex, int status, Object json) throws IOException {
        reply(ex, status, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }

    static void xml(HttpExchange ex, int status, String xml) throws IOException {
        reply(ex, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers a file, or 304 when the client's copy (If-Modified-Since) is as new. */
    static void file(HttpExchange ex, Path file, String type) throws IOException {
        if (!Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long modified = Files.getLastModifiedTime(file).toMillis() / 1000 * 1000;
        ex.getResponseHeaders().set("Last-Modified", httpDate(modified));
        String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (since != null && httpDateFormat().parse(since).getTime() >= modified) {
                reply(ex, 304, null, new byte[0]);
                return;
            }
        } catch (java.text.ParseException ignored) {
        }
        reply(ex, 200, type, Files.readAllBytes(file));
    }

    static String httpDate(long time) {
        return httpDateFormat().format(new Date(time));
    }

    static SimpleDateFormat httpDateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The query string's parameters. */
    static Map<String, String> query(HttpExchange ex) {
        return params(ex.getRequestURI().getRawQuery());
    }

    /** The parameters of an application/x-www-form-urlencoded text. */
    static Map<String, String> params(String encoded) {
        Map<String, String> m = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return m;
        for (String kv : encoded.split("&")) {
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(Files.readString(DATA.resolve(name)));
    }

    static JsonElement raw(String name) throws IOException {
        return JsonParser.parseString(Files.readString(RAW.resolve(name)));
    }

    /** Distance in km between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
