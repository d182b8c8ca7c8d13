// Stand-in for okhttp-digest's DigestAuthenticator: answers a 401 "Digest" challenge (RFC 2617,
// MD5, qop=auth when offered) with an Authorization header built from the credentials.
package com.burgstaller.okhttp.digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class DigestAuthenticator implements Authenticator {
    private static final Pattern PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");
    private final Credentials credentials;
    private int nonceCount;

    public DigestAuthenticator(Credentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        if (response.request().header("Authorization") != null) {
            return null; // the credentials were refused
        }
        String challenge = null;
        for (String header : response.headers("WWW-Authenticate")) {
            if (header.regionMatches(true, 0, "Digest", 0, 6)) {
                challenge = header.substring(6);
            }
        }
        if (challenge == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        Matcher m = PARAM.matcher(challenge);
        while (m.find()) {
            params.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3));
        }
        String realm = params.get("realm"), nonce = params.get("nonce"), qop = params.get("qop");
        Request request = response.request();
        String uri = request.url().encodedPath() + (request.url().encodedQuery() != null ? "?" + request.url().encodedQuery() : "");
        String ha1 = md5(credentials.userName + ":" + realm + ":" + credentials.password);
        String ha2 = md5(request.method() + ":" + uri);
        StringBuilder header = new StringBuilder("Digest username=\"").append(credentials.userName)
                .append("\", realm=\"").append(realm).append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri).append('"');
        if (qop != null && qop.contains("auth")) {
            String nc = String.format("%08x", ++nonceCount);
            String cnonce = String.format("%016x", new SecureRandom().nextLong());
            header.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce).append("\", response=\"")
                    .append(md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2)).append('"');
        } else {
            header.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append('"');
        }
        if (params.get("opaque") != null) {
            header.append(", opaque=\"").append(params.get("opaque")).append('"');
        }
        return request.newBuilder().header("Authorization", header.toString()).build();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
