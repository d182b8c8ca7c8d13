/*
 * Wraps raw bytes and headers as a successful Volley NetworkResponse and decodes the bytes into
 * text once, using the charset from the headers, ISO-8859-1 when none is given, and UTF-8 when the
 * name cannot be used.
 */
package auth.mobileconnect;

import com.android.volley.NetworkResponse;

import app.sso.util.SsoUtils;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;
import java.util.Map;

public final class CharsetAwareResponse extends NetworkResponse {
        public String text;

        public CharsetAwareResponse(byte[] data, Map<String, String> headers) {
            // Status is fixed at 200; the headers are kept and also pick the charset.
            super(200, data, headers, false, 0L);
            String decodedText;
            try {
                String charsetName = SsoUtils.parseCharset(headers, "ISO-8859-1");
                Intrinsics.checkNotNullExpressionValue(charsetName, "charsetName");
                // Charset.forName throws IllegalCharsetNameException or
                // UnsupportedCharsetException, both subclasses of IllegalArgumentException, so
                // both reach the catch below.
                Charset charset = Charset.forName(charsetName);
                Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(charsetName)");
                decodedText = new String(data, charset);
            } catch (IllegalArgumentException e) {
                // unknown or malformed charset: fall back to UTF-8
                decodedText = new String(data, java.nio.charset.StandardCharsets.UTF_8);
            }

            this.text = decodedText;
        }
    }
