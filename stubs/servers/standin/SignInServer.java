// Stand-in for the sign-in platform (see StandInServers), a sign-in service: a plain stand-in. A
// password sign-in is checked against the accounts of data/users.json and opens a session, whose
// cookie later signs the same account in; Mobile Connect is offered to the accounts that have it,
// and a Mobile Connect sign-in is approved on the phone approvalMs after it starts.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer {
    /** Open sessions (cookie value to account), and Mobile Connect requests (id to account, start time). */
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    final Map<String, Object[]> pending = new ConcurrentHashMap<>();

    /** The account of an e-mail address or a phone number (national 0… or international 33…). */
    static JsonObject account(String login) throws IOException {
        if (login == null) return null;
        String msisdn = login.replaceAll("[^0-9]", "").replaceFirst("^0", "33");
        for (JsonElement e : StandInServers.data("users.json").getAsJsonObject().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (login.equalsIgnoreCase(user.get("email").getAsString()) || msisdn.equals(user.get("msisdn").getAsString())) return user;
        }
        return null;
    }

    /** The account's identity fields, with a new session cookie. */
    JsonObject identity(JsonObject user) {
        JsonObject idents = new JsonObject();
        idents.addProperty("uit", user.get("type").getAsString());
        idents.addProperty("ulo", user.get("email").getAsString());
        idents.addProperty("msisdn", user.get("msisdn").getAsString());
        String cookie = UUID.randomUUID().toString().replace("-", "");
        idents.addProperty("cooses", cookie);
        sessions.put(cookie, user);
        return idents;
    }

    /** WT/userinfo/sdk: sign-in with a login and password, or with a session cookie. */
    void userInfo(HttpExchange ex) throws IOException {
        Map<String, String> form = StandInServers.params(StandInServers.body(ex));
        String login = form.containsKey("wt-msisdn") ? form.get("wt-msisdn") : form.get("wt-email");
        JsonObject user = null;
        if (login != null) {
            JsonObject account = account(login);
            if (account != null && account.get("password").getAsString().equals(form.get("wt-pwd"))) user = account;
        } else {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split("[; ]+")) {
                    if (c.startsWith("wassup=")) user = sessions.get(c.substring(7));
                }
            }
        }
        if (user == null) {
            StandInServers.xml(ex, 401, "<WTResponse><error><message>" + (login != null ? "wrong login or password" : "no session")
                    + "</message></error></WTResponse>");
            return;
        }
        StringBuilder wt = new StringBuilder("<wt>");
        for (Map.Entry<String, JsonElement> i : identity(user).entrySet()) {
            wt.append("<ident name=\"").append(i.getKey()).append("\" value=\"").append(i.getValue().getAsString()).append("\"/>");
        }
        StandInServers.xml(ex, 200, wt.append("</wt>").toString());
    }

    Map<String, HttpHandler> mobileConnect() {
        Map<String, HttpHandler> m = new LinkedHashMap<>();
        m.put("/v2/signin/authnMeansAvailability", ex -> {
            JsonObject user = account(StandInServers.query(ex).get("login"));
            if (user == null || !user.get("mobileConnect").getAsBoolean()) {
                // a known account without Mobile Connect is offered no means (the hub goes on to its password)
                if (user != null) StandInServers.json(ex, 200, "[]");
                else StandInServers.json(ex, 403, "{\"message\":\"Mobile Connect is not available for this line\"}");
                return;
            }
            String n = user.get("msisdn").getAsString();
            String local = "0" + n.substring(2);
            String display = local.substring(0, 2) + " " + local.substring(2, 4) + " XX XX " + local.substring(8);
            StandInServers.json(ex, 200, "[{\"displayMsisdnMC\":\"" + display + "\"}]");
        });
        m.put("/v2/authenticate/mobileconnect", ex -> {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                JsonObject user = account(StandInServers.params(StandInServers.body(ex)).get("login"));
                if (user == null || !user.get("mobileConnect").getAsBoolean()) {
                    StandInServers.json(ex, 403, "{\"code\":403,\"message\":\"Mobile Connect is not available for this line\"}");
                    return;
                }
                String id = UUID.randomUUID().toString();
                pending.put(id, new Object[]{user, System.currentTimeMillis()});
                ex.getResponseHeaders().set("Location", "/v2/authenticate/mobileconnect/" + id);
                StandInServers.json(ex, 200, "{\"pollingDelay\":0,\"pollingPeriod\":1}");
                return;
            }
            Object[] request = pending.get(path.substring(path.lastIndexOf('/') + 1));
            if (request == null) {
                StandInServers.json(ex, 404, "{\"code\":404,\"message\":\"no such request\"}");
            } else if (System.currentTimeMillis() - (Long) request[1] < ((JsonObject) request[0]).get("approvalMs").getAsLong()) {
                StandInServers.reply(ex, 204, null, new byte[0]);
            } else {
                pending.values().remove(request);
                StandInServers.json(ex, 200, identity((JsonObject) request[0]));
            }
        });
        return m;
    }
}
