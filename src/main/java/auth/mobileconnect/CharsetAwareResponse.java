package auth.mobileconnect;

import e.b.b.NetworkResponse;

import app.sso.util.s;

import o.k.b.Intrinsics;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

public final class CharsetAwareResponse extends NetworkResponse {
        public String text;

        public CharsetAwareResponse(byte[] data, Map<String, String> headers) {
            // Status is fixed at 200 with no header list; the headers argument only picks the
            // charset.
            super(200, data, false, 0L, Collections.emptyList());
            String decodedText;
            try {
                String charsetName = s.M(headers, "ISO-8859-1");
                Intrinsics.b(charsetName, "charsetName");
                // Illegal, unsupported or null names throw IllegalArgumentException or a subclass,
                // which is caught below.
                Charset charset = Charset.forName(charsetName);
                Intrinsics.b(charset, "Charset.forName(charsetName)");
                decodedText = new String(data, charset);
            } catch (IllegalArgumentException e) {
                // unknown or malformed charset: fall back to UTF-8
                decodedText = new String(data, o.p.a_2.a);
            }

            this.text = decodedText;
        }
    }
