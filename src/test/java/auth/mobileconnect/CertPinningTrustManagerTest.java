package auth.mobileconnect;

import static org.junit.Assert.*;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/** J14 rules: the server chain is compared with the pins position by position, and only a trusted chain passes. */
public class CertPinningTrustManagerTest {
    static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBQDCB6KADAgECAgkA0nfuLaQEL2cwCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJ\n"
            + "YXV0aC50ZXN0MCAXDTI2MTIxNTAzMzE1N1oYDzIxMjYxMTIxMDMzMTU3WjAUMRIw\n"
            + "EAYDVQQDEwlhdXRoLnRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAR2i7Jo\n"
            + "/4WTJWVhfvY15fMczUt6BnuCXwcRqsOOXTJe4H2knGNFpUZncTE5qkNt/nkNTULB\n"
            + "eVu+o9zGf9uyg05koyEwHzAdBgNVHQ4EFgQUeQ3alUvDh5y23j5krJwmvmZwKLww\n"
            + "CgYIKoZIzj0EAwIDRwAwRAIgYtBAtXMvASmA+hwk7x9Nb1lsBYypr6JQG9Qvpvww\n"
            + "BUkCIAxVmNQbpcQTGlBi0V2FKjGzcbokv8sRWIQaPTDDVkti\n"
            + "-----END CERTIFICATE-----\n";

    /** Statuses reported for one check of [cert] against the pins, then "accepted" or "refused". */
    static String check(X509Certificate cert, String[] pins, boolean enforced) {
        List<String> got = new ArrayList<>();
        LowLevelAuthenticationCPListener l = (status, fingerprint, subject) -> got.add(status.name());
        try {
            new CertPinningTrustManager(null, l, pins, enforced).checkServerTrusted(new X509Certificate[]{cert}, "ECDHE_ECDSA");
            got.add("accepted");
        } catch (Exception e) { // Kotlin declares no checked exception
            got.add(e instanceof CertificateException ? "refused" : e.toString());
        }
        return String.join(" ", got);
    }

    @Test
    public void pinsAreComparedThenTheChainMustStillBeTrusted() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(PEM.getBytes(StandardCharsets.US_ASCII)));
        String pin = CertPinningTrustManager.Companion.formatFingerprint(MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()));
        assertEquals(95, pin.length());
        // the pin matches, but a self-signed server certificate is not trusted by the platform
        assertEquals("CP_EXPECTED CP_EXCEPTION refused", check(cert, new String[]{pin}, true));
        assertEquals("CP_TRUST_FAILED CP_EXCEPTION refused", check(cert, new String[]{pin.replace(pin.charAt(0), pin.charAt(0) == 'A' ? 'B' : 'A')}, true));
        // pins for another chain length: not checked
        assertEquals("CP_NOT_DONE CP_EXCEPTION refused", check(cert, new String[]{pin, pin}, true));
        assertEquals("CP_NOT_DONE CP_EXCEPTION refused", check(cert, null, false));
    }
}
