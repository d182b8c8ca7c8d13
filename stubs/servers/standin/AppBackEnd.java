// Stand-in for the app's own back end (see StandInServers): the customer services (profile,
// fair use, messages and their acknowledgements, billing coordinates, services status, speed-test
// results), the configuration URLs (map data, communes, usages, antennas, FAQ), coverage tiles,
// the DiagMobile OTA and ROM servers and reverse geocoding. Answers come from the app's shipped
// defaults and from stubs/servers/data, chosen by what the client sends.
package standin;

import static standin.StandInServers.DATA;
import static standin.StandInServers.RAW;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AppBackEnd {
    /** What the app has posted: speed-test results, message acknowledgements, OTA requests, ROM infos. */
    public final List<JsonObject> measurements = Collections.synchronizedList(new ArrayList<>());
    public final Set<String> ackedMessages = ConcurrentHashMap.newKeySet();
    public final List<Map<String, String>> otaConfigurations = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> romInfos = Collections.synchronizedList(new ArrayList<>());
    public static AppBackEnd instance;

    AppBackEnd() {
        instance = this;
    }

    /** The customer services, under the app's public and private root URLs. */
    Map<String, HttpHandler> customer() {
        Map<String, HttpHandler> m = new LinkedHashMap<>();
        m.put("/v2/customer/profile", ex -> StandInServers.file(ex, RAW.resolve("init_default.json"), "application/json"));
        m.put("/v2/customer/selrifen", this::fairUse);
        m.put("/v2/customer/messages", this::messages);
        m.put("/v2/customer/coordinates", ex -> StandInServers.json(ex, 200, customerData().get("billingAddress")));
        m.put("/v3/network/servicesStatus", this::servicesStatus);
        m.put("/v2/network/measurement", this::measurement);
        return m;
    }

    /** The URLs of the profile's "urls" section. */
    Map<String, HttpHandler> urls() {
        Map<String, HttpHandler> m = new LinkedHashMap<>();
        m.put("/antennas", ex -> StandInServers.file(ex, DATA.resolve("antennas.json"), "application/octet-stream"));
        m.put("/map_cellular_coverage_config", ex -> StandInServers.file(ex, RAW.resolve("map_coverage_config.json"), "application/json"));
        m.put("/map_cellular_coverage_date", this::coverageDate);
        m.put("/map_cellular_communes4g", this::communes);
        m.put("/usages_config", ex -> StandInServers.file(ex, RAW.resolve("usages.json"), "application/json"));
        m.put("/assistance_faq_root/init", this::faqInit);
        m.put("/assistance_faq_root/contents/", ex -> StandInServers.file(ex,
                DATA.resolve("faq").resolve(Path.of(ex.getRequestURI().getPath()).getFileName() + ".html"), "text/html; charset=utf-8"));
        return m;
    }

    static JsonObject customerData() throws IOException {
        return StandInServers.data("customer.json").getAsJsonObject();
    }

    /** Fair use: reached once the app has been sent the offer's allowance in this billing period. */
    void fairUse(HttpExchange ex) throws IOException {
        JsonObject c = customerData();
        long allowance = c.get("fairUseBytes").getAsLong();
        LocalDate today = LocalDate.now(), reset = today.withDayOfMonth(c.get("resetDay").getAsInt());
        if (!reset.isAfter(today)) reset = reset.plusMonths(1);
        JsonObject answer = new JsonObject();
        answer.addProperty("offerFairused", allowance > 0);
        answer.addProperty("isFairused", allowance > 0 && StandInServers.sent.get() >= allowance);
        answer.addProperty("offerLabel", c.get("offerLabel").getAsString());
        answer.addProperty("resetDate", reset.toString());
        StandInServers.json(ex, 200, answer);
    }

    /** GET: the messages not yet acknowledged; PUT: acknowledges the listed messages. */
    void messages(HttpExchange ex) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            for (JsonElement m : JsonParser.parseString(StandInServers.body(ex)).getAsJsonObject().getAsJsonArray("messages")) {
                ackedMessages.add(m.getAsJsonObject().get("code").getAsString());
            }
            StandInServers.reply(ex, 204, null, new byte[0]);
            return;
        }
        JsonArray open = new JsonArray();
        for (JsonElement contract : StandInServers.data("messages.json").getAsJsonObject().getAsJsonArray("contract")) {
            String code = contract.getAsJsonObject().getAsJsonObject("response").getAsJsonObject("OffersSpecification")
                    .get("offerSpecificationCode").getAsString();
            if (!ackedMessages.contains(code)) open.add(contract);
        }
        JsonObject answer = new JsonObject();
        answer.add("contract", open);
        StandInServers.json(ex, 200, answer);
    }

    /** The status of the services in the zones that hold the given point. */
    void servicesStatus(HttpExchange ex) throws IOException {
        Map<String, String> q = StandInServers.query(ex);
        JsonArray statuses = new JsonArray();
        try {
            double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
            for (JsonElement e : StandInServers.data("services_status.json").getAsJsonObject().getAsJsonArray("zones")) {
                JsonObject zone = e.getAsJsonObject();
                if (StandInServers.km(lat, lng, zone.get("lat").getAsDouble(), zone.get("lng").getAsDouble()) <= zone.get("radius_km").getAsDouble()) {
                    statuses.addAll(zone.getAsJsonArray("servicesStatus"));
                }
            }
        } catch (NullPointerException | NumberFormatException e) {
            StandInServers.reply(ex, 400, "text/plain", "lat and lng are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("servicesStatus", statuses);
        StandInServers.json(ex, 200, answer);
    }

    /** POST: keeps a speed-test result; GET: the results kept. */
    void measurement(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) {
            measurements.add(JsonParser.parseString(StandInServers.body(ex)).getAsJsonObject());
            StandInServers.json(ex, 201, "{}");
            return;
        }
        JsonArray all = new JsonArray();
        StandInServers.copy(measurements).forEach(all::add);
        StandInServers.json(ex, 200, all);
    }

    /** The coverage map's update month, from the coverage configuration's date. */
    void coverageDate(HttpExchange ex) throws IOException {
        String date = StandInServers.raw("map_coverage_config.json").getAsJsonObject()
                .get("coverage_date").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("maj", date.substring(5, 7) + "/" + date.substring(0, 4));
        StandInServers.json(ex, 200, answer);
    }

    /** The communes archive: a zip of the files in data/communes. */
    void communes(HttpExchange ex) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip); Stream<Path> files = Files.list(DATA.resolve("communes"))) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                z.putNextEntry(new ZipEntry(f.getFileName().toString()));
                z.write(Files.readAllBytes(f));
            }
        }
        StandInServers.reply(ex, 200, "application/zip", zip.toByteArray());
    }

    /**
     * The FAQ tree, with the pages changed since lastUpdateDate (all of them when it is empty). The
     * tree's date is its newest page's.
     */
    void faqInit(HttpExchange ex) throws IOException {
        JsonObject menu = StandInServers.data("faq.json").getAsJsonObject();
        String since = StandInServers.query(ex).getOrDefault("lastUpdateDate", "");
        JsonArray updated = new JsonArray();
        String newest = collectUpdated(menu, since, updated, "");
        menu.addProperty("modified", newest);
        JsonObject answer = new JsonObject();
        answer.add("menu", menu);
        answer.add("updated", updated);
        answer.add("deleted", new JsonArray());
        StandInServers.json(ex, 200, answer);
    }

    /** Adds the ids of the leaves modified on or after since (yyyy-MM-dd); returns the newest date. */
    static String collectUpdated(JsonObject node, String since, JsonArray updated, String newest) {
        if (node.has("modified")) {
            String modified = node.get("modified").getAsString();
            if (node.has("url") && (since.isEmpty() || modified.substring(0, 10).compareTo(since) >= 0)) {
                updated.add(Integer.parseInt(node.get("url").getAsString()));
            }
            if (modified.compareTo(newest) > 0) newest = modified;
        }
        if (node.has("children")) {
            for (JsonElement child : node.getAsJsonArray("children")) newest = collectUpdated(child.getAsJsonObject(), since, updated, newest);
        }
        return newest;
    }

    /**
     * A coverage tile, /<bearer>/tile/z/y/x: the points of the tile inside the bearer's coverage
     * zones (data/coverage.json) in the bearer's legend colour; 404 when the tile holds none.
     */
    void tile(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        if (p.length != 6 || !"tile".equals(p[2])) {
            StandInServers.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String bearer = p[1].toUpperCase();
        int z = Integer.parseInt(p[3]), y = Integer.parseInt(p[4]), x = Integer.parseInt(p[5]);
        int color = 0;
        for (JsonElement b : StandInServers.raw("map_coverage_config.json").getAsJsonObject()
                .getAsJsonArray("coverage_bearers")) {
            if (bearer.equals(b.getAsJsonObject().get("bearer_name").getAsString())) {
                color = 0x99000000 | Integer.parseInt(b.getAsJsonObject().get("bearer_legend_color").getAsString().substring(1), 16);
            }
        }
        List<double[]> zones = new ArrayList<>();
        for (JsonElement e : StandInServers.data("coverage.json").getAsJsonObject().getAsJsonArray("zones")) {
            JsonObject zone = e.getAsJsonObject();
            if (bearer.equals(zone.get("bearer").getAsString())) {
                zones.add(new double[]{zone.get("lat").getAsDouble(), zone.get("lng").getAsDouble(), zone.get("radius_km").getAsDouble()});
            }
        }
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        boolean covered = false;
        double n = Math.pow(2, z);
        for (int py = 0; py < 256; py++) {
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + (py + 0.5) / 256) / n))));
            for (int px = 0; px < 256; px++) {
                double lng = (x + (px + 0.5) / 256) / n * 360 - 180;
                for (double[] zone : zones) {
                    if (StandInServers.km(lat, lng, zone[0], zone[1]) <= zone[2]) {
                        image.setRGB(px, py, color);
                        covered = true;
                        break;
                    }
                }
            }
        }
        if (!covered) {
            StandInServers.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServers.reply(ex, 200, "image/png", png.toByteArray());
    }

    /** Reverse geocoding (geocode/json?latlng=lat,lng): the places of data/places.json nearest first. */
    void geocode(HttpExchange ex) throws IOException {
        String[] latLng = StandInServers.query(ex).getOrDefault("latlng", "").split(",");
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        if (latLng.length == 2) {
            double lat = Double.parseDouble(latLng[0]), lng = Double.parseDouble(latLng[1]);
            List<JsonObject> places = new ArrayList<>();
            for (JsonElement e : StandInServers.data("places.json").getAsJsonObject().getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject();
                JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
                double d = StandInServers.km(lat, lng, location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
                if (d <= place.get("radius_km").getAsDouble()) {
                    place.addProperty("radius_km", d);
                    places.add(place);
                }
            }
            places.sort((a, b) -> Double.compare(a.get("radius_km").getAsDouble(), b.get("radius_km").getAsDouble()));
            for (JsonObject place : places) {
                place.remove("radius_km");
                results.add(place);
            }
        }
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : latLng.length == 2 ? "ZERO_RESULTS" : "INVALID_REQUEST");
        StandInServers.json(ex, 200, answer);
    }

    /** DiagMobile's OTA server: the device's capabilities by its TAC, and APN configurations to send. */
    Map<String, HttpHandler> ota() {
        Map<String, HttpHandler> m = new LinkedHashMap<>();
        m.put("/public/capabilities", ex -> {
            JsonObject device = device("tac", StandInServers.query(ex).get("tacCode"));
            if (device == null) {
                StandInServers.json(ex, 404, "{\"respstatus\":\"404\",\"message\":\"unknown device\"}");
                return;
            }
            JsonObject answer = new JsonObject();
            answer.add("modelId", device.get("modelId"));
            JsonArray capabilities = new JsonArray();
            for (Map.Entry<String, JsonElement> s : device.getAsJsonObject("services").entrySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("service", s.getKey());
                c.addProperty("isCompatible", String.valueOf(s.getValue().getAsBoolean()));
                capabilities.add(c);
            }
            answer.add("otaCapabilities", capabilities);
            StandInServers.json(ex, 200, answer);
        });
        HttpHandler configuration = ex -> {
            Map<String, String> q = StandInServers.query(ex);
            JsonObject device = device("modelId", q.get("modelId"));
            if (device == null || !device.getAsJsonObject("services").has("GPRS")) {
                StandInServers.json(ex, 404, "{\"respstatus\":\"404\",\"message\":\"unknown model\"}");
                return;
            }
            otaConfigurations.add(q);
            StandInServers.json(ex, 202, "{\"respstatus\":\"202\",\"message\":\"configuration sent\"}");
        };
        m.put("/public/configuration", configuration);
        m.put("/private/configuration", configuration);
        return m;
    }

    static JsonObject device(String key, String value) throws IOException {
        for (JsonElement e : StandInServers.data("devices.json").getAsJsonObject().getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The ROM server: a post with Build_DIAG is a device's ROM info, kept; any other post asks for
     * the newest ROM of the device's manufacturer and model (data/roms.json and the infos kept),
     * valid "1" when it is newer than the device's Build_TIME. No ROM known: an empty answer.
     */
    void rom(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInServers.params(StandInServers.body(ex));
        if (form.containsKey("Build_DIAG")) {
            romInfos.add(form);
            StandInServers.reply(ex, 200, "text/plain", new byte[0]);
            return;
        }
        List<JsonObject> builds = new ArrayList<>();
        StandInServers.data("roms.json").getAsJsonObject().getAsJsonArray("builds").forEach(b -> builds.add(b.getAsJsonObject()));
        for (Map<String, String> info : StandInServers.copy(romInfos)) {
            JsonObject b = new JsonObject();
            for (String k : new String[]{"Build_MANUFACTURER", "Build_MODEL", "Build_FINGERPRINT", "Build_VERSION_INCREMENTAL",
                    "Build_VERSION_SDK_INT", "Build_VERSION_RELEASE"}) b.addProperty(k, info.getOrDefault(k, ""));
            b.addProperty("Build_TIME", Long.parseLong(info.getOrDefault("Build_TIME", "0")));
            builds.add(b);
        }
        JsonObject newest = null;
        for (JsonObject b : builds) {
            if (b.get("Build_MANUFACTURER").getAsString().equals(form.get("Build_MANUFACTURER"))
                    && b.get("Build_MODEL").getAsString().equals(form.get("Build_MODEL"))
                    && (newest == null || b.get("Build_TIME").getAsLong() > newest.get("Build_TIME").getAsLong())) newest = b;
        }
        if (newest == null) {
            StandInServers.reply(ex, 200, "application/json", new byte[0]);
            return;
        }
        long time;
        try {
            time = Long.parseLong(form.getOrDefault("Build_TIME", "0"));
        } catch (NumberFormatException e) {
            time = 0;
        }
        JsonObject answer = newest.deepCopy();
        answer.addProperty("valid", answer.get("Build_TIME").getAsLong() > time ? "1" : "0");
        StandInServers.json(ex, 200, answer);
    }
}
