package app.crypto.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.interfaces.RSAPublicKey;

@RunWith(RobolectricTestRunner.class)
public class RsaEncryptorTest {

    /** A speed-test latitude is encrypted with the raw-resource key into one URL-safe RSA block. */
    @Test
    public void encryptsWithTheRawKeyIntoOneUrlEncodedBlock() throws Exception {
        RsaEncryptor.publicKey = null;
        RsaEncryptor.appContext = RuntimeEnvironment.getApplication();
        String first = RsaEncryptor.encrypt("48.8566");
        String second = RsaEncryptor.encrypt("48.8566");
        BigInteger modulus = ((RSAPublicKey) RsaEncryptor.publicKey).getModulus();
        byte[] block = Base64.decode(URLDecoder.decode(first, "UTF-8"), Base64.DEFAULT);
        assertEquals((modulus.bitLength() + 7) / 8, block.length);
        assertNotEquals(first, second); // PKCS#1 v1.5 padding is random
    }
}
