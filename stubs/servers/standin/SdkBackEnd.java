// Stand-in for the measurement SDK's back end (see StandInServers), a server that commands the
// devices: a plain stand-in. Registration gives each device a new DQA id; the configuration is
// data/sdk_configuration.xml, whose licence is refused (the licence stays in force); posted KPIs,
// traces and crash reports are kept; coupons are checked against data/coupons.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkBackEnd {
    /** Registered devices by DQA id, with what they sent; what they have posted since. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    public final List<Map<String, String>> kpis = Collections.synchronizedList(new ArrayList<>());
    public final List<byte[]> traces = Collections.synchronizedList(new ArrayList<>());
    public final List<String> crashReports = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Set<String>> couponUses = new ConcurrentHashMap<>();
    public static SdkBackEnd instance;

    SdkBackEnd() {
        instance = this;
    }

    Map<String, HttpHandler> routes() {
        Map<String, HttpHandler> m = new LinkedHashMap<>();
        m.put("/ws/4/customer", this::customer);
        m.put("/ws/4/configuration", ex -> {
            StandInServers.body(ex);
            StandInServers.xml(ex, 200, Files.readString(StandInServers.DATA.resolve("sdk_configuration.xml")));
        });
        m.put("/ws/4/kpi", this::kpi);
        m.put("/ws/4/trace", ex -> {
            traces.add(ex.getRequestBody().readAllBytes());
            StandInServers.reply(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        });
        m.put("/ws/4/ticket", ex -> {
            // tickets are opened by the operator's support for a device; none is open for these
            StandInServers.xml(ex, devices.containsKey(form(ex).get("dqaId")) ? 200 : 403, "<response></response>");
        });
        m.put("/ws/4/coupon", this::coupon);
        m.put("/ws/4/ip", ex -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
            answer.add("isp", StandInServers.data("sdk.json").getAsJsonObject().get("isp"));
            StandInServers.json(ex, 200, answer);
        });
        m.put("/hockeyapp/sdk", ex -> {
            crashReports.add(StandInServers.body(ex));
            StandInServers.reply(ex, 201, "text/plain", new byte[0]);
        });
        return m;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        return StandInServers.params(StandInServers.body(ex));
    }

    /** Registration: a new DQA id for the device. */
    void customer(HttpExchange ex) throws IOException {
        Map<String, String> sent = form(ex);
        String dqaId = UUID.randomUUID().toString().replace("-", "");
        devices.put(dqaId, sent);
        StandInServers.xml(ex, 200, "<response status=\"OK\"><customer dqaid=\"" + dqaId + "\"/></response>");
    }

    /** Keeps a KPI file sent by a registered device. */
    void kpi(HttpExchange ex) throws IOException {
        Map<String, String> sent = form(ex);
        if (!sent.containsKey("data") || !sent.containsKey("dqaId")) {
            error(ex, 400, 101, "Missing mandatory parameters");
        } else if (!devices.containsKey(sent.get("dqaId"))) {
            error(ex, 403, 100, "Unknown device");
        } else {
            kpis.add(sent);
            StandInServers.xml(ex, 200, "<response status=\"ok\"/>");
        }
    }

    /** A coupon code is valid once per device, up to its limit of devices. */
    void coupon(HttpExchange ex) throws IOException {
        Map<String, String> sent = form(ex);
        String code = sent.getOrDefault("code", "");
        Integer limit = null;
        for (JsonElement c : StandInServers.data("coupons.json").getAsJsonObject().getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("code").getAsString().equals(code)) limit = c.getAsJsonObject().get("limit").getAsInt();
        }
        if (!sent.containsKey("dqaId")) {
            error(ex, 400, 101, "Missing mandatory parameters");
            return;
        }
        Set<String> uses = couponUses.computeIfAbsent(code, k -> ConcurrentHashMap.newKeySet());
        String answer;
        synchronized (uses) {
            if (limit == null) answer = "<response status=\"KO\" code=\"1\"/>";
            else if (uses.contains(sent.get("dqaId"))) answer = "<response status=\"KO\" code=\"5\"/>";
            else if (uses.size() >= limit) answer = "<response status=\"KO\" code=\"4\"/>";
            else {
                uses.add(sent.get("dqaId"));
                answer = "<response status=\"OK\"/>";
            }
        }
        StandInServers.xml(ex, 200, answer);
    }

    static void error(HttpExchange ex, int status, int code, String message) throws IOException {
        ex.getResponseHeaders().set("X-V3D-Error-Code", String.valueOf(code));
        ex.getResponseHeaders().set("X-V3D-Error-Message", message);
        StandInServers.reply(ex, status, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }
}
