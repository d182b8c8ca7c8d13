package com.v3d.acra.sender;

import com.v3d.acra.g.ReportConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts a report as JSON to the configured URL. */
public class ReportSender {

    public void send(ReportConfig config, JSONObject report) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Report refused: HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
